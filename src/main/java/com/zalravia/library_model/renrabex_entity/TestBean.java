/*
 * Carries one test item between Android components: a type, a word, media references as single
 * values and lists, a question with answers and options, English and Chinese string lists, text, a
 * score, a result and two paths. writeToParcel and the Parcel constructor move every field except
 * span in one fixed order, and CREATOR rebuilds an instance through that constructor.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import java.util.List;

public class TestBean implements Parcelable {
    private String type;
    private String word;
    private String image;
    private List<String> images;
    private String audio;
    private List<String> audios;
    private String explain_audio;
    private String question;
    private List<String> answer;
    private List<String> option;
    private List<String> en;
    private List<String> cn;
    private String text;
    /**
     * score is the only primitive field; it starts at 0 and travels through writeInt and readInt.
     */
    private int score;
    private String result;
    private String path_own;
    private String path_origin;
    /**
     * span is not written to the Parcel, so a TestBean rebuilt from one has a null span until the
     * caller sets it again.
     */
    private Spannable span;

    public TestBean() {
        this.score = 0;
    }

    public List<String> getAnswer() {
        return answer;
    }
    public String getAudio() {
        return audio;
    }
    public List<String> getAudios() {
        return audios;
    }
    public List<String> getCn() {
        return cn;
    }
    public List<String> getEn() {
        return en;
    }
    public String getExplain_audio() {
        return explain_audio;
    }
    public String getImage() {
        return image;
    }
    public List<String> getImages() {
        return images;
    }
    public List<String> getOption() {
        return option;
    }
    public String getPath_origin() {
        return path_origin;
    }
    public String getPath_own() {
        return path_own;
    }
    public String getQuestion() {
        return question;
    }
    public String getResult() {
        return result;
    }
    public int getScore() {
        return score;
    }
    public Spannable getSpan() {
        return span;
    }
    public String getText() {
        return text;
    }
    public String getType() {
        return type;
    }
    public String getWord() {
        return word;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }
    public void setAudio(String audio) {
        this.audio = audio;
    }
    public void setAudios(List<String> audios) {
        this.audios = audios;
    }
    public void setCn(List<String> cn) {
        this.cn = cn;
    }

    public void setEn(List<String> en) {
        this.en = en;
    }
    public void setExplain_audio(String explain_audio) {
        this.explain_audio = explain_audio;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setImages(List<String> images) {
        this.images = images;
    }
    public void setOption(List<String> option) {
        this.option = option;
    }
    public void setPath_origin(String path_origin) {
        this.path_origin = path_origin;
    }
    public void setPath_own(String path_own) {
        this.path_own = path_own;
    }
    public void setQuestion(String question) {
        this.question = question;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public void setSpan(Spannable span) {
        this.span = span;
    }
    public void setText(String text) {
        this.text = text;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        // 0 tells the framework the bean holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 17 values in a fixed order; each must line up with the matching read in
        // TestBean(Parcel), because readString and createStringArrayList just take the next value
        // in the stream.
        dest.writeString(this.type);
        dest.writeString(this.word);
        dest.writeString(this.image);
        // String lists go through writeStringList, which records a length before the items; a null
        // list is written as a marker and comes back as null.
        dest.writeStringList(this.images);
        dest.writeString(this.audio);
        dest.writeStringList(this.audios);
        dest.writeString(this.explain_audio);
        dest.writeString(this.question);
        dest.writeStringList(this.answer);
        dest.writeStringList(this.option);
        dest.writeStringList(this.en);
        dest.writeStringList(this.cn);
        dest.writeString(this.text);
        dest.writeInt(this.score);
        dest.writeString(this.result);
        // path_origin is written before path_own, the reverse of the field declarations; the
        // constructor reads them in the same swapped order, so change both sides together.
        dest.writeString(this.path_origin);
        dest.writeString(this.path_own);
    }

    public TestBean(Parcel in) {
        this.type = in.readString();
        this.word = in.readString();
        this.image = in.readString();
        // createStringArrayList returns a new ArrayList for each list, or null where null was
        // written.
        this.images = in.createStringArrayList();
        this.audio = in.readString();
        this.audios = in.createStringArrayList();
        this.explain_audio = in.readString();
        this.question = in.readString();
        this.answer = in.createStringArrayList();
        this.option = in.createStringArrayList();
        this.en = in.createStringArrayList();
        this.cn = in.createStringArrayList();
        this.text = in.readString();
        this.score = in.readInt();
        this.result = in.readString();
        this.path_origin = in.readString();
        this.path_own = in.readString();
    }

    /**
     * The Parcelable mechanism looks up this static field by name to rebuild TestBean objects and
     * arrays.
     */
    public static final Creator<TestBean> CREATOR = new Creator<TestBean>() {
        @Override
        public TestBean createFromParcel(Parcel source) {
            return new TestBean(source);
        }

        @Override
        public TestBean[] newArray(int size) {
            return new TestBean[size];
        }
    };
}
