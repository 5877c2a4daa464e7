package storage;

import android.os.Environment;

import com.BelreFen.ImageToVieo.MovieMaker.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under DCIM + APP_FOLDER; each getter creates its folder.
 */
public class FileUtils {
    public static String getAppFolder(String name) {
        return createFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + AppConstants.APP_FOLDER + name);
    }

    public static String getImageDirectory() {
        return getAppFolder(AppConstants.IMAGES_FOLDER);
    }

    public static String getTmpImagesFolder() {
        return getAppFolder(AppConstants.TMP_IMAGES_FOLDER);
    }

    public static String getVideoTmpFolder() {
        return getAppFolder(AppConstants.VIDEO_TMP_FOLDER);
    }

    public static String getOutputFolder() {
        return getAppFolder(AppConstants.OUTPUT_FOLDER);
    }

    public static String createFolder(String path) {
        new File(path).mkdirs();
        return path;
    }

    /** Deletes the folder with all it holds and creates it again, empty. */
    public static void recreateDirectory(String path) {
        deleteFile(path);
        createFolder(path);
    }

    /** Deletes a file, or a folder with all it holds; a null path is ignored. */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Empties the folder of exported images, which the slideshow no longer needs. */
    public static void clearTempFiles() {
        recreateDirectory(getTmpImagesFolder());
    }
}
