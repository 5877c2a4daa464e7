/*
 * Each loadImages call runs MediaSource.loadImages on a new thread and posts the outcome to the
 * main looper. A result is delivered only if its thread is still the latest load and a listener is
 * attached, so abortLoading, release or a newer load drop older results. On success the listener
 * gets images and albums, then onLoadingChanged(false); a RuntimeException goes to onLoadFailed.
 */
package loader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.AlbumItem;
import model.ImageItem;
import picker.PickerListener;

/**
 * Loads the images off the main thread and hands them, grouped by folder in folder mode, to the
 * listener on the main thread.
 */
public class ImageLoader {
    private final MediaSource source;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PickerListener listener;
    /**
     * Marks the current load; post compares threads by identity against it.
     */
    private Thread loading;

    public ImageLoader(MediaSource source) {
        this.source = source;
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    public void loadImages(final boolean folderMode) {
        if (listener != null) listener.onLoadStarted();
        loading = new Thread(() -> {
            // The thread is captured so its result can later tell whether it is still the current
            // load.
            final Thread self = Thread.currentThread();
            try {
                final List<ImageItem> images = source.loadImages();
                // albums stay null outside folder mode.
                final List<AlbumItem> albums = folderMode ? groupByFolder(images) : null;
                post(self, () -> {
                    listener.onImagesLoaded(images, albums);
                    listener.onLoadingChanged(false);
                });
            } catch (final RuntimeException e) {
                // Only a RuntimeException is caught here.
                post(self, () -> listener.onLoadFailed(e));
            }
        });
        loading.start();
    }

    private static List<AlbumItem> groupByFolder(List<ImageItem> images) {
        // Albums are keyed by folder name alone, in first-seen order: /a/x/1.jpg, /b/y/2.jpg,
        // /c/x/3.jpg give album x with 1 and 3, then y with 2.
        Map<String, AlbumItem> albums = new LinkedHashMap<>();
        for (ImageItem image : images) {
            File folder = new File(image.getPath()).getParentFile();
            // A path with no parent folder goes to the album named "".
            String name = folder == null ? "" : folder.getName();
            if (!albums.containsKey(name)) albums.put(name, new AlbumItem(name));
            albums.get(name).getImages().add(image);
        }
        return new ArrayList<>(albums.values());
    }

    /** Runs the result on the main thread unless that load was aborted or released since. */
    private void post(final Thread load, final Runnable result) {
        mainHandler.post(() -> {
            // The check runs on the main thread, so it sees any abort or release posted before it.
            if (loading == load && listener != null) result.run();
        });
    }

    public void abortLoading() {
        // The thread keeps running; only its result is dropped.
        loading = null;
    }

    public void release() {
        // Drops results still queued and makes returnSelection do nothing.
        listener = null;
    }

    public void returnSelection(List<ImageItem> selection) {
        if (listener != null) listener.onImagesSelected(selection);
    }
}
