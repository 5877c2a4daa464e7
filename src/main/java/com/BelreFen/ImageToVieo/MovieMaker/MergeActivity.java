/*
 * Lists the names of the passed videos, reads each file's duration and audio metadata, then runs
 * one ffmpeg merge command behind a progress dialog. On success it opens PreviewVideoActivity on
 * the new file and closes itself. On failure it shows a message and stays open.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.TextView;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;

import java.io.IOException;
import java.util.ArrayList;

import base.BaseActivity2;
import storage.FileUtils;
import utils.FfmpegCommands;
import video.VideoItem;

/**
 * Joins the videos of EXTRA_MERGE_LIST, in order, into one mp4 in the output folder, then opens
 * it in the preview.
 */
public class MergeActivity extends BaseActivity2 implements ToolbarView.ToolbarBackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.merge_activity_name));
        toolbar.hideActionButton();
        ArrayList<VideoItem> videos = getIntent().getParcelableArrayListExtra(AppConstants.EXTRA_MERGE_LIST);
        StringBuilder names = new StringBuilder();
        for (VideoItem video : videos) {
            names.append(video.getName()).append('\n');
        }
        ((TextView) findViewById(R.id.tvVideos)).setText(names);
        merge(videos);
    }

    private void merge(ArrayList<VideoItem> videos) {
        // The file name is the app name without spaces plus the current time in milliseconds, so
        // each merge writes a new file.
        final String output = FileUtils.getOutputFolder() + "/" + getString(R.string.app_name).replace(" ", "")
                + System.currentTimeMillis() + ".mp4";
        ArrayList<String> paths = new ArrayList<>();
        // Entries stay zero for videos with an audio track; silent videos get their duration in ms
        // from the metadata.
        long[] silentMs = new long[videos.size()];
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            for (int i = 0; i < videos.size(); i++) {
                // Quoted so that a path containing spaces stays one argument in the command
                // string.
                paths.add("\"" + videos.get(i).getPath() + "\"");
                retriever.setDataSource(videos.get(i).getPath());
                // The retriever reports no value for this key when the file has no audio track.
                if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == null) {
                    silentMs[i] = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                }
            }
        } catch (IOException e) {
            // Closing the retriever can throw IOException. In that case nothing is merged and the
            // error text is shown.
            showMessage(e.getMessage());
            return;
        }
        showProgress(getString(R.string.merge_activity_name));
        executeFfmpeg((executionId, returnCode) -> {
            // Runs in the ffmpeg callback; hideProgress itself posts the dismiss to the UI thread.
            hideProgress();
            runOnMainThread(() -> {
                // A return code of 0 means ffmpeg succeeded.
                if (returnCode == 0) {
                    Intent intent = new Intent(this, PreviewVideoActivity.class);
                    intent.putExtra(AppConstants.EXTRA_PATH, output);
                    startActivity(intent);
                    // Finishing here means back from the preview skips this screen.
                    finish();
                } else {
                    showMessage(getString(R.string.merge_failed));
                }
                return null;
            });
        }, FfmpegCommands.mergeVideos(paths, silentMs, output, AppConstants.previewSize));
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }
}
