/*
 * Decodes image files to Bitmaps, either whole or reduced to a target width, and writes Bitmaps as
 * JPEG at quality 90.
 */
package storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapLoader {
    public static Bitmap load(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes the image scaled to the given width, keeping its aspect; null if it can't be read. */
    public static Bitmap load(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || width <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Doubles the sample size while another halving still leaves at least width: outWidth 4000
        // and width 1000 give 2, then 4, and stop before 8, which would leave 500.
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() == width) {
            return bitmap;
        }
        // Keeps the aspect ratio with a height of at least 1: a 1000 by 750 decode scaled to width
        // 500 gets height 375.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void save(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write error is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
