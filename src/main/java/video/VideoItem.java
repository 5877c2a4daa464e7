/*
 * Carries one video's id, modification time, paths, name and play length between activities as a
 * Parcelable. writeToParcel writes the six fields in a fixed order, and CREATOR's createFromParcel
 * reads them back in that same order into a fresh item made with the empty constructor.
 */
package video;

import android.os.Parcel;
import android.os.Parcelable;

/** A video file: where it is, its name, when it was changed and how long it plays (ms). */
public class VideoItem implements Parcelable {
    private int id;
    private long dateModified;
    private String path;
    private String name;
    private String dataPath;
    private long duration;

    public VideoItem() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(dateModified);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(dataPath);
        dest.writeLong(duration);
    }

    /**
     * Android uses this to rebuild items, for example when a list comes back through
     * getParcelableArrayListExtra.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            VideoItem item = new VideoItem();
            item.id = in.readInt();
            item.dateModified = in.readLong();
            item.path = in.readString();
            item.name = in.readString();
            item.dataPath = in.readString();
            item.duration = in.readLong();
            return item;
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
