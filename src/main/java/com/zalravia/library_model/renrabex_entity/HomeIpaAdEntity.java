/*
 * Wraps a list of ad records behind a status code; each record holds six strings for an icon,
 * title, teacher, description, labels and a link. The beans store exactly what they are given and
 * do no parsing, validation or defaulting.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * Course ads of the discovery pages: status 1001 means datas holds the ads.
 */
public class HomeIpaAdEntity {
    private int status;
    private List<DatasBean> datas;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * One course ad: cover icon, title, teacher, description, comma-separated labels and its web link.
     */
    public static class DatasBean {
        private String icon;
        private String title;
        private String teacher;
        private String desc;
        /**
         * Kept as one raw string; any split into separate labels is left to the caller, which must
         * handle null and empty values.
         */
        private String labels;
        /**
         * Stored as given with no format check; callers that open it must cope with a null or
         * malformed value.
         */
        private String ad_url;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getAd_url() {
            return ad_url;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }
    }
}
