/*
 * Wraps one DatasBean payload with a message and an integer status. The payload carries day, state
 * and title values plus a list of sections whose element type is CourseSectionEntity.DatasBean, so
 * a section here is the same class as a section there. Every field is a plain getter and setter
 * pair with no checks.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

public class CourseTodayEntity {

    private DatasBean datas;
    private String message;
    private int status;

    public DatasBean getDatas() {
        return datas;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DatasBean {

        private String day;
        private int state;
        private String title;
        /**
         * setSections keeps the list reference it is given without copying, so later changes to
         * that list show through getSections; the field is null until set.
         */
        private List<CourseSectionEntity.DatasBean> sections;

        public String getDay() {
            return day;
        }

        public int getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public List<CourseSectionEntity.DatasBean> getSections() {
            return sections;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSections(List<CourseSectionEntity.DatasBean>  sections) {
            this.sections = sections;
        }

    }
}
