/*
 * Plays a finished video and offers ways to share it. onCreate reads the video path from the
 * launching intent, gives it to the player with autoplay on, and wires four share buttons that go
 * through shareVideo or the chooser call. The player is the state the lifecycle methods share:
 * onPause records the position and pauses, onResume seeks back and restarts, and onDestroy
 * releases it.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;
import com.libs.player.BetterVideoPlayer;
import com.mediamakerapp.baseads.AdManager;

import java.io.File;

import common.AppUtils;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarHomeListener {

    private BetterVideoPlayer videoPlayer;
    private String videoPath;
    // Position saved in onPause so playback can resume from it
    private int playbackPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and ahead of the layout code below, which reads
        // AppUtils.screenWidth.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android refuses to change window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);


        ToolbarView mToolbarView = findViewById(R.id.mMainToolbar);
        mToolbarView.setBackListener(this);
        mToolbarView.setTitle(getString(R.string.preview_activity_name));
        mToolbarView.setSubtitle("");
        mToolbarView.setHomeIcon(R.drawable.ic_home);
        mToolbarView.setHomeListener(this);


        RelativeLayout rlVideoPlayer = findViewById(R.id.rlPlayerVideo);
        // Integer division runs before the multiply, so the player is a square two thirds of the
        // screen width, rounded down: 1080 gives 1080 / 3 * 2 = 720, and 1081 gives 360 * 2 = 720
        // as well.
        rlVideoPlayer.getLayoutParams().height = AppUtils.screenWidth / 3 * 2;
        rlVideoPlayer.getLayoutParams().width = AppUtils.screenWidth / 3 * 2;


        TextView tvSavePath = findViewById(R.id.tvSavePath);
        // The shown path is the description text, then Environment.DIRECTORY_DCIM, the app folder
        // and the output folder, joined with no separators added here.
        tvSavePath.setText(getString(R.string.video_save_des) + Environment.DIRECTORY_DCIM
                + AppConstants.APP_FOLDER + AppConstants.OUTPUT_FOLDER + "/");

        Intent intent = getIntent();
        // When there is no intent, videoPath stays null and videoPlayer is never assigned. The
        // share branches in onClick and the lifecycle methods check for null, so they then do
        // nothing.
        if (intent != null) {
            videoPath = intent.getStringExtra(AppConstants.EXTRA_PATH);
            setupPlayer(videoPath);
            handleVideoPath(videoPath);
            // With EXTRA_IS_MAKER true the home button is hidden, and back leads to the maker. A
            // missing extra means false.
            boolean fromMaker = intent.getBooleanExtra(AppConstants.EXTRA_IS_MAKER, false);
            if (fromMaker) {
                mToolbarView.hideActionButton();
            }
        }

        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        AdManager.getInstance().showAd(this, AppConstants.adUnitShare);
        handleAction(1);
    }

    private void setupPlayer(String path) {
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
        // The source is a file Uri built straight from the path string passed in the intent extra.
        videoPlayer.setSource(Uri.fromFile(new File(path)));
    }

    /**
     * Shares to one named app package. The app name and a store link, made from the link prefix
     * plus this app's own package name, go along with the video.
     */
    private void shareVideo(String packageName) {
        shareVideoToApp(videoPath, getString(R.string.app_name),
                AppUtils.PLAY_STORE_LINK_PREFIX + getPackageName(), packageName);
    }

    @Override
    public void onBackClick() {
        // The toolbar back button goes through onBackPressed, so it acts exactly like the system
        // back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // From the maker too, back finishes the preview, so the user is back in the maker.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShareFace:
                if (videoPath != null) {
                    shareVideo(AppConstants.FACEBOOK_PACKAGE);
                }
                break;

            case R.id.btnShareInsta:
                if (videoPath != null) {
                    shareVideo(AppConstants.INSTAGRAM_PACKAGE);
                }
                break;

            case R.id.btnShareYoutube:
                if (videoPath != null) {
                    shareVideo(AppConstants.YOUTUBE_PACKAGE);
                }
                break;

            case R.id.btnShareMore:
                if (videoPath != null) {
                    // Unlike the three fixed-app buttons, "More" gives no target package and lets
                    // the user pick the app from a chooser.
                    shareVideoWithChooser(videoPath, getString(R.string.app_name),
                            AppUtils.PLAY_STORE_LINK_PREFIX + getPackageName());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The position check skips the first resume after onCreate, when playbackPosition is still
        // 0 and autoplay starts the video on its own.
        if (videoPlayer != null && playbackPosition > 0) {
            videoPlayer.seekTo(playbackPosition);
            videoPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is only recorded if the video is playing when the activity pauses.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            playbackPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    @Override
    public void onHomeClicked() {
        Intent intent = new Intent(this, MenuActivity.class);
        // With CLEAR_TOP, if MenuActivity is already in the task, the activities above it are
        // finished and it is brought forward instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the intent was missing and setupPlayer never ran.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }
}
