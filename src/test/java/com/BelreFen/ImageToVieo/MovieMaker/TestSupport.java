package com.BelreFen.ImageToVieo.MovieMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import device.Device;
import storage.FileUtils;

/** What the tests share: the test media, waiting on background work, and opening screens. */
final class TestSupport {
    static final File MEDIA = new File("src/test/resources/media");

    /** Runs the main looper and its clock, giving background work real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the app to start an activity, and returns its intent. */
    static Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static File copyMedia(String name, File to) throws IOException {
        to.getParentFile().mkdirs();
        Files.copy(new File(MEDIA, name).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    /** Opens the video maker on the photos, as exported, seconds each, and waits for the slideshow. */
    static VideoMakerActivity make(float seconds, String... photos) throws Exception {
        for (int i = 0; i < photos.length; i++) {
            copyMedia(photos[i], new File(FileUtils.getTmpImagesFolder(), "." + i + ".jpg"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra(SortAndEditActivity.EXTRA_SENT_DURATION, seconds);
        VideoMakerActivity activity = launch(VideoMakerActivity.class, intent);
        waitForEncoding();
        return activity;
    }

    static void waitForEncoding() throws InterruptedException {
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !progress.isShowing());
    }

    static Path slideshow() {
        return Paths.get(FileUtils.getVideoTmpFolder(), ".slide_video_tmp.mp4");
    }

    /** Saves the video under the name and returns the video that the preview is opened with. */
    static Path save(VideoMakerActivity activity, String name) throws Exception {
        enterName(activity, name);
        Intent preview = nextStarted();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        return Paths.get(preview.getStringExtra(AppConstants.EXTRA_PATH));
    }

    static AlertDialog enterName(VideoMakerActivity activity, String name) throws Exception {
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

    /** What ffprobe says of the streams of a video, such as "video,audio". */
    static String streams(Path video) throws IOException {
        return Device.ffprobe(video.toString(), "-show_entries", "stream=codec_type").replace('\n', ',');
    }

    /** The lengths in seconds of the video's streams, in their order. */
    static double[] streamSeconds(Path video) throws IOException {
        return Device.ffprobe(video.toString(), "-show_entries", "stream=duration").lines()
                .mapToDouble(Double::parseDouble).toArray();
    }

    /** The colour, as {red, green, blue}, of the video's pixel at (x, y) at the second. */
    static int[] pixel(Path video, double second, int x, int y) throws IOException {
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video.toString(),
                "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }
}
