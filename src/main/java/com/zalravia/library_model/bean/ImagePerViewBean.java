/*
 * Carries an image address and its thumbnail's screen bounds to the preview library through
 * IThumbViewInfo. It implements Parcelable so it can travel in a Bundle or Intent.
 */
package com.zalravia.library_model.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * An image for the full-screen preview: its url and the screen bounds of its thumbnail.
 */
public class ImagePerViewBean implements IThumbViewInfo {
    private String url;
    /**
     * Null until setBounds is called; a null Rect is written to the Parcel and read back as null.
     */
    private Rect bounds;

    public ImagePerViewBean(String url) {
        this.url = url;
    }

    /**
     * Reads fields in the order writeToParcel writes them, url then bounds. Changing one order
     * without the other corrupts the values.
     */
    protected ImagePerViewBean(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Always null, since this bean describes only an image.
     */
    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Parcelable.Creator<ImagePerViewBean> CREATOR = new Parcelable.Creator<ImagePerViewBean>() {
        @Override
        public ImagePerViewBean createFromParcel(Parcel source) {
            return new ImagePerViewBean(source);
        }

        @Override
        public ImagePerViewBean[] newArray(int size) {
            return new ImagePerViewBean[size];
        }
    };
}
