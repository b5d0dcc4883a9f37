/*
 * Carries a title, a subcategory key and a count, made Parcelable so it can be passed between
 * Android components. The two strings and the int are written and read in the same fixed order,
 * and CREATOR rebuilds instances from the stream.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of a program's items: its title, the subcategory it filters on and the number of items.
 */
public class ProgramItemSubcategoryEntity implements Parcelable {
    private String title;
    private String subcategory;
    /**
     * Plain int that defaults to 0, carried through the parcel with writeInt and readInt.
     */
    private int num;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ProgramItemSubcategoryEntity() {
    }

    /**
     * Reads title and subcategory, then num with readInt, matching writeToParcel. Putting readInt
     * where a readString belongs would misalign the stream and corrupt every value after it.
     */
    protected ProgramItemSubcategoryEntity(Parcel in) {
        this.title = in.readString();
        this.subcategory = in.readString();
        this.num = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subcategory);
        dest.writeInt(this.num);
    }

    public static final Parcelable.Creator<ProgramItemSubcategoryEntity> CREATOR = new Parcelable.Creator<ProgramItemSubcategoryEntity>() {
        @Override
        public ProgramItemSubcategoryEntity createFromParcel(Parcel source) {
            return new ProgramItemSubcategoryEntity(source);
        }

        @Override
        public ProgramItemSubcategoryEntity[] newArray(int size) {
            return new ProgramItemSubcategoryEntity[size];
        }
    };
}
