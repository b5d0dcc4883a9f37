/*
 * Holds an event's code, message, extra text, time string and integer type, and lets Android pass
 * it between components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * five fields in the same order, because Parcel data carries no field names.
 */
package com.zalravia.common.util.rx.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WxEvent implements Parcelable {
    public String code;
    public String message;
    public String extra;
    public String time;
    public int type;

    /**
     * Reads the fields in the exact order writeToParcel writes them, so adding a field means
     * changing both places.
     */
    public WxEvent(Parcel in) {
        code = in.readString();
        message = in.readString();
        extra = in.readString();
        time = in.readString();
        type = in.readInt();
    }

    public String getMessage() {
        return message;
    }


    public String getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(code);
        parcel.writeString(message);
        parcel.writeString(extra);
        parcel.writeString(time);
        parcel.writeInt(type);
    }

    public static final Parcelable.Creator<WxEvent> CREATOR = new Parcelable.Creator<WxEvent>() {
        @Override
        public WxEvent createFromParcel(Parcel in) {
            return new WxEvent(in);
        }

        @Override
        public WxEvent[] newArray(int size) {
            return new WxEvent[size];
        }
    };
}
