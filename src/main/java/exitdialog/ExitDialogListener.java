package exitdialog;

public interface ExitDialogListener {
    void onExit();

    /** The second button: Save, or Share after setShowShare(true). */
    default void onSave() {
    }

    /** Cancel, or the dialog cancelled, where setCanCancel(true) allows it. */
    default void onCancel() {
    }
}
