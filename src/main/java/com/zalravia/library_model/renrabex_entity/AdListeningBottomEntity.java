/*
 * Plain holder for the response: a status code and a list of nested DatasBean items. Each item
 * holds three strings, exposed through getters and setters named after the snake_case fields.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * Banner ads under the listening player: status 1001 means datas holds the ads.
 */
public class AdListeningBottomEntity {
    private int status;
    /**
     * Null until setDatas is called, so callers check it before iterating.
     */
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
     * One banner ad: image, title and its web link for Android.
     */
    public static class DatasBean {
        /**
         * The underscores in these field names carry over into the accessor names, as in
         * getBanner_img.
         */
        private String banner_img;
        private String title;
        private String ad_url_android;

        public String getBanner_img() {
            return banner_img;
        }

        public void setBanner_img(String banner_img) {
            this.banner_img = banner_img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAd_url_android() {
            return ad_url_android;
        }

        public void setAd_url_android(String ad_url_android) {
            this.ad_url_android = ad_url_android;
        }
    }
}
