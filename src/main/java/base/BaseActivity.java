/*
 * Base screen that gives subclasses one tracked progress dialog, toasts, dp conversion, a
 * background-work helper, video sharing, media-store registration and per-action counters kept in
 * Prefs.
 */
package base;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import common.Prefs;
import task.ProcessCallback;

/**
 * Common screen helpers: a progress dialog, messages, background work and sharing a video.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void setFullscreenMode(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showProgress(String message) {
        // Dismisses any earlier dialog first, so only one is tracked at a time. The dialog is
        // indeterminate and the user cannot cancel it.
        hideProgress();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    /** May be called off the main thread. */
    public void hideProgress() {
        final ProgressDialog dialog = progressDialog;
        // The field is cleared before the dismiss is posted, so a dialog shown by a later
        // showProgress is not the one that gets dismissed.
        progressDialog = null;
        if (dialog != null) {
            runOnUiThread(dialog::dismiss);
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public int dpToPx(float dp) {
        // At density 2.0, 8 dp gives 16 px; at density 1.5, 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Runs process(true) off the main thread, then onComplete() on it. */
    public void runAsync(final ProcessCallback callback) {
        new Thread(() -> {
            callback.process(true);
            // onComplete is posted only after process returns, so it can use whatever process
            // produced.
            runOnUiThread(callback::onComplete);
        }).start();
    }

    public void shareVideoToApp(String path, String title, String link, String packageName) {
        Intent intent = videoShareIntent(path, title, link);
        // Limits the intent to one app. If that app is not installed, the error message is shown
        // as a toast.
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(e.getMessage());
        }
    }

    public void shareVideoWithChooser(String path, String title, String link) {
        startActivity(Intent.createChooser(videoShareIntent(path, title, link), title));
    }

    private Intent videoShareIntent(String path, String title, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        return intent;
    }

    /** Adds the saved video to the media store, so the device's video lists show it. */
    public void handleVideoPath(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /** Counts how often each action was done. */
    public void handleAction(int action) {
        Prefs prefs = new Prefs(this);
        String key = "action_" + action;
        // The count is stored as text, and a missing key starts from "0". So the first call for
        // action 3 writes "1" under "action_3".
        prefs.putString(key, String.valueOf(Integer.parseInt(prefs.getString(key, "0")) + 1));
    }
}
