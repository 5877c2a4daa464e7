/*
 * A named folder; getImages returns the list itself, and ImageLoader fills it by adding to it.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** A folder of images. */
public class AlbumItem {
    private final String name;
    private final List<ImageItem> images = new ArrayList<>();

    public AlbumItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
