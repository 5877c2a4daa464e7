/*
 * Queries the media store for songs on a new thread and delivers the list on the main thread to a
 * single static callback. The callback is read when the result arrives, not when the load starts.
 * So it must be set before results come back, and a later setCallback redirects results still
 * pending.
 */
package audio;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Locale;

/** Loads the device's songs from the media store off the main thread. */
public class SongLoader {
    public enum Filter { All }

    public interface Callback {
        void onSongsLoaded(ArrayList<Song> songs);
    }

    private static final SongLoader instance = new SongLoader();
    /**
     * Static and shared by all callers; when it is null, loaded results are dropped.
     */
    private static Callback callback;

    public static SongLoader getInstance() {
        return instance;
    }

    public static void setCallback(Callback callback) {
        SongLoader.callback = callback;
    }

    /** albumId -1 takes every album; a non-empty query keeps the titles that hold it. */
    public void loadSongs(final Context context, final int albumId, Filter filter, final String query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ArrayList<Song> songs = query(context, albumId, query);
            main.post(() -> {
                if (callback != null) callback.onSongsLoaded(songs);
            });
        }).start();
    }

    private static ArrayList<Song> query(Context context, int albumId, String query) {
        ArrayList<String> args = new ArrayList<>();
        // Starting from "1", which is always true, lets each filter be appended with " AND "
        // whatever came before it. With albumId 5 and query "love", the selection becomes "1 AND
        // album_id = ? AND title LIKE ?" with arguments "5" and "%love%".
        StringBuilder selection = new StringBuilder("1");
        if (albumId != -1) {
            selection.append(" AND ").append(MediaStore.Audio.Media.ALBUM_ID).append(" = ?");
            args.add(String.valueOf(albumId));
        }
        // query must not be null. Because this is an SQLite LIKE, any % or _ typed into it acts as
        // a wildcard.
        if (!query.isEmpty()) {
            selection.append(" AND ").append(MediaStore.Audio.Media.TITLE).append(" LIKE ?");
            args.add("%" + query + "%");
        }
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        ArrayList<Song> songs = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString(), args.toArray(new String[0]), MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // The column indices follow the projection order: id, title, artist, duration,
                // path.
                songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return songs;
    }

    /** ms as m:ss. */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        // 125000 ms gives 125 s, shown as "2:05". Minutes are not capped, so 3725000 ms shows as
        // "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
