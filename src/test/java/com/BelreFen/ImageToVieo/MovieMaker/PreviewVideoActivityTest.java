/*
 * Checks the finished-video screen. open probes the file and launches PreviewVideoActivity with
 * the file's path and whether the maker opened it. The first case follows the media scan, the
 * save-path text, each share button's send intent, and the Home and back buttons. The second case
 * checks that a screen opened from the maker hides Home.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.copyMedia;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import device.Device;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {

    @Test
    public void sharesTheVideoToEachAppAndGoesHome() throws Exception {
        File video = copyMedia("clip1.mp4", new File(FileUtils.getOutputFolder(), "clip1.mp4"));
        PreviewVideoActivity preview = open(video, false);
        // Opening the screen hands the file to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        assertEquals("Videos are saved in: DCIM/ImageToVideo/MyVideos/", text(preview, R.id.tvSavePath));
        assertEquals("Home", text(preview, R.id.toolbar_action));
        int[] buttons = {R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareYoutube, R.id.btnShareMore};
        // null marks the More button, which sends through a chooser and names no app.
        String[] packages = {AppConstants.FACEBOOK_PACKAGE, AppConstants.INSTAGRAM_PACKAGE, AppConstants.YOUTUBE_PACKAGE, null};
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            Intent send = started();
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                // The chooser wraps the real send intent; unwrapping it lets the same checks
                // apply.
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            // Each share carries the file as a file Uri in EXTRA_STREAM, plus text ending in this
            // app's package name.
            assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(preview.getPackageName()));
        }
        preview.findViewById(R.id.toolbar_action).performClick();
        assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
        preview.findViewById(R.id.toolbar_back).performClick();
        // Back finishes the screen instead of starting another one.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void openedFromTheMakerItHasNoHomeAndBackReturnsToTheMaker() throws Exception {
        PreviewVideoActivity preview = open(copyMedia("clip1.mp4", new File(FileUtils.getOutputFolder(), "a.mp4")), true);
        // When opened from the maker, the Home action is hidden and back only finishes.
        assertEquals(View.GONE, preview.findViewById(R.id.toolbar_action).getVisibility());
        preview.findViewById(R.id.toolbar_back).performClick();
        assertTrue(preview.isFinishing());
    }

    private static PreviewVideoActivity open(File video, boolean fromMaker) throws Exception {
        Device.probe(video.getPath());
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_PATH, video.getPath())
                .putExtra(AppConstants.EXTRA_IS_MAKER, fromMaker);
        return launch(PreviewVideoActivity.class, intent);
    }

    private static String text(PreviewVideoActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    private static Intent started() {
        // Starts made from the screen are recorded on the application's shadow, which returns them
        // in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
