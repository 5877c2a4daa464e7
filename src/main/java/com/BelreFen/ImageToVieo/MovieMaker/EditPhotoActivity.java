/*
 * Loads the photo named by the passed ImageItem, rotates the in-memory bitmap on each tap, and
 * writes it back to the same path when the toolbar's action button is pressed. The file is not
 * touched before that button, so leaving by back keeps the original.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;

import base.BaseActivity;
import common.AppUtils;
import model.ImageItem;
import storage.BitmapLoader;

/**
 * Shows the photo of EXTRA_PATH and rotates it; Save writes it over its file and returns
 * RESULT_OK, back returns RESULT_CANCELED.
 */
public class EditPhotoActivity extends BaseActivity implements ToolbarView.ToolbarBackListener, ToolbarView.ToolbarHomeListener {
    private ImageItem item;
    private Bitmap bitmap;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because AppUtils.screenWidth is used below when loading the bitmap.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this).setHomeListener(this);
        toolbar.setTitle(getString(R.string.edit_photo));
        // The extra stored under EXTRA_PATH is a parcelable ImageItem, not a path string.
        item = getIntent().getParcelableExtra(AppConstants.EXTRA_PATH);
        bitmap = BitmapLoader.load(item.getPath(), AppUtils.screenWidth);
        photoView = findViewById(R.id.imgPhoto);
        photoView.setImageBitmap(bitmap);
        findViewById(R.id.btnRotate).setOnClickListener(v -> rotate());
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Each tap turns the image 90° clockwise and swaps its sides, e.g. 1080×720 becomes
        // 720×1080; four taps return it to the start.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onHomeClicked() {
        BitmapLoader.save(item.getPath(), bitmap);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }
}
