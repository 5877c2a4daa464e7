/*
 * Checks the video picker and the merge. open copies clips to the cache with rising modification
 * times and registers them as Movies media. It makes the first few unreadable if asked, launches
 * SelectMyVideoActivity in multiple or single mode, and checks that the grid lists the readable
 * clips newest first. The cases cover merging three clips in tap order, an unreadable clip, the
 * count limits, single mode and an empty device.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.copyMedia;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.nextStarted;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.pixel;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.streamSeconds;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import device.Device;
import video.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class SelectMyVideoActivityTest {
    private SelectMyVideoActivity select;
    private GridView grid;
    private List<String> paths;
    private int unreadable;

    @Test
    public void mergesTheChosenVideosInOrderIntoOne() throws Exception {
        // Silent 640x360 at 25 fps for 3 s; 320x240 at 25 fps for 2 s; 240x320 at 30 fps (time scale
        // 90000, 48 kHz stereo) for 1.5 s.
        open(true, "clip2.mp4", "clip1.mp4", "clip3.mp4");
        // The grid is newest first, so tapping from the bottom up picks clip2, clip1, clip3, the
        // order held in paths.
        for (int i = 2; i >= 0; i--) {
            tap(i);
        }
        select.findViewById(R.id.toolbar_action).performClick();
        Intent merge = nextStarted();
        assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
        ArrayList<VideoItem> chosen = merge.getParcelableArrayListExtra(AppConstants.EXTRA_MERGE_LIST);
        assertEquals(paths, chosen.stream().map(VideoItem::getPath).collect(Collectors.toList()));

        // Launching MergeActivity with that intent does the merge and starts the preview with the
        // output path.
        launch(MergeActivity.class, merge);
        Intent preview = nextStarted();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        Path merged = Paths.get(preview.getStringExtra(AppConstants.EXTRA_PATH));
        double[] seconds = streamSeconds(merged);
        // 3 s + 2 s + 1.5 s gives 6.5 s, and the second stream must last as long as the first.
        assertEquals(6.5, seconds[0], 0.2);
        assertEquals(seconds[0], seconds[1], 0.1);
        // The middle of each clip's picture: green, yellow, blue.
        int[][] colours = {{0, 189, 0}, {190, 193, 60}, {0, 0, 254}};
        // One time falls inside each clip: 1.5 s in the first (0 to 3 s), 4 s in the second (3 to
        // 5 s) and 5.8 s in the third (5 to 6.5 s).
        double[] at = {1.5, 4, 5.8};
        for (int i = 0; i < 3; i++) {
            int[] seen = pixel(merged, at[i], 360, 360);
            for (int c = 0; c < 3; c++) {
                // After encoding, each colour channel may differ from the expected value by up to
                // 30.
                assertEquals(colours[i][c], seen[c], 30);
            }
        }
    }

    @Test
    public void aVideoThatCannotBeOpenedIsLeftOutAndTheRestListed() throws Exception {
        // The first clip, the oldest, throws when opened, so open's checks expect one listed
        // video, the newest.
        unreadable = 1;
        open(true, "clip2.mp4", "clip1.mp4");
    }

    @Test
    public void selectionRules() throws Exception {
        open(true, "clip1.mp4");
        select.findViewById(R.id.toolbar_action).performClick();
        assertEquals(select.getString(R.string.min_video_merge), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 8; i++) {
            // The same video can be added again. Seven taps are accepted and the eighth is
            // refused.
            tap(0);
        }
        assertEquals(select.getString(R.string.max_video_merge), ShadowToast.getTextOfLatestToast());
        assertEquals(7, ((RecyclerView) select.findViewById(R.id.recycler_video_select)).getAdapter().getItemCount());
    }

    @Test
    public void singleModeGoesStraightToMergeWithTheTappedVideo() throws Exception {
        open(false, "clip1.mp4");
        // Single mode hides the bottom bar, and a tap goes straight to the merge.
        assertEquals(View.GONE, select.findViewById(R.id.ll_bottom).getVisibility());
        tap(0);
        ArrayList<VideoItem> chosen = nextStarted().getParcelableArrayListExtra(AppConstants.EXTRA_MERGE_LIST);
        assertEquals(paths.get(0), chosen.get(0).getPath());
    }

    @Test
    public void noVideosShowTheEmptyView() throws Exception {
        // No media is added, so the empty view must show.
        select = launch(SelectMyVideoActivity.class, null);
        waitFor(() -> select.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Puts the clips on the device, each newer than the one before, and lists them. The first
     * `unreadable` clips cannot be opened.
     */
    private void open(boolean multiple, String... clips) throws Exception {
        File[] files = new File[clips.length];
        for (int i = 0; i < clips.length; i++) {
            files[i] = copyMedia(clips[i], new File(RuntimeEnvironment.getApplication().getCacheDir(), clips[i]));
            // A base time plus i minutes makes each clip one minute newer than the one before it.
            files[i].setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        paths = Device.addMedia(RuntimeEnvironment.getApplication(), "Movies", files);
        for (int i = 0; i < unreadable; i++) {
            // MediaMetadataRetriever throws for this path, as if the file could not be read.
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(paths.get(i)), new IllegalArgumentException("unreadable"));
        }
        select = launch(SelectMyVideoActivity.class, new Intent().putExtra(AppConstants.MERGE_ACTIVITY_ACTION, multiple));
        grid = select.findViewById(R.id.gridViewVideo);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(clips.length - unreadable, grid.getAdapter().getCount());
        // Newest first, so the last clip given is item 0.
        assertEquals(paths.get(clips.length - 1), ((VideoItem) grid.getAdapter().getItem(0)).getPath());
    }

    private void tap(int position) throws Exception {
        // No view is needed, and the id passed equals the position, matching what the grid's
        // adapter uses for ids.
        grid.performItemClick(null, position, position);
        waitFor(() -> true);
    }
}
