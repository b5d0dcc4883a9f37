/*
 * Makes the image a Parcelable value so lists of them can travel in intent extras.
 */
package com.elrivio.takephoto.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the MediaStore: its row id, display name, file path and whether it is selected.
 */
public class Image implements Parcelable {
    public long id;
    public String name;
    public String path;
    public boolean selected;

    public Image(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    protected Image(Parcel in) {
        // Reads in exactly the order writeToParcel writes: id, name, path, then the selected flag
        // as one byte (1 for true, 0 for false). Changing one side alone breaks unparceling.
        this(in.readLong(), in.readString(), in.readString(), in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field to rebuild single Images and arrays of them from a Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
