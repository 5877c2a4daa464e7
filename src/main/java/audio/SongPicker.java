/*
 * Keeps one shared MediaPlayer and the last song asked to play. Each play releases the old player
 * first, so only one song plays at a time. A song that fails to load leaves no player behind but
 * still becomes the current song.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.List;

/** Plays the chosen song; the last one played stays the current song. */
public class SongPicker {
    private static final SongPicker instance = new SongPicker();
    private MediaPlayer player;
    private Song currentSong;
    private boolean paused = true;

    public static SongPicker getInstance() {
        return instance;
    }

    /** Plays song, one of songs. */
    public void playSongs(List<Song> songs, Song song, int filter, int albumId) {
        release();
        currentSong = song;
        try {
            player = new MediaPlayer();
            player.setDataSource(song.getPath());
            // prepare blocks the calling thread until the file is ready to play.
            player.prepare();
            player.start();
            paused = false;
        } catch (Exception e) {
            Log.e("SongPicker", "Can't play " + song.getPath(), e);
            release();
        }
    }

    public void pause(Song song) {
        // Only the current song's player is paused, but paused becomes true either way.
        if (player != null && isCurrentSong(song)) {
            player.pause();
        }
        paused = true;
    }

    public void resume(Song song) {
        // Without a player, the song starts again from the beginning; with one, the existing
        // player resumes whatever song it already holds.
        if (player == null) {
            playSongs(null, song, 0, -1);
        } else {
            player.start();
            paused = false;
        }
    }

    /** Stops and releases the player; the current song stays. */
    public void stop(Context context, boolean releasePlayer, boolean keepSong) {
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCurrentSong(Song song) {
        return song != null && currentSong != null && song.getId() == currentSong.getId();
    }

    public Song getCurrentSong() {
        return currentSong;
    }
}
