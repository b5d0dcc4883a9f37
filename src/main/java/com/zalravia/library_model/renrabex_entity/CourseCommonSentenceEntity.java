/*
 * Carries one course sentence with its explanation, audio and image references and a tips text, as
 * five strings that travel through a Parcel. The Parcel constructor reads them in the same order
 * writeToParcel writes them, and CREATOR lets Android rebuild instances and arrays on the
 * receiving side.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sentence step of a course: the sentence, its meaning, audio, image and tips.
 */
public class CourseCommonSentenceEntity implements Parcelable {
    private String sentence;
    private String explain;
    private String sentence_audio;
    private String sentence_image;
    private String tips;

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getSentence_audio() {
        return sentence_audio;
    }

    public void setSentence_audio(String sentence_audio) {
        this.sentence_audio = sentence_audio;
    }

    public String getSentence_image() {
        return sentence_image;
    }

    public void setSentence_image(String sentence_image) {
        this.sentence_image = sentence_image;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public CourseCommonSentenceEntity() {
    }

    /**
     * The order must match writeToParcel exactly: sentence, explain, sentence_audio,
     * sentence_image, tips. A null string written on one side reads back as null on the other.
     */
    protected CourseCommonSentenceEntity(Parcel in) {
        this.sentence = in.readString();
        this.explain = in.readString();
        this.sentence_audio = in.readString();
        this.sentence_image = in.readString();
        this.tips = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sentence);
        dest.writeString(this.explain);
        dest.writeString(this.sentence_audio);
        dest.writeString(this.sentence_image);
        dest.writeString(this.tips);
    }

    /**
     * Parcelable requires this exact name. createFromParcel delegates to the protected
     * constructor, so all field decoding stays in one place.
     */
    public static final Parcelable.Creator<CourseCommonSentenceEntity> CREATOR = new Parcelable.Creator<CourseCommonSentenceEntity>() {
        @Override
        public CourseCommonSentenceEntity createFromParcel(Parcel source) {
            return new CourseCommonSentenceEntity(source);
        }

        @Override
        public CourseCommonSentenceEntity[] newArray(int size) {
            return new CourseCommonSentenceEntity[size];
        }
    };
}
