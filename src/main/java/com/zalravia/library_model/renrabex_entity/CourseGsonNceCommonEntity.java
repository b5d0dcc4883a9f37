/*
 * Holds one lesson payload: a list of word items, two lesson-level tip strings, a type code and a
 * video address, all through plain getters and setters with no checks, defaults or derived values.
 * Data nests three levels: this entity, each DatasBean in datas, and the TestBean list inside each
 * item. Unlike the word and sentence entities beside it, neither level here implements Parcelable,
 * so this object can't be written to an Android Parcel.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * datas
 * -  explain        意思
 * -  word_audio     音频
 * -  sentence_cn    意思
 * -  word_image     图片
 * video             视频地址
 */
public class CourseGsonNceCommonEntity {

    /**
     * Null until set; getDatas hands back this same list, so a caller that adds or removes items
     * changes the entity.
     */
    private List<DatasBean> datas;
    /**
     * These two tips belong to the whole lesson and are kept apart from each item's tip_start and
     * tip_end.
     */
    private String tip_finish;
    private String tip_target;
    /**
     * Stays 0 until set; nothing in this class checks its value.
     */
    private int type;
    private String video;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public String getTip_finish() {
        return tip_finish;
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

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setTip_finish(String tip_finish) {
        this.tip_finish = tip_finish;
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

    /**
     * One item of the lesson, holding word-level and sentence-level strings; every field is null
     * until set.
     */
    public static class DatasBean {
        private String explain;
        private String phone;
        private String sentence_audio;
        private String sentence_cn;
        /**
         * May be null as well as empty, since nothing here fills a default, so readers need to
         * check both cases.
         */
        private List<TestBean> test;
        private String tip_end;
        private String tip_start;
        private String word;
        private String word_audio;
        private String word_image;
        private String yinbiao;

        public String getExplain() {
            return explain;
        }

        public String getPhone() {
            return phone;
        }

        public String getSentence_audio() {
            return sentence_audio;
        }

        public String getSentence_cn() {
            return sentence_cn;
        }

        public List<TestBean> getTest() {
            return test;
        }

        public String getTip_end() {
            return tip_end;
        }

        public String getTip_start() {
            return tip_start;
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

        public String getYinbiao() {
            return yinbiao;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSentence_audio(String sentence_audio) {
            this.sentence_audio = sentence_audio;
        }

        public void setSentence_cn(String sentence_cn) {
            this.sentence_cn = sentence_cn;
        }

        public void setTest(List<TestBean> test) {
            this.test = test;
        }

        public void setTip_end(String tip_end) {
            this.tip_end = tip_end;
        }

        public void setTip_start(String tip_start) {
            this.tip_start = tip_start;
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

        public void setYinbiao(String yinbiao) {
            this.yinbiao = yinbiao;
        }

    }
}
