/*
 * Builds a new platform AlertDialog on each show() from the flags set before it. Every button
 * calls the listener directly, so setListener must come before any press. The flag canCancel
 * chooses the second button, and only when it is false does showShare pick that button's label.
 */
package exitdialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.BelreFen.ImageToVieo.MovieMaker.R;

/**
 * Asks before leaving a screen: Exit, and either Cancel (setCanCancel(true)) or Save / Share.
 */
public class ExitDialog {
    private final Activity activity;
    private ExitDialogListener listener;
    private boolean showShare;
    private boolean canCancel;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setCancelable(canCancel)
                .setPositiveButton(R.string.exit, (d, w) -> listener.onExit());
        if (canCancel) {
            builder.setNegativeButton(R.string.cancel, (d, w) -> listener.onCancel())
                    .setOnCancelListener(d -> listener.onCancel());
        } else {
            builder.setNegativeButton(showShare ? R.string.share : R.string.strSave, (d, w) -> listener.onSave());
        }
        builder.show();
    }
}
