/*
 * Holds a word lesson: a type code and a list of word items, each carrying a word with its
 * meaning, audio and image, a sample sentence with its audio, image and translation, and its own
 * TestBean list. Only the inner DatasBean is Parcelable, so single items can be passed through an
 * Android Parcel while the outer entity can't. writeToParcel and the Parcel constructor walk the
 * fields in one shared order, eight strings then the test list; that order is the only link
 * between them and must be kept when fields change.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * datas
 * -  explain        意思
 * -  word_audio     音频
 * -  word_image     图片
 * -  sentence_cn    中文
 */
public class CourseGsonWordEntity {

    /**
     * getDatas returns this same list, not a copy.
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

    public static class DatasBean implements Parcelable {
        private String word;
        private String explain;
        private String word_audio;
        private String word_image;
        private String sentence;
        private String sentence_audio;
        private String sentence_image;
        private String sentence_cn;
        private List<TestBean> test;

        /**
         * Declaring the Parcel constructor removes the implicit no-argument one, so this explicit
         * empty constructor must stay for code that builds an item by hand.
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

        public String getWord() {
            return word;
        }

        public String getWord_audio() {
            return word_audio;
        }

        public String getWord_image() {
            return word_image;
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

        public void setWord(String word) {
            this.word = word;
        }

        public void setWord_audio(String word_audio) {
            this.word_audio = word_audio;
        }

        public void setWord_image(String word_image) {
            this.word_image = word_image;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so this returns zero.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as word, explain, word_audio, word_image, sentence, sentence_audio,
            // sentence_image, sentence_cn, then test; for example, swapping the word_audio and
            // word_image writes without changing the reads would put the image address into
            // word_audio after a round trip.
            dest.writeString(this.word);
            dest.writeString(this.explain);
            dest.writeString(this.word_audio);
            dest.writeString(this.word_image);
            dest.writeString(this.sentence);
            dest.writeString(this.sentence_audio);
            dest.writeString(this.sentence_image);
            dest.writeString(this.sentence_cn);
            // A null test list is written as absent and read back as null, not as an empty list.
            dest.writeTypedList(this.test);
        }

        /**
         * Each readString pairs with the writeString at the same position in writeToParcel; nulls
         * round-trip as null.
         */
        public DatasBean(Parcel in) {
            this.word = in.readString();
            this.explain = in.readString();
            this.word_audio = in.readString();
            this.word_image = in.readString();
            this.sentence = in.readString();
            this.sentence_audio = in.readString();
            this.sentence_image = in.readString();
            this.sentence_cn = in.readString();
            this.test = in.createTypedArrayList(TestBean.CREATOR);
        }

        /**
         * The Android framework looks this field up by name when rebuilding items; newArray
         * returns an array whose slots are all null.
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
