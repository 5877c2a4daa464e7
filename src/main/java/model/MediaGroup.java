package model;

import java.util.List;

/** A group of drawables offered together, such as the frames. */
public class MediaGroup {
    private final List<Integer> items;

    public MediaGroup(List<Integer> items) {
        this.items = items;
    }

    public List<Integer> getItems() {
        return items;
    }
}
