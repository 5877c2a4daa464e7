/*
 * Lets the user reorder, shuffle, remove and edit the picked images in a three-column grid and
 * choose a per-image duration, then exports them and opens the video maker. The image list arrives
 * as a parcelable extra in onCreate and lives in the DragAdapter, so drag callbacks, removal,
 * shuffle and the edit result all change or refresh that one list. The toolbar home action runs
 * the export on a background task, writing each bitmap as a numbered JPEG and posting progress to
 * a dialog. On completion it shows an ad and then starts VideoMakerActivity with the chosen
 * seconds, and adShown decides whether back asks through the exit dialog or finishes at once.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.mediamakerapp.baseads.AdManager;

import storage.BitmapLoader;
import storage.FileUtils;
import dialog.Dialog;
import dialog.DialogAction;
import base.BaseActivity;
import common.AppUtils;
import exitdialog.ExitDialog;
import exitdialog.ExitDialogListener;
import task.ProcessCallback;
import adapter.DragAdapter;
import adapter.ItemClickListener;
import model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarHomeListener {
    /**
     * Key under which the chosen seconds per image are sent to VideoMakerActivity as a float
     * extra.
     */
    public static String EXTRA_SENT_DURATION = "SENT_DURATION";
    private static final String TAG = SortAndEditActivity.class.getName();
    private ToolbarView toolbar;
    private Dialog progressDialog;
    private TextView timeText;
    private DragAdapter mAdapter;
    private String[] durationLabels;
    private TextView percentText;
    private ProgressBar progressBar;
    /**
     * Request code for the edit screen; onActivityResult only refreshes a cell when the result
     * carries this code.
     */
    public final int REQUEST_CODE = 245;
    /**
     * Shared index into durationValues and durationLabels, so the value array and the
     * duration_config labels must stay in the same order; the default 2 selects 1 second.
     */
    private int durationIndex = 2;
    /**
     * Seconds per image picked by durationIndex, e.g. index 8 gives 5 seconds, the default when
     * only one image is picked.
     */
    private float[] durationValues = {0.1f, 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 4f, 5f, 10f};
    /**
     * Set when an export completes; from then on back finishes without showing the exit dialog.
     */
    private boolean adShown = false;
    /**
     * Grid position of the item last sent to the edit screen, -1 until one is opened.
     */
    private int selectedPosition = -1;


    /**
     * Called from the export worker, so the view writes are posted to the UI thread; for item 3 of
     * 10 the bar moves to 3 and the text reads "3/10".
     */
    private void updateProgress(final int current, final int count) {
        percentText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(current);
                percentText.setText(current + "/" + count);
            }
        });
    }


    /**
     * A pick writes durationIndex at once. OK only dismisses and refreshes the label, and Cancel
     * puts back the durationIndex that was in force when the dialog opened, then dismisses.
     */
    private void showDurationDialog() {
        final int openedIndex = durationIndex;
        new Dialog.Builder(this)
                .title(R.string.tittle_change_duration)
                .items(R.array.duration_config)
                .itemsCallbackSingleChoice(durationIndex, new Dialog.ListCallback() {
                    @Override
                    public boolean onSelection(Dialog dialog, View view, int which, CharSequence text) {
                        durationIndex = which;
                        return true;
                    }
                })
                .keepOpen()
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new Dialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog dialog, DialogAction action) {
                        dialog.dismiss();
                        // The label is read with the same index as durationValues, so the text
                        // matches the seconds later sent to the video maker.
                        timeText.setText("Time(" + durationLabels[durationIndex] + ")");
                    }
                })
                .onNegative(new Dialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog dialog, DialogAction action) {
                        durationIndex = openedIndex;
                        dialog.dismiss();
                    }
                }).show();


    }

    /**
     * An empty list does nothing, and if the dialog has no custom view no export runs, since the
     * progress views are found inside it.
     */
    private void exportImages(final ArrayList<ImageItem> items) {
        if (items.size() > 0) {
            progressDialog = new Dialog.Builder(this)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .title(R.string.strTitleTextDialog)
                    .titleColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .positiveColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .customView(R.layout.dialog_download, false).show();

            View v = progressDialog.getCustomView();
            if (v != null) {
                // The count is fixed before the worker starts; the bar's max and the "0/count"
                // text both come from it.
                final int count = items.size();
                percentText = v.findViewById(R.id.txtPercent);
                progressBar = v.findViewById(R.id.progressBar);
                progressBar.setMax(count);
                percentText.setText("0/" + count);


                runAsync(new ProcessCallback() {


                    private void openWithDuration() {

                        openVideoMaker(durationValues[durationIndex]);
                    }

                    @Override
                    public void process(boolean isAsynctask) {
                        // The temp folder is recreated first so files from an earlier export don't
                        // mix with this one.
                        FileUtils.recreateDirectory(FileUtils.getTmpImagesFolder());
                        // The loop counts from 1 for progress but names files from 0: i = 1 writes
                        // ".0.jpg" from item 0 and reports 1/count. A bitmap that fails to load is
                        // skipped, leaving a gap in file numbers and the bar short of count.
                        for (int i = 1; i <= count; i++) {
                            String path = FileUtils.getTmpImagesFolder() + "/." + (i - 1) + ".jpg";
                            // Each source image is loaded passing the screen width, then saved as
                            // a JPEG under the temp folder.
                            Bitmap bitmap = BitmapLoader.load(items.get(i - 1).getPath(), AppUtils.screenWidth);
                            if (bitmap != null) {
                                BitmapLoader.save(path, bitmap);
                                updateProgress(i, count);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Set before the ad so that, back on this screen, back finishes at once.
                        adShown = true;
                        progressDialog.dismiss();
                        // The video maker opens only from the callback handed to showAd, with the
                        // duration read at that moment.
                        AdManager.getInstance().showAd(SortAndEditActivity.this,()-> {
                           this.openWithDuration();

                        });

                    }
                });
            }


        }
    }

    /**
     * duration is seconds per image taken from durationValues.
     */
    private void openVideoMaker(float duration) {
        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putExtra(EXTRA_SENT_DURATION, duration);

        startActivity(intent);


    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Routes a tap on a cell to the edit screen and the cell's remove action to removeItem.
     */
    private ItemClickListener<ImageItem> itemClickListener = new ItemClickListener<ImageItem>() {
        @Override
        public void onItemClick(View view, ImageItem item) {
            openEditPhoto(item);
        }

        @Override
        public void onItemRemove(ImageItem item) {
            removeItem(item);
        }
    };

    public void removeItem(ImageItem item) {
        // The last image can't be removed: with one item left it only shows a message and the list
        // is unchanged.
        if (mAdapter.getItemCount() < 2) {
            showMessage("You can't make video with 0 image!");
            return;
        }
        // The index is found before removal; the range change that follows rebinds the items that
        // shifted up after it.
        int index = mAdapter.getItems().indexOf(item);
        mAdapter.getItems().remove(index);
        mAdapter.notifyItemRemoved(index);
        mAdapter.notifyItemRangeChanged(index, mAdapter.getItemCount());
    }

    public void openEditPhoto(ImageItem item) {
        // Kept so onActivityResult can refresh just this cell once editing returns.
        selectedPosition = mAdapter.getItems().indexOf(item);
        Log.e("SORT", "pos = " + selectedPosition);
        Intent intentEdit = new Intent(this, EditPhotoActivity.class);
        // The whole ImageItem is passed as the extra, not only its path.
        intentEdit.putExtra(AppConstants.EXTRA_PATH, item);

        startActivityForResult(intentEdit, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for REQUEST_CODE with a known position refreshes a cell; a cancel only
        // logs.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (selectedPosition != -1) {
                    mAdapter.notifyItemChanged(selectedPosition);
                }
                Log.e(TAG, "RESULT_OK");
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE) {
                Log.e(TAG, "RESULT_CANCELED");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    private ExitDialog exitDialog;


    @Override
    public void onBackPressed() {
        // Before any export the exit dialog asks first; its Exit finishes the screen and Cancel
        // leaves it open.
        if (!adShown) {
            ExitDialogListener listener = new ExitDialogListener() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            };
            exitDialog.setListener(listener);
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Items can be dragged up, down, left and right; the swipe flags are zero, so items are only
     * dragged.
     */
    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
            // Accepting each move lets ItemTouchHelper go on to onMoved, where the list is
            // reordered.
            return true;
        }


        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // The holders' current adapter positions are used to move the item in the adapter's
            // list.
            mAdapter.move(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // When the drag is dropped and the helper goes idle, every cell is rebound from the
            // reordered list.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                mAdapter.notifyDataSetChanged();
            }
        }


    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTime:
                showDurationDialog();
                break;
            case R.id.btnSwap:
                // Shuffles the adapter's own list in place, then redraws the whole grid.
                Collections.shuffle(mAdapter.getItems());
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the views are sized, since this screen reads AppUtils.screenWidth.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);

        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this).setHomeListener(this);
        toolbar.setTitle(getString(R.string.rearrange_activity_name));
        durationLabels = getResources().getStringArray(R.array.duration_config);
        LinearLayout bottomFunction = findViewById(R.id.bottom_function);
        // The bottom bar is one sixth of the screen width tall.
        bottomFunction.getLayoutParams().height = AppUtils.screenWidth / 6;
        LinearLayout btnSwap = findViewById(R.id.btnSwap);
        LinearLayout btnTime = findViewById(R.id.btnTime);


        btnSwap.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        showMessage(getString(R.string.drag_photos_des));
        timeText = findViewById(R.id.tvTime);

        // Three cells with four 1 dp gaps: on a 1080 px screen where 1 dp is 3 px, each cell is
        // (1080 - 12) / 3 = 356 px.
        int itemSize = ((AppUtils.screenWidth - (dpToPx(1) * 4)) / 3);
        Intent intent = getIntent();
        if (intent != null) {
            Glide.get(this).clearMemory();
            ArrayList<ImageItem> mediaList = intent.getParcelableArrayListExtra("ARRAY_IMAGE");


            // With a single image the duration starts at index 8, 5 seconds, and the label is set
            // to match.
            if (mediaList.size() == 1) {
                durationIndex = 8;
                timeText.setText(String.format("Time(%s)", durationLabels[8]));
            }
            mAdapter = new DragAdapter(this, mediaList, itemSize);
            mAdapter.setOnItemClickListener(itemClickListener);
            RecyclerView gridView = findViewById(R.id.dynamic_grid);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            gridView.setLayoutManager(layoutManager);
            gridView.setHasFixedSize(true);

            gridView.setAdapter(mAdapter);
            // Attaches dragCallback so long-press drags reorder the grid.
            ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
            touchHelper.attachToRecyclerView(gridView);

        }


        exitDialog = new ExitDialog(this);
        exitDialog.setCanCancel(true);

        // Loads the preview ad unit and preloads the exit one for this screen.
        AdManager.getInstance().loadAd(this, AppConstants.adUnitPreview);
        AdManager.getInstance().preloadAd(this, AppConstants.adUnitExit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHomeClicked() {
        // Exports the images in their current grid order.
        exportImages(mAdapter.getItems());
    }
}
