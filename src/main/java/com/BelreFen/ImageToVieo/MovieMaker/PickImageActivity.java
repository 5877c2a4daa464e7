/*
 * Lets the user browse device images by album and pick up to 50 of them, then writes upright JPEG
 * copies of the picks and opens SortAndEditActivity with those copies. initViews builds the
 * config, adapters and ImageLoader and starts loading; ImageLoader reports back through the
 * PickerListener methods, which show the album grid. An album click swaps the same RecyclerView
 * over to the image grid. Grid taps go through selectImage to ImageGridAdapter, while the public
 * addSelectedImage and removeSelectedImage keep the selected strip and the count label in step.
 * The toolbar home action processes the selection in the background, and back returns from images
 * to albums before leaving.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;
import com.mediamakerapp.baseads.AdManager;

import storage.BitmapLoader;
import storage.FileUtils;
import base.BaseActivity;
import task.ProcessCallback;
import adapter.AlbumAdapter;
import adapter.ImageGridAdapter;
import adapter.ListSpacingDecoration;
import adapter.SelectedAdapter;
import loader.ImageLoader;
import loader.MediaSource;
import loader.PickerConfig;
import listener.AlbumClickListener;
import listener.ItemClickListener;
import model.AlbumItem;
import model.ImageItem;
import picker.GridSpacingDecoration;
import picker.PickerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends BaseActivity implements PickerListener, ItemClickListener, ToolbarView.ToolbarHomeListener, ToolbarView.ToolbarBackListener {

    public PickerConfig pickerConfig;
    private ImageLoader imageLoader;

    private TextView selectedTitle;
    /**
     * The list shown in the selected strip and the one handed to processAndSendImages;
     * selectedAdapter is given this same list.
     */
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private SelectedAdapter selectedAdapter;
    private RecyclerView selectedRecycler;
    private TextView emptyView;

    private RecyclerView imageRecycler;
    public ImageGridAdapter imageGridAdapter;
    private GridSpacingDecoration spacingDecoration;
    private AlbumAdapter albumAdapter;
    private GridLayoutManager gridLayoutManager;
    private int albumSpanCount, imageSpanCount;
    /**
     * Saved when an album is opened and restored when the album grid is shown again, so back
     * returns to the same scroll position.
     */
    private Parcelable scrollState;
    private ToolbarView toolbar;

    private void selectImage(int position) {
        Toast toast;
        ImageItem item = imageGridAdapter.getItem(position);
        // When getMode() returns 2 a tap adds the image only while fewer than the limit are
        // selected; with limit 50 and 50 already chosen, 50 < 50 fails and the max-count toast
        // shows.
        if (pickerConfig.getMode() == 2) {
            if (imageGridAdapter.getSelectedCount() < pickerConfig.getLimit()) {
                // File.length() returns 0 for a missing file too, so both empty and missing files
                // get the not-available toast.
                if (new File(item.getPath()).length() != 0) {
                    imageGridAdapter.select(item);
                } else {
                    toast = Toast.makeText(this, R.string.strImageNotAvailable, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                toast = Toast.makeText(this, String.format(getString(R.string.strMaxPhotoCount), pickerConfig.getLimit()), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            // In any other mode the earlier selection is cleared first, so at most one image is
            // selected; with returnAfterFirst it goes straight to imageLoader.returnSelection.
            if (imageGridAdapter.getSelectedCount() > 0) {
                imageGridAdapter.clearSelection();
            }
            imageGridAdapter.select(item);
            if (pickerConfig.isReturnAfterFirst()) {
                List<ImageItem> selectedItem = imageGridAdapter.getSelectedItems();
                imageLoader.returnSelection(selectedItem);
            }
        }
        // Runs for every branch, including the ones that only show a toast.
        refreshSelectedCount();
    }

    private void processAndSendImages(final ArrayList<ImageItem> items) {
        showProgress(getString(R.string.str_create_images));
        // Filled in step with items so copies.get(i) matches items.get(i).
        final ArrayList<ImageItem> copies = new ArrayList<>();
        runAsync(new ProcessCallback() {
            @Override
            public void process(boolean isAsynctask) {
                FileUtils.recreateDirectory(FileUtils.getImageDirectory());
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        String imagePath = items.get(i).getPath();
                        // The copy entry is added before the null check so indexes stay aligned
                        // even when a path is null.
                        copies.add(new ImageItem(items.get(i).getId(), imagePath));
                        if (imagePath != null){
                            // Names come from the list position, e.g. the third item (i = 2) is
                            // written to the image directory as ".2.jpg".
                            String newPath = FileUtils.getImageDirectory() + "/." + i + ".jpg";

                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            // The file is decoded at full size with no sampling, so the whole
                            // image is held in memory while it is copied.
                            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
                            // A file that cannot be decoded is not copied, and keeps its path too.
                            if (bitmap == null) {
                                continue;
                            }

                            // Rotate the copy upright according to its EXIF orientation
                            Matrix matrix = new Matrix();
                            try {
                                ExifInterface ei = new ExifInterface(imagePath);
                                // Only 90, 180 and 270 add a rotation; any other value, or a
                                // failed EXIF read, leaves the identity matrix and the pixels are
                                // copied as decoded.
                                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation){
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        matrix.postRotate(90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        matrix.postRotate(180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        matrix.postRotate(270);
                                        break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            BitmapLoader.save(newPath, rotateBitmap);
                            // The decoded source is recycled after the rotated bitmap has been
                            // saved.
                            bitmap.recycle();
                            // Sort and edit gets the copy; the selection keeps pointing at its photo.
                            copies.get(i).setPath(newPath);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                hideProgress();
                // Runs after process has finished, so every copy that was written carries its new
                // path.
                openSortAndEdit(copies);
            }
        });
    }

    private void reloadImages() {
        imageLoader.abortLoading();
        // Any load in progress is stopped before a new one starts, using the folder mode from
        // pickerConfig.
        imageLoader.loadImages(pickerConfig.isFolderMode());
    }

    private void initViews() {
        emptyView = findViewById(R.id.selected_photos_empty);
        selectedTitle = findViewById(R.id.tv_selected_title);
        // The label shows 0 before anything is picked.
        setSelectedCountLabel(0);
        selectedRecycler = findViewById(R.id.rc_selected_photos);
        toolbar = findViewById(R.id.mMainToolbar);
        Button clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });

        toolbar.setBackListener(this).setHomeListener(this);
        toolbar.setTitle(getString(R.string.pick_images_activity));

        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(selectedLayoutManager);
        selectedRecycler.addItemDecoration(new ListSpacingDecoration(dpToPx(5), 0));
        selectedRecycler.setHasFixedSize(true);
        selectedAdapter = new SelectedAdapter(this, R.mipmap.icon_delete);
        selectedAdapter.setItems(selectedImages);
        selectedRecycler.setAdapter(selectedAdapter);

        imageLoader = new ImageLoader(new MediaSource(this));
        imageLoader.setListener(this);
        imageRecycler = findViewById(R.id.recyclerView);

        // The configuration is fixed here: folder mode, multiple selection and a limit of 50.
        pickerConfig = new PickerConfig(this);
        pickerConfig.setFolderMode(true);
        pickerConfig.setMultipleSelection(true);
        pickerConfig.setLimit(50);
        // The grid adapter starts empty and is filled when an album is clicked.
        imageGridAdapter = new ImageGridAdapter(this, new ArrayList<>(), this);

        albumAdapter = new AlbumAdapter(this, new AlbumClickListener() {
            @Override
            public void onAlbumClick(AlbumItem item) {
                if (item != null){
                    // The album grid's state is saved before the adapter is swapped, so it can be
                    // restored on back.
                    scrollState = imageRecycler.getLayoutManager().onSaveInstanceState();
                    showImageList(item.getImages());
                    toolbar.setTitle("../" + item.getName());
                }
            }
        });
        // setupLayoutForOrientation needs imageRecycler and pickerConfig, so it runs after both
        // are set; reloadImages comes last because its results use albumAdapter.
        int orientation = getResources().getConfiguration().orientation;
        setupLayoutForOrientation(orientation);
        reloadImages();
        AdManager.getInstance().loadAd(this, AppConstants.adUnitPreview);
    }

    private void openSortAndEdit(ArrayList<ImageItem> items) {
        Intent intent = new Intent(PickImageActivity.this, SortAndEditActivity.class);
        intent.putParcelableArrayListExtra("ARRAY_IMAGE", items);
        startActivity(intent);
    }

    private void setupLayoutForOrientation(int orientation) {
        // Span counts depend on the screen orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            albumSpanCount = 2;
            imageSpanCount = 3;
        } else {
            imageSpanCount = 5;
            albumSpanCount = 4;
        }
        // At start imageRecycler has no adapter, so isAlbumMode is true; in portrait that gives 2
        // columns, while images would use 3.
        int spanCount = isAlbumMode() ? albumSpanCount : imageSpanCount;
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageRecycler.setHasFixedSize(true);
        updateGridSpan(spanCount);
    }


    private void clearSelection() {
        selectedImages.clear();
        selectedAdapter.setItems(selectedImages);
        imageGridAdapter.clearSelection();
        emptyView.setVisibility(View.VISIBLE);
        refreshSelectedCount();
    }

    private void showImageList(List<ImageItem> data) {
        imageGridAdapter.setItems(data);
        updateGridSpan(imageSpanCount);
        imageRecycler.setAdapter(imageGridAdapter);
    }

    private void updateGridSpan(int spanCount) {
        gridLayoutManager.setSpanCount(spanCount);
        if (spacingDecoration != null) {
            // The old decoration is removed before the new one is added, so spacing from earlier
            // span counts does not stack.
            imageRecycler.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new GridSpacingDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.item_padding), false);
        imageRecycler.addItemDecoration(spacingDecoration);
    }

    // *************************** Selected Images Functions *********************

    private void setSelectedCountLabel(int count) {
        // The mask drops the alpha byte so the colour formats as six hex digits, e.g. 0xFF212121
        // becomes "#212121".
        String color = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.textColorPrimary)));
        String accentColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent)));

        String result = "<font color='" + color + "'>Selected </font>"
                + "<b><font color='" + accentColor + "'>" + count + "</font></b>"
                + "<font color='" + color + "'> image(s)</font>";

        // The flag form of fromHtml is used from API 24 (N); older versions use the one-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            selectedTitle.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedTitle.setText(Html.fromHtml(result));
        }
    }


    public void refreshSelectedCount() {
        if (imageGridAdapter != null) {
            // Shows 0 when nothing is selected, otherwise the adapter's count.
            int c = imageGridAdapter.getSelectedItems().isEmpty() ? 0 : imageGridAdapter.getSelectedCount();
            setSelectedCountLabel(c);
        }
    }

    public void addSelectedImage(ImageItem item) {
        selectedImages.add(item);
        // The list is changed on the calling thread, and the strip update is posted to the UI
        // thread; the list holds at least one item here, so the scroll index size - 1 is never
        // negative.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedImages.size() >= 1) {
                    emptyView.setVisibility(View.GONE);
                }
                selectedAdapter.setItems(selectedImages);
                selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
    }

    public void removeSelectedImage(ImageItem item) {
        selectedImages.remove(item);
        selectedAdapter.setItems(selectedImages);
        if (selectedImages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Items whose id is -1 are only removed from the strip and not deselected in the grid.
        if (item.getId() != -1) {
            imageGridAdapter.deselect(item);
        }
        refreshSelectedCount();
    }

    public boolean isAlbumMode() {
        // True in folder mode while the grid shows albums or has no adapter yet.
        return pickerConfig.isFolderMode() && (imageRecycler.getAdapter() == null || imageRecycler.getAdapter() instanceof AlbumAdapter);
    }

    public void showAlbumList(List<AlbumItem> albums) {
        // A null list keeps the albums already set, which is how onBackPressed reshows them.
        if (albums != null) albumAdapter.setAlbums(albums);
        updateGridSpan(albumSpanCount);
        imageRecycler.setAdapter(albumAdapter);
        if (scrollState != null) {
            // The span is set again before the saved layout state is restored.
            gridLayoutManager.setSpanCount(albumSpanCount);
            imageRecycler.getLayoutManager().onRestoreInstanceState(scrollState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // From an open album, back returns to the album grid and resets the title; from the album
        // grid, or outside folder mode, it leaves the screen.
        if (pickerConfig.isFolderMode() && !isAlbumMode()) {
            if (toolbar != null) toolbar.setTitle(getString(R.string.pick_images_activity));
            showAlbumList(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            // Loading is stopped before the loader is released.
            imageLoader.abortLoading();
            imageLoader.release();
        }
    }

    @Override
    public void onHomeClicked() {
        // At least one picked image is required to continue.
        if (selectedImages.size() > 0) {
            processAndSendImages(selectedImages);
        } else {
            showMessage(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void onLoadFailed(Throwable throwable) {
        String msg = "Unknown Error";
        // A NullPointerException is reported as missing images; any other error gets the generic
        // message.
        if (throwable instanceof NullPointerException) {
            msg = "Images not exist";
        }
        showMessage(msg);
    }

    @Override
    public void onLoadStarted() {
        // The grid is hidden while loading and shown again when onLoadingChanged reports false.
        imageRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        int visibility = isLoading ? View.GONE : View.VISIBLE;
        imageRecycler.setVisibility(visibility);
    }

    @Override
    public void onImagesLoaded(List<ImageItem> images, List<AlbumItem> albums) {
        if (pickerConfig.isFolderMode()) {
            showAlbumList(albums);
        } else {
            showImageList(new ArrayList<>());
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onImagesSelected(List<ImageItem> list) {
        Intent intent = new Intent();
        // list must be an ArrayList at runtime, since it is cast for putParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("selectedImages", (ArrayList<? extends Parcelable>) list);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Grid taps are routed to selectImage by position.
        selectImage(position);
    }
}
