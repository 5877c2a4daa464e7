/*
 * Runs on the main thread after an FFmpeg encode ends. When the return code is zero, it forwards
 * the callback's request code to the activity's handler, which then loads the new video into the
 * player or opens the preview. Only the codes 111, 112 and 113 are forwarded, and any other code
 * is silently dropped. A non-zero return code is only logged, so the player keeps its previous
 * source.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.util.Log;

import java.util.concurrent.Callable;

class EncodeResultTask implements Callable<Object> {
    final EncodeCallback callback;
    final int returnCode;

    EncodeResultTask(EncodeCallback callback, int returnCode) {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    @Override
    public Object call() {
        if (this.returnCode == 0) {
            Log.e(VideoMakerActivity.TAG, "Encode completed successfully; playing video.");
            if (callback.requestCode == 112) {
                callback.activity.handler.sendEmptyMessage(112);
            } else if (callback.requestCode == 113) {
                callback.activity.handler.sendEmptyMessage(113);
            } else if (callback.requestCode == 111) {
                callback.activity.handler.sendEmptyMessage(111);
            }
        } else {
            Log.e(VideoMakerActivity.TAG, String.format("Encode failed with rc=%d", this.returnCode));
        }
        return null;
    }
}
