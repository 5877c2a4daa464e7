/*
 * Receives the FFmpeg completion for an encode started by VideoMakerActivity.encodeVideo. It
 * prints the last command output at error level, hides the progress indicator, and then posts an
 * EncodeResultTask to the main thread carrying the return code and this callback's request code.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import base.BaseActivity2;

class EncodeCallback implements ExecuteCallback {
    final VideoMakerActivity activity;
    final int requestCode;

    EncodeCallback(VideoMakerActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void apply(long executionID, int returnCode) {
        Config.printLastCommandOutput(Log.ERROR);
        this.activity.hideProgress();
        BaseActivity2.runOnMainThread(new EncodeResultTask(this, returnCode));
    }
    
}
