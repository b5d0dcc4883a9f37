/*
 * Carries a word, its explanation and its audio and image references as four strings, made
 * Parcelable so they can be passed between Android components. writeToParcel and the Parcel
 * constructor share one fixed field order, and CREATOR rebuilds instances from that stream.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A word step of a course: the word, its meaning, audio and image.
 */
public class CourseCommonWordEntity implements Parcelable {
    private String word;
    private String explain;
    private String word_audio;
    private String word_image;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getWord_audio() {
        return word_audio;
    }

    public void setWord_audio(String word_audio) {
        this.word_audio = word_audio;
    }

    public String getWord_image() {
        return word_image;
    }

    public void setWord_image(String word_image) {
        this.word_image = word_image;
    }

    public CourseCommonWordEntity() {
    }

    /**
     * Reads word, explain, word_audio and word_image in the order they were written. A new field
     * must be added to both methods at the same position.
     */
    protected CourseCommonWordEntity(Parcel in) {
        this.word = in.readString();
        this.explain = in.readString();
        this.word_audio = in.readString();
        this.word_image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.word);
        dest.writeString(this.explain);
        dest.writeString(this.word_audio);
        dest.writeString(this.word_image);
    }

    /**
     * Android looks this up by name; newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<CourseCommonWordEntity> CREATOR = new Parcelable.Creator<CourseCommonWordEntity>() {
        @Override
        public CourseCommonWordEntity createFromParcel(Parcel source) {
            return new CourseCommonWordEntity(source);
        }

        @Override
        public CourseCommonWordEntity[] newArray(int size) {
            return new CourseCommonWordEntity[size];
        }
    };
}
