/*
 * Tests of the screen that lists the videos in the output folder. The first test copies two clips
 * and makes one older, then checks the list's order, names and durations and the preview a tap
 * opens. The second starts with no videos copied in and expects the empty state, whose button
 * leads to picking images.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.copyMedia;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.nextStarted;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import device.Device;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class StudioVideoActivityTest {

    @Test
    public void listsTheSavedVideosNewestFirstAndPreviewsATappedOne() throws Exception {
        File older = copyMedia("clip2.mp4", new File(FileUtils.getOutputFolder(), "older.mp4"));
        File newer = copyMedia("clip1.mp4", new File(FileUtils.getOutputFolder(), "newer.mp4"));
        // Setting older one minute behind newer fixes their order, whatever order the copies
        // happen in.
        older.setLastModified(newer.lastModified() - 60000);
        // probe gives the platform's media readers each clip's real length from ffprobe, so the
        // list can show 0:02 and 0:03.
        Device.probe(older.getPath());
        Device.probe(newer.getPath());
        // A non-video file in the same folder must be skipped, which is why the count below is 2.
        Files.write(new File(FileUtils.getOutputFolder(), "notes.txt").toPath(), "no video".getBytes());

        StudioVideoActivity studio = launch(StudioVideoActivity.class, null);
        RecyclerView list = studio.findViewById(R.id.recycler_view);
        // The list loads in the background; a bound second row means both rows are in.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows are expected newest first, with durations shown as minutes:seconds.
        String[][] shown = {{"newer.mp4", "0:02"}, {"older.mp4", "0:03"}};
        for (int i = 0; i < 2; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(shown[i][0], ((TextView) item.findViewById(R.id.name)).getText().toString());
            assertEquals(shown[i][1], ((TextView) item.findViewById(R.id.duration)).getText().toString());
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = nextStarted();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the tapped file's full path in EXTRA_PATH.
        assertEquals(newer.getPath(), preview.getStringExtra(AppConstants.EXTRA_PATH));
    }

    @Test
    public void anEmptyFolderShowsTheEmptyStateThatLeadsToCreating() throws Exception {
        StudioVideoActivity studio = launch(StudioVideoActivity.class, null);
        // The empty state only shows once loading has found no videos, so the test waits for it.
        waitFor(() -> studio.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE);
        studio.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
