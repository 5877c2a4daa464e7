/*
 * Drives the music flow end to end under Robolectric. A maker is built from three photos at two
 * seconds each. chooseSong then taps the Music bar and opens MusicActivity from the intent the
 * maker started for a result. It can play and pause a song, then applies the choice and hands the
 * result back. After each pass the bottom bar title, the merged file's streams and its length are
 * checked, and at the end the saved video is checked. SongPicker's single instance holds the
 * current song, so the third pass reapplies the one chosen before.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.MEDIA;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.make;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.save;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.streams;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitForEncoding;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import audio.SongPicker;
import device.Device;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicActivityTest {

    @Test
    public void theChosenSongIsRepeatedOrCutToTheVideo() throws Exception {
        // The songs' paths hold a space.
        Device.addMedia(RuntimeEnvironment.getApplication(), "My Music", new File(MEDIA, "long.mp3"), new File(MEDIA, "short.mp3"));
        // Three photos at 2 s each give the 6 s video that is checked against 6000 ms.
        VideoMakerActivity maker = make(2f, "photo1.jpg", "photo2.jpg", "photo3.jpg");
        Path merged = Paths.get(FileUtils.getVideoTmpFolder(), ".temp_video_audio.mp4");
        // Short song (0:01) is shorter than the video and Long song (0:20) is longer, so one must
        // repeat and the other must be cut.
        String[] applied = {"Short song", "Long song", "Long song"};
        for (int i = 0; i < applied.length; i++) {
            // The last time, the song in the bottom bar is applied again as it stands.
            chooseSong(maker, i < 2 ? applied[i] : null);
            assertEquals(applied[i], ((TextView) maker.findViewById(R.id.txt_playesongname)).getText().toString());
            waitForEncoding();
            assertEquals("video,audio", streams(merged));
            // The merged file must stay at 6 s within 400 ms whichever song was applied.
            assertEquals(6000, Device.duration(merged.toString()), 400);
        }
        assertEquals("video,audio", streams(save(maker, "with song")));
    }

    /**
     * Opens the music list from the maker, plays the song (if any), pauses it by a second tap, and
     * applies what the list holds as current.
     */
    private static void chooseSong(VideoMakerActivity maker, String title) throws Exception {
        // The Music tab's panel shows, and its song bar takes a tap.
        ((TabLayout) maker.findViewById(R.id.tabsToolsMenu)).getTabAt(1).select();
        View bar = maker.findViewById(R.id.rlAddMusic);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // A down and then an up at the bar's centre, sent through the decor view, reach the bar as
        // a real touch; getLocationInWindow supplies the window coordinates.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            maker.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + bar.getWidth() / 2f, at[1] + bar.getHeight() / 2f, 0));
        }
        // The tap may be handled later, so this waits until the maker has asked for an activity
        // result.
        waitFor(() -> shadowOf(maker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(maker).getNextStartedActivityForResult();
        MusicActivity music = launch(MusicActivity.class, request.intent);
        ListView list = music.findViewById(R.id.recycler_allSongs);
        waitFor(() -> list.getChildCount() == 2);
        if (title != null) {
            // Long song is listed first at row 0, and Short song at row 1.
            int row = title.startsWith("Long") ? 0 : 1;
            assertEquals(row == 0 ? "0:20 | The Testers" : "0:01 | The Testers", ((TextView) list.getChildAt(row)
                    .findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString());
            View playPause = music.findViewById(R.id.bottombar_play);
            list.getChildAt(row).performClick();
            assertEquals(title, SongPicker.getInstance().getCurrentSong().getTitle());
            assertFalse(SongPicker.getInstance().isPaused());
            // The play/pause view's private playing flag is read by reflection.
            assertTrue(ReflectionHelpers.getField(playPause, "playing"));
            // A second tap on the same row pauses the song rather than restarting it.
            list.getChildAt(row).performClick();
            assertTrue(SongPicker.getInstance().isPaused());
            assertFalse(ReflectionHelpers.getField(playPause, "playing"));
        }
        music.findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // Hands the OK result back to the maker as the system would; that is what makes the maker
        // apply the current song.
        shadowOf(maker).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }
}
