/*
 * Carries one study step's eight string fields and makes them Parcelable, so they can travel in an
 * Intent or Bundle. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order, and Android uses CREATOR to rebuild an instance from a Parcel. Any field that is added or
 * reordered must be changed in both methods together.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A word or sentence step of a textbook course: word, meaning, phonetics, audio, image and Chinese sentence.
 */
public class CourseCommonNceEntity implements Parcelable {
    private String word;
    private String explain;
    private String yinbiao;
    /**
     * Has a setter but no getter, yet it still travels through the parcel in fourth position, so
     * both parcel methods must keep it.
     */
    private String phone;
    private String word_audio;
    private String word_image;
    private String sentence_audio;
    private String sentence_cn;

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

    public String getYinbiao() {
        return yinbiao;
    }

    public void setYinbiao(String yinbiao) {
        this.yinbiao = yinbiao;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getSentence_audio() {
        return sentence_audio;
    }

    public void setSentence_audio(String sentence_audio) {
        this.sentence_audio = sentence_audio;
    }

    public String getSentence_cn() {
        return sentence_cn;
    }

    public void setSentence_cn(String sentence_cn) {
        this.sentence_cn = sentence_cn;
    }

    public CourseCommonNceEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: word, explain, yinbiao, phone, word_audio,
     * word_image, sentence_audio, sentence_cn. A Parcel stores no field names, so a swapped pair
     * would silently put, for example, the audio path into word_image.
     */
    protected CourseCommonNceEntity(Parcel in) {
        this.word = in.readString();
        this.explain = in.readString();
        this.yinbiao = in.readString();
        this.phone = in.readString();
        this.word_audio = in.readString();
        this.word_image = in.readString();
        this.sentence_audio = in.readString();
        this.sentence_cn = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.word);
        dest.writeString(this.explain);
        dest.writeString(this.yinbiao);
        dest.writeString(this.phone);
        dest.writeString(this.word_audio);
        dest.writeString(this.word_image);
        dest.writeString(this.sentence_audio);
        dest.writeString(this.sentence_cn);
    }

    /**
     * Android looks up this static field by name to unparcel the class; newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Parcelable.Creator<CourseCommonNceEntity> CREATOR = new Parcelable.Creator<CourseCommonNceEntity>() {
        @Override
        public CourseCommonNceEntity createFromParcel(Parcel source) {
            return new CourseCommonNceEntity(source);
        }

        @Override
        public CourseCommonNceEntity[] newArray(int size) {
            return new CourseCommonNceEntity[size];
        }
    };
}
