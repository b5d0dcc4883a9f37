/*
 * Holds a list of section entries with a message and a status code; each entry carries ids,
 * prefixes, title, resource, icons, order, score, state, time and version. Only the inner
 * DatasBean is Parcelable: writeToParcel and the Parcel constructor share one fixed sequence of
 * eight strings, four ints and one float, so an entry crosses an Android Parcel with every field
 * restored. The outer wrapper offers plain getters and setters and hands its list out by
 * reference.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseSectionEntity {

    /**
     * getDatas returns this list itself, not a copy.
     */
    private List<DatasBean> datas;

    private String message;

    private int status;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DatasBean implements Parcelable{

        private String icon;
        private String icon_lock;
        private String id;
        private String lesson_prefix;
        /**
         * The entry's own message, separate from the outer message field.
         */
        private String message;
        private int order_no;
        private String prefix;
        private String resource;
        /**
         * Unlike the lesson and course entries, score here is a float; it and the int fields
         * default to 0 when unset.
         */
        private float score;
        private int state;
        private int time;
        private String title;
        private int version;

        /**
         * Explicit empty constructor, kept because declaring the Parcel constructor removes the
         * implicit one.
         */
        public DatasBean() {
            super();
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_lock() {
            return icon_lock;
        }

        public String getId() {
            return id;
        }

        public String getLesson_prefix() {
            return lesson_prefix;
        }

        public String getMessage() {
            return message;
        }

        public int getOrder_no() {
            return order_no;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getResource() {
            return resource;
        }

        public float getScore() {
            return score;
        }

        public int getState() {
            return state;
        }

        public int getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public int getVersion() {
            return version;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIcon_lock(String icon_lock) {
            this.icon_lock = icon_lock;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLesson_prefix(String lesson_prefix) {
            this.lesson_prefix = lesson_prefix;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOrder_no(int order_no) {
            this.order_no = order_no;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public int describeContents() {
            // Zero: the entry writes no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order: id, prefix, lesson_prefix, title, resource, order_no, icon, score, state,
            // time, message, icon_lock, version; DatasBean(Parcel) must read the same types in the
            // same positions. Strings, ints and the float are mixed, so a change on one side
            // shifts later reads into the wrong type: dropping the order_no write, for example,
            // makes the reader take the icon string's data as order_no.
            dest.writeString(this.id);
            dest.writeString(this.prefix);
            dest.writeString(this.lesson_prefix);
            dest.writeString(this.title);
            dest.writeString(this.resource);
            dest.writeInt(this.order_no);
            dest.writeString(this.icon);
            // writeFloat keeps the fraction, so a score of 87.5 comes back as 87.5, not rounded.
            dest.writeFloat(this.score);
            dest.writeInt(this.state);
            dest.writeInt(this.time);
            dest.writeString(this.message);
            dest.writeString(this.icon_lock);
            dest.writeInt(this.version);
        }

        /**
         * Mirrors writeToParcel step by step; null strings round-trip as null.
         */
        public DatasBean(Parcel in) {
            this.id = in.readString();
            this.prefix = in.readString();
            this.lesson_prefix = in.readString();
            this.title = in.readString();
            this.resource = in.readString();
            this.order_no = in.readInt();
            this.icon = in.readString();
            this.score = in.readFloat();
            this.state = in.readInt();
            this.time = in.readInt();
            this.message = in.readString();
            this.icon_lock = in.readString();
            this.version = in.readInt();
        }

        /**
         * Required by Android's Parcelable contract and looked up by this name; newArray returns
         * an array of null slots.
         */
        public static final Creator<DatasBean> CREATOR = new Creator<DatasBean>() {
            @Override
            public DatasBean createFromParcel(Parcel source) {
                return new DatasBean(source);
            }

            @Override
            public DatasBean[] newArray(int size) {
                return new DatasBean[size];
            }
        };
    }
}
