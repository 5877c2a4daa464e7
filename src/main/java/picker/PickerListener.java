package picker;

import java.util.List;

import model.AlbumItem;
import model.ImageItem;

/** Told by loader.ImageLoader how a load goes, on the main thread. */
public interface PickerListener {
    void onLoadStarted();

    void onLoadingChanged(boolean loading);

    void onImagesLoaded(List<ImageItem> images, List<AlbumItem> albums);

    void onLoadFailed(Throwable throwable);

    void onImagesSelected(List<ImageItem> images);
}
