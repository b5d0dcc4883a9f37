/*
 * Holds a sentence lesson as a type code and a list of sentence items, each with its text,
 * translation, media addresses, tips and its own TestBean list. Only the inner DatasBean is
 * Parcelable; it writes six strings and then the test list, and its Parcel constructor reads them
 * back in the same order. The outer entity's getters and setters do no checks.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * datas
 * - explain         意思
 * - sentence_audio  音频地址
 * - sentence_cn     中文
 * - sentence_image  图片
 */
public class CourseGsonSentenceEntity {
    /**
     * Returned as-is by getDatas, so a caller's changes to the list show up in the entity.
     */
    private List<DatasBean> datas;
    private int type;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public int getType() {
        return type;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class DatasBean implements Parcelable{
        private String explain;
        private String sentence;
        private String sentence_audio;
        private String sentence_cn;
        private String sentence_image;
        private String tips;
        private List<TestBean> test;

        /**
         * Kept so the bean can still be built empty, since declaring the Parcel constructor
         * removes the implicit default.
         */
        public DatasBean() {
            super();
        }

        public String getExplain() {
            return explain;
        }

        public String getSentence() {
            return sentence;
        }

        public String getSentence_audio() {
            return sentence_audio;
        }

        public String getSentence_cn() {
            return sentence_cn;
        }

        public String getSentence_image() {
            return sentence_image;
        }

        public List<TestBean> getTest() {
            return test;
        }

        public String getTips() {
            return tips;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        public void setSentence_audio(String sentence_audio) {
            this.sentence_audio = sentence_audio;
        }

        public void setSentence_cn(String sentence_cn) {
            this.sentence_cn = sentence_cn;
        }

        public void setSentence_image(String sentence_image) {
            this.sentence_image = sentence_image;
        }

        public void setTest(List<TestBean> test) {
            this.test = test;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        @Override
        public int describeContents() {
            // Zero: no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These writes must match the reads in DatasBean(Parcel): sentence, explain,
            // sentence_audio, sentence_image, sentence_cn, tips, then test. This differs from the
            // field declaration order, so keep the two methods in step with each other rather than
            // with the field list.
            dest.writeString(this.sentence);
            dest.writeString(this.explain);
            dest.writeString(this.sentence_audio);
            dest.writeString(this.sentence_image);
            dest.writeString(this.sentence_cn);
            dest.writeString(this.tips);
            // writeTypedList writes the list size and then each TestBean through its own
            // writeToParcel; a null list is recorded as absent.
            dest.writeTypedList(this.test);
        }

        public DatasBean(Parcel in) {
            this.sentence = in.readString();
            this.explain = in.readString();
            this.sentence_audio = in.readString();
            this.sentence_image = in.readString();
            this.sentence_cn = in.readString();
            this.tips = in.readString();
            // createTypedArrayList builds a fresh ArrayList through TestBean.CREATOR, or returns
            // null when the list was written as null, so test can be null after unparcelling.
            this.test = in.createTypedArrayList(TestBean.CREATOR);
        }

        /**
         * Required by Android's Parcelable contract; the framework finds it by this name, and
         * newArray leaves every slot null.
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
