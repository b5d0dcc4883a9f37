/*
 * Holds one word record (English and Chinese text, a word flag, a numeric update time, a date
 * string, a pronunciation string and a delete flag) and lets it travel in an Android Parcel.
 * writeToParcel and the Parcel constructor handle the same seven fields in the same order, and
 * CREATOR calls that constructor when a Parcel is read back.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleWordEntity implements Parcelable {

    private String en,cn;
    private boolean isWord;
    private long updata_time;
    private String date;
    private String prun;
    private boolean isDelete;

    /**
     * Leaves strings null, flags false and the time 0; it has to be declared because declaring the
     * Parcel constructor removes Java's implicit no-arg one.
     */
    public SimpleWordEntity() {}

    public String getCn() {
        return cn;
    }
    /**
     * getData and setData read and write the date field despite the different name.
     */
    public String getData() {
        return date;
    }
    public String getEn() {
        return en;
    }
    public String getPrun() {
        return prun;
    }
    public long getUpdata_time() {
        return updata_time;
    }
    public boolean isDelete() {
        return isDelete;
    }
    public boolean isWord() {
        return isWord;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }
    public void setData(String date) {
        this.date = date;
    }
    public void setDelete(boolean delete) {
        isDelete = delete;
    }
    public void setEn(String en) {
        this.en = en;
    }
    public void setIsWord(boolean word) {
        isWord = word;
    }
    public void setPrun(String prun) {
        this.prun = prun;
    }
    public void setUpdata_time(long updata_time) {
        this.updata_time = updata_time;
    }
    @Override
    public String toString() {
        return "SimpleWordEntity{" +
                "en='" + en + '\'' +
                ", cn='" + cn + '\'' +
                ", isWord=" + isWord +
                ", updata_time=" + updata_time +
                ", date='" + date + '\'' +
                ", prun='" + prun + '\'' +
                ", isDelete=" + isDelete +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in SimpleWordEntity(Parcel) exactly; a Parcel
        // stores no field names, so changing one side only shifts every later value.
        dest.writeString(this.en);
        dest.writeString(this.cn);
        // Booleans go as a single byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isWord ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updata_time);
        dest.writeString(this.date);
        dest.writeString(this.prun);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
    }

    public SimpleWordEntity(Parcel in) {
        this.en = in.readString();
        this.cn = in.readString();
        this.isWord = in.readByte() != 0;
        this.updata_time = in.readLong();
        this.date = in.readString();
        this.prun = in.readString();
        this.isDelete = in.readByte() != 0;
    }

    public static final Creator<SimpleWordEntity> CREATOR = new Creator<SimpleWordEntity>() {
        @Override
        public SimpleWordEntity createFromParcel(Parcel source) {
            return new SimpleWordEntity(source);
        }

        @Override
        public SimpleWordEntity[] newArray(int size) {
            return new SimpleWordEntity[size];
        }
    };
}
