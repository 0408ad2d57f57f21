/*
 * Two-page creations screen: a ViewPager backed by a TabPagerAdapter, which is built with the
 * support fragment manager and a count of 2. The images tab selects page 0 and the videos tab
 * selects page 1.
 */
package com.quavoro.videoeditor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.filter.adapter.TabPagerAdapter;
import kon.glitcheffect.filmorago.R;

/**
 * My creations: an images tab and a videos tab.
 */
public class MyCreationActivity extends BaseActivity {
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        this.pager = findViewById(R.id.pager);
        this.pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 2));
        findViewById(R.id.tab_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab views hold no state of their own; a click only moves the pager to the
                // matching page index.
                MyCreationActivity.this.pager.setCurrentItem(0);
            }
        });
        findViewById(R.id.tab_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreationActivity.this.pager.setCurrentItem(1);
            }
        });
    }
}
