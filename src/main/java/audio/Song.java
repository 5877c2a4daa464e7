/*
 * Holds one media-store song; only the path can change after construction.
 */
package audio;

/** A song of the device's media store. */
public class Song {
    private final long id;
    private final String title;
    private final String artist;
    /**
     * Kept as the media store's text value, in milliseconds. SongLoader.formatDuration takes a
     * long, so this must be parsed first.
     */
    private final String duration;
    private String path;

    public Song(long id, String title, String artist, String duration, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /** In ms. */
    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
