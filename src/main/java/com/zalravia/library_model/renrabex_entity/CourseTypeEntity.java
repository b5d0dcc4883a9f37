/*
 * Carries one entry as an Android Parcelable: a type code, three strings, five nested objects and
 * five boolean flags, all stored as set. writeToParcel flattens the fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so any
 * added or moved field must change in both places. Three groups of int constants supply type
 * codes, and the type field does not record which group its value comes from.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseTypeEntity implements Parcelable {

    private String tip_target;
    private String video;
    private String baseUrl;
    /**
     * Defaults to 0, which matches Type_Gson_Word and no constant in the other two groups.
     */
    private int type;
    private CourseCommonWordEntity word;
    private CourseCommonSentenceEntity sentence;
    private CourseCommonSceneEntity scene;
    private CourseCommonNceEntity nceEntity;
    private TestBean test;
    private boolean isEnd = false;
    private boolean isHasNext = false;
    private boolean isHasLast = false;
    private boolean isActivePlay = false;
    private boolean isActiveRecord = false;

    /**
     * Codes 1 to 4 overlap the Type_Gson_ codes. For example, 1 is both Type_Test and
     * Type_Gson_Sentence, so a bare value is ambiguous unless the group is known.
     */
    public static final int Type_Test = 1;
    public static final int Type_Word = 2;
    public static final int Type_Sentence = 3;
    public static final int Type_Scene = 4;

    public static final int Type_Gson_Word = 0;
    public static final int Type_Gson_Sentence = 1;
    public static final int Type_Gson_Scene = 2;
    public static final int Type_Gson_Nce_Word_1 = 3;
    public static final int Type_Gson_Nce_Reading = 4;
    public static final int Type_Gson_Nce_Word_2 = 5;
    public static final int Type_Gson_Nce_Grammer = 6;

    /**
     * Negative codes and 10 to 14, so this group overlaps neither of the others.
     */
    public static final int Type_Nce_Target = -1;
    public static final int Type_Nce_Notice = -2;
    public static final int Type_Nce_Word_1 = 10;
    public static final int Type_Nce_Word_2 = 11;
    public static final int Type_Nce_Grammer = 12;
    public static final int Type_Nce_Read_Media = 13;
    public static final int Type_Nce_Read_Sentence = 14;

    public String getBaseUrl() {
        return baseUrl;
    }

    public CourseCommonNceEntity getNceEntity() {
        return nceEntity;
    }

    public CourseCommonSceneEntity getScene() {
        return scene;
    }

    public CourseCommonSentenceEntity getSentence() {
        return sentence;
    }

    public TestBean getTest() {
        return test;
    }

    public String getTip_target() {
        return tip_target;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public CourseCommonWordEntity getWord() {
        return word;
    }

    public boolean isActivePlay() {
        return isActivePlay;
    }

    public boolean isActiveRecord() {
        return isActiveRecord;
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

    public void setActivePlay(boolean activePlay) {
        isActivePlay = activePlay;
    }

    public void setActiveRecord(boolean activeRecord) {
        isActiveRecord = activeRecord;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setHasLast(boolean hasLast) {
        isHasLast = hasLast;
    }

    public void setHasNext(boolean hasNext) {
        isHasNext = hasNext;
    }

    public void setNceEntity(CourseCommonNceEntity nceEntity) {
        this.nceEntity = nceEntity;
    }

    public void setScene(CourseCommonSceneEntity scene) {
        this.scene = scene;
    }

    public void setSentence(CourseCommonSentenceEntity sentence) {
        this.sentence = sentence;
    }

    public void setTest(TestBean test) {
        this.test = test;
    }

    public void setTip_target(String tip_target) {
        this.tip_target = tip_target;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setWord(CourseCommonWordEntity word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        // Returns 0, the Parcelable value for contents that hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must equal the read order in the Parcel constructor; writing type before
        // baseUrl, for example, would make every later read take the wrong bytes.
        dest.writeString(this.tip_target);
        dest.writeString(this.video);
        dest.writeString(this.baseUrl);
        dest.writeInt(this.type);
        // writeParcelable also records each object's class name, which readParcelable uses to
        // rebuild it; a null object goes out and comes back as null.
        dest.writeParcelable(this.word, flags);
        dest.writeParcelable(this.sentence, flags);
        dest.writeParcelable(this.scene, flags);
        dest.writeParcelable(this.nceEntity, flags);
        dest.writeParcelable(this.test, flags);
        // Each flag becomes byte 1 or 0, and the constructor reads any nonzero byte as true.
        dest.writeByte(this.isEnd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHasNext ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHasLast ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActivePlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActiveRecord ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves references null, type 0 and all flags false; it must be declared because declaring
     * the Parcel constructor removes the implicit no-argument one.
     */
    public CourseTypeEntity() {
    }

    public CourseTypeEntity(Parcel in) {
        this.tip_target = in.readString();
        this.video = in.readString();
        this.baseUrl = in.readString();
        this.type = in.readInt();
        // Each nested object is read with its own class's loader so that the class name stored in
        // the parcel can be resolved.
        this.word = in.readParcelable(CourseCommonWordEntity.class.getClassLoader());
        this.sentence = in.readParcelable(CourseCommonSentenceEntity.class.getClassLoader());
        this.scene = in.readParcelable(CourseCommonSceneEntity.class.getClassLoader());
        this.nceEntity = in.readParcelable(CourseCommonNceEntity.class.getClassLoader());
        this.test = in.readParcelable(TestBean.class.getClassLoader());
        this.isEnd = in.readByte() != 0;
        this.isHasNext = in.readByte() != 0;
        this.isHasLast = in.readByte() != 0;
        this.isActivePlay = in.readByte() != 0;
        this.isActiveRecord = in.readByte() != 0;
    }

    /**
     * Static factory that the Android parcel machinery requires; createFromParcel delegates to the
     * Parcel constructor, and newArray returns a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<CourseTypeEntity> CREATOR = new Parcelable.Creator<CourseTypeEntity>() {
        @Override
        public CourseTypeEntity createFromParcel(Parcel source) {
            return new CourseTypeEntity(source);
        }

        @Override
        public CourseTypeEntity[] newArray(int size) {
            return new CourseTypeEntity[size];
        }
    };
}
