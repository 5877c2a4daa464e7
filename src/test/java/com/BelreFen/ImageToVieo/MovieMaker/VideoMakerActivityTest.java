package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.copyMedia;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.nextStarted;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import device.Device;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {
    private VideoMakerActivity activity;

    @Test
    public void encodesTheSlideshowAndSavesItAsItIsOrWithAFrame() throws Exception {
        Path slideshow = make(2f, "photo1.jpg", "photo2.jpg", "photo3.jpg");
        assertEquals(6000, Device.duration(slideshow.toString()), 400);

        Path plain = save("My clip");
        assertEquals(FileUtils.getOutputFolder() + "/Myclip.mp4", plain.toString());
        assertEquals(-1, Files.mismatch(slideshow, plain));

        RecyclerView frames = activity.findViewById(R.id.recycler_frame_video);
        waitFor(() -> frames.findViewHolderForAdapterPosition(1) != null);
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        Path framed = save("framed");
        assertNotEquals(-1, Files.mismatch(slideshow, framed));
        assertEquals(6000, Device.duration(framed.toString()), 400);
    }

    @Test
    public void oneImageGetsItsOwnCommand() throws Exception {
        assertEquals(5000, Device.duration(make(5f, "photo3.jpg").toString()), 400);
    }

    @Test
    public void nameRules() throws Exception {
        make(1f, "photo1.jpg", "photo2.jpg");
        new File(FileUtils.getOutputFolder(), "taken.mp4").createNewFile();
        AlertDialog asked = enterName("taken");
        assertEquals(activity.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        assertTrue(save("").getFileName().toString().matches("ImageToVideo\\d+\\.mp4"));
    }

    /** Opens the maker on the photos, seconds each, and waits for the slideshow. */
    private Path make(float seconds, String... photos) throws Exception {
        for (int i = 0; i < photos.length; i++) {
            copyMedia(photos[i], new File(FileUtils.getTmpImagesFolder(), "." + i + ".jpg"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra(SortAndEditActivity.EXTRA_SENT_DURATION, seconds);
        activity = launch(VideoMakerActivity.class, intent);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !progress.isShowing());
        return Paths.get(FileUtils.getVideoTmpFolder(), ".slide_video_tmp.mp4");
    }

    /** Saves under the name and returns the video that the preview is opened with. */
    private Path save(String name) throws Exception {
        enterName(name);
        Intent preview = nextStarted();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        return Paths.get(preview.getStringExtra(AppConstants.EXTRA_PATH));
    }

    private AlertDialog enterName(String name) throws Exception {
        activity.findViewById(R.id.toolbar_action).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        return dialog;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
