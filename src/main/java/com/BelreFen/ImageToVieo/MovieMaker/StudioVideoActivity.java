/*
 * Lists the videos found in the app's output folder in a two-column grid and opens one for preview
 * after an ad. loadVideos scans the folder on a worker thread, building a VideoItem per file with
 * its modified time and a duration read by MediaMetadataRetriever, then sorts the list. It signals
 * the main-thread handler with 100 to show the grid or 101 for the empty state. The videos field
 * is written by that worker and read by showVideoList and openPreview after the message arrives,
 * and a create button opens the image picker.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import studio.ItemClickSupport;
import studio.VideoAdapter;
import video.VideoItem;
import video.VideoSorter;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;
import com.mediamakerapp.baseads.AdManager;

import picker.GridSpacingDecoration;
import storage.FileUtils;
import base.BaseActivity;
import common.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class StudioVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener {
    private static final String TAG = StudioVideoActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayout noVideoLayout;
    ToolbarView toolbar;

    private ArrayList<VideoItem> videos;
    /**
     * Bound to the main looper so the worker's result reaches the views on the UI thread: 100
     * shows the grid, 101 the empty state.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    showVideoList();
                    break;
                }
                case 101: {
                    showEmptyState();
                    break;
                }
            }
        }
    };

    /**
     * Converts dp to whole pixels, e.g. 10 dp at density 3 gives 30 px.
     */
    private int dipToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void loadVideos() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File directory = new File(FileUtils.getOutputFolder());
                    if (directory.isDirectory()) {
                        // A new list for each scan, built before the handler is signalled.
                        videos = new ArrayList<>();
                        String[] files = directory.list();
                        // Each file has its own try, so one whose metadata fails is logged and
                        // skipped while the rest still load. The id is the file's index, so ids
                        // can have gaps.
                        for (int i = 0; i < files.length; i++) {
                            try {
                                final File file = new File(directory, files[i]);
                                final VideoItem item = new VideoItem();
                                item.setId(i);
                                item.setDateModified(file.lastModified());

                                Log.d(TAG, "Create time: " + item.getDateModified());

                                item.setPath(file.getAbsolutePath());
                                item.setName(file.getName());
                                final String durationTime;
                                // The retriever is released whether the file reads or throws.
                                try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                                    retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(file));
                                    durationTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                }
                                Log.d(TAG, "Duration time: " + durationTime);
                                // A null or non-numeric duration throws here and drops that file.
                                item.setDuration(Long.parseLong(durationTime));

                                videos.add(item);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                        // Sorted on the worker before the handler is signalled, so the grid sees
                        // the final order.
                        VideoSorter.sort(videos);
                        if (videos.size() > 0) {
                            handler.sendEmptyMessage(100);
                        } else {
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        // A missing folder, or an error while listing it, ends in the empty state.
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }
        });
        thread.start();
    }

    private void showVideoList() {
        final VideoAdapter videoAdapter = new VideoAdapter(this, videos);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Two columns with 10 dp spacing between cells.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, dipToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            private void previewAt(int pos) {
                openPreview(pos);
            }

            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The preview opens only from the ad callback, for the position that was tapped.
                AdManager.getInstance().showAd(StudioVideoActivity.this,()->{

                    previewAt(position);
                });

            }
        });
    }

    /**
     * pos indexes videos in the same order the adapter was built from.
     */
    private void openPreview(int pos) {
        Log.e(TAG, "path = "+videos.get(pos).getPath());
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra(AppConstants.EXTRA_PATH, videos.get(pos).getPath());
        startActivity(intent);

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Shows the no-video layout in place of the grid.
     */
    public void showEmptyState() {
        noVideoLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                // Opens the image picker to start a new video.
                startActivity(new Intent(this, PickImageActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this);
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.studio_activity);

        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.studio_activity_name));
        toolbar.hideActionButton();

        recyclerView = findViewById(R.id.recycler_view);
        noVideoLayout = findViewById(R.id.ll_no_video);
        findViewById(R.id.btn_create).setOnClickListener(this);

        // Loads the preview ad unit used by the grid taps and preloads the exit one.
        AdManager.getInstance().loadAd(this, AppConstants.adUnitPreview);
        AdManager.getInstance().preloadAd(this, AppConstants.adUnitExit);

        // The scan starts last, once recyclerView and noVideoLayout are found, since the handler's
        // results use both.
        loadVideos();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
