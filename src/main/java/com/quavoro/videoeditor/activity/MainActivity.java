/*
 * Crop preview screen that decodes the image at FilterState.croppedImagePath once and puts that
 * same bitmap on five frame views. Only the first FrameCount frames are shown, and a horizontal
 * RecyclerView lists colour thumbnails through an adapter given the colour table, the frame views
 * and this activity. FrameCount lives in the default SharedPreferences with a default of 2, so the
 * chosen count lasts across launches. The frames button advances the count and reapplies
 * visibility.
 */
package com.quavoro.videoeditor.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.adapter.FilterThumbAdapter;
import app.gpu.state.FilterState;
import kon.glitcheffect.filmorago.R;

/**
 * Shows the crop in "FrameCount" frames, tinted by the colour pair of the chosen thumbnail.
 */
public class MainActivity extends BaseActivity {
    // One colour pair per thumbnail; frames alternate the two colours.
    public static final int[][] FILTER_COLORS = {
            {0xFFFF1744, 0xFF00E5FF},
            {0xFFD500F9, 0xFF76FF03},
            {0xFF2979FF, 0xFFFFEA00},
            {0xFFFF9100, 0xFF00B0FF},
            {0xFFF50057, 0xFF1DE9B6},
            {0xFF651FFF, 0xFFFFC400}
    };

    /**
     * Always five views, so any stored count above five shows all of them.
     */
    public ImageView[] thumbs;
    public FilterThumbAdapter thumbAdapter;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.thumbs = new ImageView[]{findViewById(R.id.frame1), findViewById(R.id.frame2), findViewById(R.id.frame3), findViewById(R.id.frame4), findViewById(R.id.frame5)};

        // A missing or unreadable crop decodes to null, which leaves the frames empty.
        Bitmap photo = BitmapFactory.decodeFile(FilterState.croppedImagePath);
        for (ImageView frame : this.thumbs) {
            frame.setImageBitmap(photo);
        }

        RecyclerView thumbList = findViewById(R.id.thumb_list);
        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.thumbAdapter = new FilterThumbAdapter(FILTER_COLORS, this.thumbs, this);
        thumbList.setAdapter(this.thumbAdapter);
        showFrames();

        findViewById(R.id.btn_frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps 2, 3, 4, 5, then back to 2.
                int count = MainActivity.this.preferences.getInt("FrameCount", 2);
                // Values above five also wrap to 2. apply updates the in-memory preferences at
                // once, so showFrames on the next line already reads the new count.
                MainActivity.this.preferences.edit().putInt("FrameCount", count >= 5 ? 2 : count + 1).apply();
                showFrames();
                // Rebinds the thumbnail rows after the frame count changes.
                MainActivity.this.thumbAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows frames whose index is below the stored count and hides the rest with GONE, so they
     * take no layout space. For example, a count of 3 shows frame1 to frame3 and hides frame4 and
     * frame5; a count of 0 or less would hide all five.
     */
    public void showFrames() {
        int count = this.preferences.getInt("FrameCount", 2);
        for (int i = 0; i < this.thumbs.length; i++) {
            this.thumbs[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }
}
