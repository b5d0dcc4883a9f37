/*
 * Holds a message, a status code and a list of lesson entries, with each entry's fields reached
 * through plain getters and setters. Nothing here is Parcelable and no value is checked or
 * derived: status, order_no and state stay 0 and every reference stays null until set. Scores are
 * strings in this entity, so any arithmetic on them needs parsing by the caller.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

public class CourseLessonEntity {

    private String message;

    /**
     * getDatas returns this list itself, so callers share it with the entity.
     */
    private List<DatasBean> datas;
    private int status;

    public String getMessage() {
        return message;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DatasBean {

        private String category;
        private String course_prefix;
        private String icon;
        private String id;
        /**
         * Its accessors are isHead() and setHead(boolean), not getIsHead or setIsHead.
         */
        private boolean isHead;
        /**
         * The entry's own message, separate from the outer message field.
         */
        private String message;
        /**
         * Defaults to 0 when unset; nothing in this class sorts entries by it.
         */
        private int order_no;
        private String prefix;
        /**
         * score and total_score are strings, unlike the float score of the section entries, so
         * parse them before comparing or adding; a null or non-numeric value will fail a parse.
         */
        private String score;
        private int state;
        private String title;
        private String total_score;


        public String getCategory() {
            return category;
        }

        public String getCourse_prefix() {
            return course_prefix;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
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

        public String getScore() {
            return score;
        }

        public int getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal_score() {
            return total_score;
        }

        public boolean isHead() {
            return isHead;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCourse_prefix(String course_prefix) {
            this.course_prefix = course_prefix;
        }

        public void setHead(boolean head) {
            isHead = head;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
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

        public void setScore(String score) {
            this.score = score;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_score(String total_score) {
            this.total_score = total_score;
        }

    }
}
