/*
 * Adds ffmpeg execution, main-thread posting, the storage permission request and banner loading to
 * the base screen.
 */
package base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.BelreFen.ImageToVieo.MovieMaker.MyApplication;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.mediamakerapp.baseads.AdManager;
import com.mediamakerapp.baseads.AdsApplication;

import java.util.concurrent.Callable;

/**
 * A screen that runs ffmpeg and writes to the shared storage.
 */
public class BaseActivity2 extends BaseActivity {
    /** Length of the video being made, in ms. */
    protected int totalDuration;

    public void executeFfmpeg(ExecuteCallback callback, String command) {
        // Returns at once. mobile-ffmpeg runs the command and passes its execution id and return
        // code to callback.
        FFmpeg.executeAsync(command, callback);
    }

    public static void runOnMainThread(final Callable<Object> task) {
        // Exceptions from task are logged, not rethrown, and its return value is discarded.
        MyApplication.mainHandler.post(() -> {
            try {
                task.call();
            } catch (Exception e) {
                Log.e("BaseActivity2", "runOnMainThread", e);
            }
        });
    }

    /** Asks for the storage permission where it is not granted yet. */
    protected void checkStorage() {
        // Only the write permission is checked, but both read and write are requested, under
        // request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    protected void onViewsInitialized() {
        // Loads a banner using the app-wide ad configuration.
        AdManager.getInstance().loadAd(this, AdsApplication.adConfig.banner);
    }
}
