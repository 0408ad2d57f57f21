/*
 * Preview screen for one saved item, with the mode chosen by the static
 * ImportImageActivity.mediaType. A value of 0 decodes the image whose path comes from the
 * ImagePathUri extra; any other value plays the VideoPath extra on a SurfaceView. Playback follows
 * the surface: the player is built and prepared in surfaceCreated, started from onPrepared, looped
 * from onCompletion and released in surfaceDestroyed. The delete and export buttons each confirm
 * with an AlertDialog. Delete hands off to a listener chosen by the same mediaType, and export
 * shares the file through a FileProvider Uri.
 */
package com.quavoro.videoeditor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import app.gallery.CancelDeleteListener;
import app.gallery.CancelExportListener;
import app.gallery.DeleteClipListener;
import app.gallery.DeleteFileListener;
import app.player.ChainedErrorListener;
import app.player.listeners.AbstractMediaPlayer;
import app.player.listeners.AndroidMediaPlayer;
import kon.glitcheffect.filmorago.R;

/**
 * Shows a saved image or plays a saved video (ImportImageActivity.mediaType), and deletes or
 * exports it.
 */
public class PreviewActivity extends BaseActivity implements SurfaceHolder.Callback, AbstractMediaPlayer.OnPreparedListener,
        AbstractMediaPlayer.CompletionCallback, AbstractMediaPlayer.ErrorCallback, ChainedErrorListener {
    /**
     * Set only in image mode; share reads it when mediaType is 0.
     */
    public String filePath;
    /**
     * Set only in video mode; it is the player's data source and the file that share sends
     * otherwise.
     */
    public String clipPath;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    public AndroidMediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ImageView imageView = findViewById(R.id.preview_image);
        SurfaceView surfaceView = findViewById(R.id.preview_video);
        // mediaType is read again in the delete and share handlers, so it must keep the same value
        // while this screen is open for all three to agree.
        if (ImportImageActivity.mediaType == 0) {
            Uri uri = getIntent().getParcelableExtra("ImagePathUri");
            this.filePath = uri.getPath();
            imageView.setImageBitmap(BitmapFactory.decodeFile(this.filePath));
        } else {
            this.clipPath = getIntent().getStringExtra("VideoPath");
            imageView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            // Playback waits for the surface; this callback builds the player once the surface
            // exists.
            surfaceView.getHolder().addCallback(this);
        }

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen at click time from mediaType: a file listener for images, a clip listener
                // for videos.
                final DialogInterface.OnClickListener delete = ImportImageActivity.mediaType == 0
                        ? new DeleteFileListener(PreviewActivity.this) : new DeleteClipListener(PreviewActivity.this);
                final AlertDialog dialog = new AlertDialog.Builder(PreviewActivity.this)
                        .setMessage("Delete this file?")
                        .setPositiveButton("OK", null)
                        .setNegativeButton("Cancel", new CancelDeleteListener(PreviewActivity.this))
                        .show();
                // Set after show, so the dialog stays up when the delete listener does not
                // dismiss it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calls the delete listener the way the stock positive button would, with
                        // the dialog and BUTTON_POSITIVE, and leaves dismissing to that listener.
                        delete.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                    }
                });
            }
        });

        findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PreviewActivity.this)
                        .setMessage("Share this file?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // AlertDialog buttons dismiss the dialog after this handler runs,
                                // so the chooser opens over the preview.
                                share();
                            }
                        })
                        .setNegativeButton("Cancel", new CancelExportListener(PreviewActivity.this))
                        .show();
            }
        });
    }

    public void share() {
        boolean image = ImportImageActivity.mediaType == 0;
        File file = new File(image ? this.filePath : this.clipPath);
        // The authority is the package name plus .provider, which must match a FileProvider
        // declared for this app. getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content Uri without holding a storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.player = new AndroidMediaPlayer();
        this.player.setDisplay(holder);
        // Listeners are set before prepareAsync so that the asynchronous prepare reports back to
        // onPrepared.
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        try {
            this.player.setDataSource(this.clipPath);
            this.player.prepareAsync();
        } catch (IOException e) {
            // A data source that fails to open shows the same toast as a playback error; onError
            // does not read the what and extra codes.
            onError(this.player, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check covers a destroy that comes without a matching create. Nulling the field
        // lets the next surfaceCreated build a fresh player.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Runs once prepareAsync finishes. The cast relies on the callback getting the
     * AndroidMediaPlayer built in surfaceCreated.
     */
    @Override
    public void onPrepared(AbstractMediaPlayer player) {
        ((AndroidMediaPlayer) player).start();
    }

    @Override
    public void onCompletion(AbstractMediaPlayer player) {
        // Plays again from the start.
        ((AndroidMediaPlayer) player).seekTo(0);
        ((AndroidMediaPlayer) player).start();
    }

    /**
     * Shows one toast and returns true for every error.
     */
    @Override
    public boolean onError(AndroidMediaPlayer player, int what, int extra) {
        Toast.makeText(this, "Cannot play this video", Toast.LENGTH_SHORT).show();
        return true;
    }
}
