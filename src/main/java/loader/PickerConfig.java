/*
 * Holds picker options, with defaults of single selection, limit 1 and folder mode off.
 */
package loader;

import android.content.Context;

/** How the image picker behaves. Mode 2 selects many images, mode 1 one. */
public class PickerConfig {
    private int mode = 1;
    private int limit = 1;
    private boolean folderMode;
    private boolean returnAfterFirst;

    public PickerConfig(Context context) {
    }

    public int getMode() {
        return mode;
    }

    public void setMultipleSelection(boolean multiple) {
        // Only the mode changes here; the limit is set apart with setLimit.
        mode = multiple ? 2 : 1;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public boolean isReturnAfterFirst() {
        return returnAfterFirst;
    }
}
