/*
 * Tests of the video maker screen, run on the machine's real ffmpeg. make() encodes the photos
 * into the temporary slideshow. save() names it through the toolbar dialog and returns the path
 * the preview opens. The tests check lengths, byte identity and a pixel of the result. The exit
 * dialog's second button reads Save before the first save and Share after it.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.enterName;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.make;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.pixel;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.save;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.slideshow;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import device.Device;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {

    @Test
    public void encodesTheSlideshowAndSavesItAsItIsOrWithAFrame() throws Exception {
        VideoMakerActivity activity = make(2f, "photo1.jpg", "photo2.jpg", "photo3.jpg");
        Path slideshow = slideshow();
        // Three photos at 2 s each give 6000 ms; ±400 ms allows for encoder rounding.
        assertEquals(6000, Device.duration(slideshow.toString()), 400);

        Button save = exitDialogSecondButton(activity);
        assertEquals("Save", save.getText().toString());
        // Save on the exit dialog opens the name dialog; it is dismissed here because save() opens
        // its own from the toolbar.
        save.performClick();
        waitFor(() -> !save.isShown());
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.type_name_video), shadowOf(named).getTitle().toString());
        named.dismiss();
        Path plain = save(activity, "My clip");
        // The space in "My clip" is dropped from the file name.
        assertEquals(FileUtils.getOutputFolder() + "/Myclip.mp4", plain.toString());
        // A mismatch of -1 means the two files are byte for byte equal, so without a frame the
        // slideshow is kept as it is.
        assertEquals(-1, Files.mismatch(slideshow, plain));

        RecyclerView frames = activity.findViewById(R.id.recycler_frame_video);
        waitFor(() -> frames.findViewHolderForAdapterPosition(1) != null);
        // Picking the frame at position 1 makes the next save draw that frame over the video.
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        Path framed = save(activity, "framed");
        int[] edge = pixel(framed, 1, 5, 360);
        // The pixel at (5, 360) one second in is strongly red, which shows the frame covers the
        // edge.
        assertTrue(edge[0] > 180 && edge[1] < 100 && edge[2] < 100);
        // Adding the frame must not change the length.
        assertEquals(6000, Device.duration(framed.toString()), 400);
        assertEquals("Share", exitDialogSecondButton(activity).getText().toString());
    }

    /** Presses back and returns the exit dialog's button beside Exit. */
    private static Button exitDialogSecondButton(VideoMakerActivity activity) {
        activity.onBackPressed();
        // BUTTON_NEGATIVE is the button that stands beside Exit.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void oneImageGetsItsOwnCommand() throws Exception {
        make(5f, "photo3.jpg");
        // One 5 s photo gives 5000 ms, within the same ±400 ms.
        assertEquals(5000, Device.duration(slideshow().toString()), 400);
    }

    @Test
    public void nameRules() throws Exception {
        VideoMakerActivity activity = make(1f, "photo1.jpg", "photo2.jpg");
        // An empty taken.mp4 is enough to make the name count as used.
        new File(FileUtils.getOutputFolder(), "taken.mp4").createNewFile();
        AlertDialog asked = enterName(activity, "taken");
        assertEquals(activity.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A used name shows the toast and opens a new name dialog rather than reusing the first.
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        // An empty name falls back to ImageToVideo followed by digits.
        assertTrue(save(activity, "").getFileName().toString().matches("ImageToVideo\\d+\\.mp4"));
    }
}
