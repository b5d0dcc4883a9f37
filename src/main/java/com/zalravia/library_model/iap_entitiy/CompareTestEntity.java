/*
 * Carries two strings and a flag between Android components as a Parcelable, writing and reading
 * the fields in one fixed order.
 */
package com.zalravia.library_model.iap_entitiy;

import android.os.Parcel;
import android.os.Parcelable;

public class CompareTestEntity implements Parcelable {

    private String str_top;
    private String str_bottom;
    private boolean isShow;


    public CompareTestEntity() {
    }


    public String getStr_bottom() {
        return str_bottom;
    }


    public String getStr_top() {
        return str_top;
    }


    public boolean isShow() {
        return isShow;
    }


    public void setShow(boolean show) {
        isShow = show;
    }

    public void setStr_bottom(String str_bottom) {
        this.str_bottom = str_bottom;
    }


    public void setStr_top(String str_top) {
        this.str_top = str_top;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: str_top, str_bottom, then the flag, or values
        // land in the wrong fields.
        dest.writeString(this.str_top);
        dest.writeString(this.str_bottom);
        // The boolean is written as a byte: true is 1 and false is 0.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
    }

    public CompareTestEntity(Parcel source) {
        this.str_top = source.readString();
        this.str_bottom = source.readString();
        // Any nonzero byte reads back as true, so the 1 written above restores true.
        this.isShow = source.readByte()
                != 0;
    }

    /**
     * The Parcelable contract requires this public static CREATOR; it rebuilds instances through
     * the Parcel constructor.
     */
    public static final Creator<CompareTestEntity> CREATOR = new Creator<CompareTestEntity>() {


        @Override
        public CompareTestEntity createFromParcel(Parcel source) {
            return new CompareTestEntity(source);
        }


        @Override
        public CompareTestEntity[] newArray(int size) {
            return new CompareTestEntity[size];
        }
    };
}
