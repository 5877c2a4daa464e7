/*
 * Opens the image picker, the video chooser used for merging, or the studio, from three buttons.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

/**
 * The hub: create a video, merge videos, or open my videos.
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The activity itself handles all three buttons and tells them apart by view id in
        // onClick.
        findViewById(R.id.btnCreate).setOnClickListener(this);
        findViewById(R.id.btnMerge).setOnClickListener(this);
        findViewById(R.id.btnStudio).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The menu is not finished, so it stays under the started screen and back returns to it.
        switch (v.getId()) {
            case R.id.btnCreate:
                startActivity(new Intent(this, PickImageActivity.class));
                break;
            case R.id.btnMerge:
                startActivity(new Intent(this, SelectMyVideoActivity.class));
                break;
            case R.id.btnStudio:
                startActivity(new Intent(this, StudioVideoActivity.class));
                break;
        }
    }
}
