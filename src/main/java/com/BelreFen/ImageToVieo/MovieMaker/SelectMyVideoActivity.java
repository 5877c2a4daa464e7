/*
 * Lists the device's videos and lets the user pick one or several for MergeActivity. The
 * MERGE_ACTIVITY_ACTION extra selects the mode, and multi-select is the default. In single mode a
 * grid tap starts the merge at once. In multi mode taps add up to seven picks to a horizontal
 * strip, and the toolbar home button sends them on. loadVideos queries MediaStore on a worker
 * thread and fills the shared videos list, then posts a code to LoadHandler. That handler builds
 * the grid on the UI thread, or shows the empty view instead.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;
import com.mediamakerapp.baseads.AdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import common.AppUtils;

import video.SelectedVideoAdapter;
import video.VideoGridAdapter;
import video.VideoItem;
import video.VideoSorter;

public class SelectMyVideoActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.ToolbarBackListener, ToolbarView.ToolbarHomeListener {

    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();
    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread. The activity
     * is built on the main thread, so messages from the loader thread are handled there.
     */
    private final Handler handler = new LoadHandler(this);
    private GridView gridView;
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private ArrayList<VideoItem> selectedVideos;
    private RecyclerView recyclerView;
    private SelectedVideoAdapter selectedAdapter;
    private boolean multiSelect = true;
    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_video_activity);

        ToolbarView mToolbarView = findViewById(R.id.mMainToolbar);
        mToolbarView.setBackListener(this).setHomeListener(this);

        Intent intent = getIntent();
        // A missing extra yields true, which means multi-select mode.
        multiSelect = intent.getBooleanExtra(AppConstants.MERGE_ACTIVITY_ACTION, true);

        LinearLayout llBottom = findViewById(R.id.ll_bottom);
        // In single mode the bottom bar and the toolbar action button are hidden, because a grid
        // tap alone completes the selection.
        if (!multiSelect) {
            mToolbarView.setTitle(getResources().getString(R.string.select_video_activity_name));
            mToolbarView.hideActionButton();
            llBottom.setVisibility(View.GONE);
        } else {
            mToolbarView.setTitle(getResources().getString(R.string.select_videos_activity_name));
        }


        gridView = findViewById(R.id.gridViewVideo);
        emptyView = findViewById(R.id.ll_no_video);
        recyclerView = findViewById(R.id.recycler_video_select);

        Button btnCreate = findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);

        AdManager.getInstance().loadAd(this, AppConstants.adUnitPreview);

        // Created before loadVideos, so the grid click listener and SelectedVideoAdapter built in
        // setupAdapters always have a list to work on.
        selectedVideos = new ArrayList<>();

        loadVideos();
    }

    private void startMergeActivity() {
        // An empty selection only shows a message. Otherwise the list and the mode flag are both
        // forwarded, so MergeActivity receives the same mode this screen used.
        if (selectedVideos.size() > 0) {
            Intent intent = new Intent(this, MergeActivity.class);
            intent.putParcelableArrayListExtra(AppConstants.EXTRA_MERGE_LIST, selectedVideos);
            intent.putExtra(AppConstants.MERGE_ACTIVITY_ACTION, multiSelect);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.min_video_merge));
        }
    }

    private void setupAdapters() {
        int screenWidth = AppUtils.screenWidth;
        int horizontalSpace = dpToPx(1f);
        // Four 1 dp gaps (left edge, two between columns, right edge) are taken from the width
        // before it is split three ways. For example, 1080 px at 3 px per dp gives (1080 - 12) / 3
        // = 356 px per column.
        int requiredWidth = (screenWidth - horizontalSpace * 4) / 3;

        gridView.setNumColumns(3);
        gridView.setColumnWidth(requiredWidth);

        VideoGridAdapter adapter = new VideoGridAdapter(this, videos, requiredWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (!multiSelect) {
                // Single mode replaces any earlier pick with the tapped video before moving on.
                selectedVideos.clear();
                selectedVideos.add(videos.get(position));
                startMergeActivity();
            } else {
                // At most 7 videos can be selected for merging
                if (selectedVideos.size() < 7) {
                    // Each tap appends an entry, so the same video can be added more than once and
                    // counts toward the limit each time.
                    selectedVideos.add(videos.get(position));
                    selectedAdapter.notifyDataSetChanged();
                    // The scroll waits 100 ms after the change notice, then moves to the new last
                    // index. After the third pick, for example, it scrolls to position 2.
                    recyclerView.postDelayed(() -> recyclerView.scrollToPosition(selectedVideos.size() - 1), 100);
                } else {
                    showMessage(getString(R.string.max_video_merge));
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        selectedAdapter = new SelectedVideoAdapter(this, selectedVideos);
        recyclerView.setAdapter(selectedAdapter);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    public void loadVideos() {
        // The progress dialog stays up until LoadHandler receives 100 or 101, and both codes hide
        // it.
        showProgress("Loading all videos");
        new Thread(() -> {
            try {
                Uri uri;
                Cursor cursor;
                int column_index_data, column_index_name, column_index_id, column_index_date, column_data;

                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // MediaColumns.DATA and Video.Media.DATA are the same column name, so pathVideo
                // and dataPath below read the same string.
                String[] projection = new String[]{MediaStore.MediaColumns.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATA};

                String sortOrder = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
                // If the query returns null, or a column is absent, getColumnIndexOrThrow fails.
                // The outer catch then reports 101, the same as an empty library.
                cursor = getApplicationContext().getContentResolver()
                        .query(uri, projection, null, null, sortOrder);

                column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                column_index_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                column_index_date = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                column_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                while (cursor.moveToNext()) {
                    String pathVideo = cursor.getString(column_index_data);
                    String nameVideo = cursor.getString(column_index_name);
                    int idVideo = cursor.getInt(column_index_id);
                    // MediaStore keeps DATE_MODIFIED in seconds since the epoch, not milliseconds.
                    long modifiedDate = cursor.getLong(column_index_date);
                    String dataPath = cursor.getString(column_data);

                    Log.e("pathVideo", "" + pathVideo);
                    Log.e("nameVideo", "" + nameVideo);
                    Log.e("idVideo", idVideo + "");
                    Log.e("modifiedDate", modifiedDate + "");
                    VideoItem item = new VideoItem();
                    item.setId(idVideo);
                    item.setDateModified(modifiedDate);
                    item.setPath(pathVideo);
                    item.setName(nameVideo);
                    item.setDataPath(dataPath);

                    // Each file is opened to read its duration, and the retriever is released
                    // after. A file that cannot be opened, or has no duration, is skipped.
                    try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                        retriever.setDataSource(SelectMyVideoActivity.this, Uri.parse(pathVideo));
                        String time = retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        Log.e(TAG, "Duration time: " + time);
                        // METADATA_KEY_DURATION is a string of milliseconds, so a 90-second clip
                        // stores 90000.
                        item.setDuration(Long.parseLong(time));

                        // Only items whose duration was read reach the list; setup work done for a
                        // skipped item is discarded.
                        videos.add(item);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                }
                cursor.close();

                // Sorting happens on the worker thread, before any message is sent, so the grid
                // only ever sees the final order.
                VideoSorter.sort(videos);

                // 100: videos found, 101: no videos or loading failed
                if (videos.size() > 0) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(101);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(TAG, e.getMessage() + "");
                }

                // Any failure here sends 101, even if some videos were already added. The grid is
                // then hidden and those videos are not shown.
                handler.sendEmptyMessage(101);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_create) {
            Intent intent = new Intent(this, PickImageActivity.class);
            startActivity(intent);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any load result still queued, so LoadHandler will not touch views after destroy.
        // The loader thread itself keeps running to its end.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHomeClicked() {
        // Needs at least one pick; with none, startMergeActivity only shows a message.
        startMergeActivity();
    }

    /**
     * Static and holding the activity only through a WeakReference, so a queued message does not
     * keep a finished activity in memory.
     */
    private static class LoadHandler extends Handler {
        private final WeakReference<SelectMyVideoActivity> activityRef;

        LoadHandler(SelectMyVideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectMyVideoActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    activity.hideProgress();
                    // Adapters are built only here, after the worker thread has finished filling
                    // videos, so the grid never reads a list that is still changing.
                    activity.setupAdapters();
                    break;

                case 101:
                    activity.hideProgress();
                    // The empty view replaces the grid. The adapters are never set up, so grid
                    // taps and the selection strip stay inactive.
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.gridView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
