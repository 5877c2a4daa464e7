/*
 * Sorts the list in place by dateModified, newest first; ties keep their order because
 * Collections.sort is stable.
 */
package video;

import java.util.Collections;
import java.util.List;

public class VideoSorter {
    /** Newest first. */
    public static void sort(List<VideoItem> videos) {
        Collections.sort(videos, (a, b) -> Long.compare(b.getDateModified(), a.getDateModified()));
    }
}
