/*
 * Holds a scene lesson: an ordered list of scenes, a list of TestBean entries and a type code.
 * Only SceneBean is Parcelable, so single scenes can be handed between Android components while
 * the outer entity, with its test list and type, can't. Besides its media and text fields, each
 * SceneBean carries three navigation flags that start false and change only through their setters;
 * nothing here derives them from a scene's place in the list.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * scene
 * - audio     音频地址
 * - image     图片
 */
public class CourseGsonSceneEntity {

    /**
     * getScene returns this list itself, so changes a caller makes to it are seen by every holder
     * of the entity.
     */
    private List<SceneBean> scene;
    private List<TestBean> test;
    private int type;

    public List<SceneBean> getScene() {
        return scene;
    }

    public List<TestBean> getTest() {
        return test;
    }

    public int getType() {
        return type;
    }

    public void setScene(List<SceneBean> scene) {
        this.scene = scene;
    }

    public void setTest(List<TestBean> test) {
        this.test = test;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class SceneBean implements Parcelable{
        private String audio;
        private String gif;
        private String gif_stop;
        private String text;
        private String image;

        /**
         * These three flags are written to and read from the parcel, so a scene keeps them when it
         * crosses a Parcel.
         */
        private boolean isHasNext = false;
        private boolean isHasLast = false;
        private boolean isEnd = false;
        /**
         * Declared explicitly because the Parcel constructor below would otherwise remove the
         * implicit no-argument one.
         */
        public SceneBean() {
            super();
        }

        public String getAudio() {
            return audio;
        }

        public String getGif() {
            return gif;
        }

        public String getGif_stop() {
            return gif_stop;
        }

        public String getImage() {
            return image;
        }

        public String getText() {
            return text;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public boolean isHasLast() {
            return isHasLast;
        }

        public boolean isHasNext() {
            return isHasNext;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }

        public void setGif(String gif) {
            this.gif = gif;
        }

        public void setGif_stop(String gif_stop) {
            this.gif_stop = gif_stop;
        }

        public void setHasLast(boolean hasLast) {
            isHasLast = hasLast;
        }

        public void setHasNext(boolean hasNext) {
            isHasNext = hasNext;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            // Zero says the written data holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the wire format: the Parcel constructor reads the same five strings
            // and three bytes in exactly this order, so reordering or adding a field on one side
            // only shifts every later value into the wrong field.
            dest.writeString(this.image);
            dest.writeString(this.audio);
            dest.writeString(this.gif);
            dest.writeString(this.gif_stop);
            dest.writeString(this.text);
            // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte(this.isHasNext ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isHasLast ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isEnd ? (byte) 1 : (byte) 0);
        }

        /**
         * Mirrors writeToParcel step by step; a null string written there comes back as null here.
         */
        public SceneBean(Parcel in) {
            this.image = in.readString();
            this.audio = in.readString();
            this.gif = in.readString();
            this.gif_stop = in.readString();
            this.text = in.readString();
            this.isHasNext = in.readByte() != 0;
            this.isHasLast = in.readByte() != 0;
            this.isEnd = in.readByte() != 0;
        }

        /**
         * Android finds this static field by the name CREATOR to rebuild SceneBean objects and
         * arrays from a Parcel; newArray only allocates, leaving every slot null.
         */
        public static final Creator<SceneBean> CREATOR = new Creator<SceneBean>() {
            @Override
            public SceneBean createFromParcel(Parcel source) {
                return new SceneBean(source);
            }

            @Override
            public SceneBean[] newArray(int size) {
                return new SceneBean[size];
            }
        };
    }
}
