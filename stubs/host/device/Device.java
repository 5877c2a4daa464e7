package device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device, which Robolectric does not have: puts real files into Robolectric's
 * media store as the device's images, videos and songs, and tells the platform's media readers
 * (MediaMetadataRetriever, MediaPlayer) their durations and whether they have sound, read by the
 * machine's ffprobe, which also gives the songs' titles and artists from their tags.
 */
public class Device {

    /** Adds each file (.jpg, .mp4 or .mp3) to the media store under relativePath; returns their paths. */
    public static List<String> addMedia(Context context, String relativePath, File... files) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            boolean image = name.endsWith(".jpg"), video = name.endsWith(".mp4");
            Uri collection = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, image ? "image/jpeg" : video ? "video/mp4" : "audio/mpeg");
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
            long ms = image ? 0 : duration(file.getPath());
            if (!image) {
                values.put(MediaStore.MediaColumns.DURATION, ms);
                // As a media scanner does, the title and artist come from the file's tags where it has them.
                for (String tag : new String[]{MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.ARTIST}) {
                    String value = ffprobe(file.getPath(), "-show_entries", "format_tags=" + tag);
                    if (!value.isEmpty()) {
                        values.put(tag, value);
                    }
                }
            }
            Uri uri = resolver.insert(collection, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                out.write(Files.readAllBytes(file.toPath()));
            }
            String path;
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                cursor.moveToFirst();
                path = cursor.getString(0);
            }
            if (!image) {
                register(path, ms);
            }
            paths.add(path);
        }
        return paths;
    }

    /**
     * Tells MediaMetadataRetriever and MediaPlayer the file's duration, and the retriever whether it
     * has sound, by its path or file: uri.
     */
    public static long probe(String path) throws IOException {
        long ms = duration(path);
        register(path, ms);
        return ms;
    }

    /** The file's duration in ms, read by ffprobe. */
    public static long duration(String path) throws IOException {
        return Math.round(Double.parseDouble(ffprobe(path, "-show_entries", "format=duration")) * 1000);
    }

    /** What ffprobe prints, as bare values, of the file for the options. */
    public static String ffprobe(String path, String... options) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0"));
        command.addAll(Arrays.asList(options));
        command.add(path);
        return new String(new ProcessBuilder(command).start().getInputStream().readAllBytes()).trim();
    }

    private static void register(String path, long ms) throws IOException {
        boolean sound = !ffprobe(path, "-select_streams", "a", "-show_entries", "stream=index").isEmpty();
        for (String source : new String[]{path, Uri.fromFile(new File(path)).toString()}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            if (sound) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        }
    }
}
