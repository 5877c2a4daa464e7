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
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import audio.SongPicker;
import device.Device;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    @Test
    public void theChosenSongIsRepeatedOrCutToTheVideo() throws Exception {
        Device.addMedia(RuntimeEnvironment.getApplication(), "Music", new File(MEDIA, "long.mp3"), new File(MEDIA, "short.mp3"));
        VideoMakerActivity maker = make(2f, "photo1.jpg", "photo2.jpg", "photo3.jpg");
        Path merged = Paths.get(FileUtils.getVideoTmpFolder(), ".temp_video_audio.mp4");
        for (String title : new String[]{"short", "long"}) {
            chooseSong(maker, title);
            assertEquals(title, ((TextView) maker.findViewById(R.id.txt_playesongname)).getText().toString());
            waitForEncoding();
            assertEquals("video,audio", streams(merged));
            assertEquals(6000, Device.duration(merged.toString()), 400);
        }
        assertEquals("video,audio", streams(save(maker, "with song")));
    }

    /** Opens the music list from the maker, plays the song, pauses it by a second tap, and applies it. */
    private static void chooseSong(VideoMakerActivity maker, String title) throws Exception {
        maker.findViewById(R.id.rlAddMusic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(maker).getNextStartedActivityForResult();
        MusicActivity music = launch(MusicActivity.class, request.intent);
        ListView list = music.findViewById(R.id.recycler_allSongs);
        waitFor(() -> list.getChildCount() == 2);
        int row = title.equals("long") ? 0 : 1;
        list.getChildAt(row).performClick();
        assertEquals(title, SongPicker.getInstance().getCurrentSong().getTitle());
        assertFalse(SongPicker.getInstance().isPaused());
        list.getChildAt(row).performClick();
        assertTrue(SongPicker.getInstance().isPaused());
        music.findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        shadowOf(maker).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }
}
