package utils;

import com.BelreFen.ImageToVieo.MovieMaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.MediaGroup;

/**
 * The drawables offered in the video maker: group 0 the frames, group 1 the effects. Each
 * starts with "none".
 */
public class MediaRepository {
    private static final List<MediaGroup> groups = Arrays.asList(
            new MediaGroup(Arrays.asList(R.drawable.frame_none, R.drawable.frame_red, R.drawable.frame_blue)),
            new MediaGroup(Arrays.asList(R.drawable.frame_none, R.drawable.effect_warm, R.drawable.effect_cool)));

    public static List<MediaGroup> getGroups() {
        return groups;
    }

    public static List<Integer> getIds(List<Integer> items) {
        return new ArrayList<>(items);
    }
}
