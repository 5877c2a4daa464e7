package com.libs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Stand-in for the video player library: the platform's VideoView with an image laid over it
 * (the border).
 */
public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final ImageView border;
    private boolean autoPlay;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        border = new ImageView(context);
        border.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
        prepare();
    }

    public void prepare() {
        if (autoPlay) {
            videoView.start();
        }
    }

    public void reset() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void setBorder(Bitmap bitmap) {
        border.setImageBitmap(bitmap);
    }

    /** 0 removes the border. */
    public void setBorder(int drawableRes) {
        border.setImageResource(drawableRes);
    }
}
