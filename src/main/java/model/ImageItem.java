/*
 * Holds a media store id and a file path, and can be passed between components as a Parcelable.
 * setPath can repoint the item to a working copy while the id stays the same.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of the device's media store, or a working copy of one.
 */
public class ImageItem implements Parcelable {
    private final long id;
    private String path;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then path, must match the read order in createFromParcel.
        dest.writeLong(id);
        dest.writeString(path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in.readLong(), in.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
