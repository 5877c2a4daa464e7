/*
 * Queries the media store for each image's id and file path, sorted by date added, descending. It
 * runs synchronously on the calling thread; ImageLoader calls it from a worker thread.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import model.ImageItem;

/** The device's images, from the media store, newest first. */
public class MediaSource {
    private final Context context;

    public MediaSource(Context context) {
        this.context = context;
    }

    public List<ImageItem> loadImages() {
        // Column order matters: index 0 is read as the id and index 1 as the path.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        List<ImageItem> images = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor.moveToNext()) {
                images.add(new ImageItem(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return images;
    }
}
