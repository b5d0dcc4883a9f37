/*
 * Holds a list of DatasBean items with a message and an integer status. Each item is a flat record
 * of strings, ints, a double and three Object-typed fields, exposed only through getters and
 * setters with no validation or derived values. Field names keep their snake_case spelling, so any
 * code that maps values onto fields by name depends on them staying exactly as written.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

public class DiscoverAdEntity {

    private String message;
    private int status;
    /**
     * setDatas stores the given list reference without copying, so the caller and this object
     * share one list; the field stays null until set.
     */
    private List<DatasBean> datas;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        /**
         * The _android and _ios fields come in independent pairs; nothing here picks one by
         * platform or checks that the two agree.
         */
        private String ad_url_android;
        private String ad_url_ios;
        private String appid;
        /**
         * Typed as Object, so it accepts a value of any type; readers must check the runtime type
         * before casting, and the same holds for program_prefix and updateTime.
         */
        private Object banner_img;
        private int build_android;
        private int build_ios;
        private String description;
        /**
         * Stored as a plain int rather than a boolean; this class gives no meaning to its values,
         * and it is 0 when never set.
         */
        private int hide_inreview;
        private String icon_img;
        private String id;
        /**
         * A double, so it can hold fractional values; it is 0.0 when never set.
         */
        private double order_no;
        private String prefix;
        private Object program_prefix;
        private String title;
        /**
         * No constants for this code are defined in this class; it defaults to 0.
         */
        private int type;
        private Object updateTime;

        public String getAd_url_android() {
            return ad_url_android;
        }

        public String getAd_url_ios() {
            return ad_url_ios;
        }

        public String getAppid() {
            return appid;
        }

        public Object getBanner_img() {
            return banner_img;
        }

        public int getBuild_android() {
            return build_android;
        }

        public int getBuild_ios() {
            return build_ios;
        }

        public String getDescription() {
            return description;
        }

        public int getHide_inreview() {
            return hide_inreview;
        }

        public String getIcon_img() {
            return icon_img;
        }

        public String getId() {
            return id;
        }

        public double getOrder_no() {
            return order_no;
        }

        public String getPrefix() {
            return prefix;
        }

        public Object getProgram_prefix() {
            return program_prefix;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setAd_url_android(String ad_url_android) {
            this.ad_url_android = ad_url_android;
        }

        public void setAd_url_ios(String ad_url_ios) {
            this.ad_url_ios = ad_url_ios;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setBanner_img(Object banner_img) {
            this.banner_img = banner_img;
        }

        public void setBuild_android(int build_android) {
            this.build_android = build_android;
        }

        public void setBuild_ios(int build_ios) {
            this.build_ios = build_ios;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHide_inreview(int hide_inreview) {
            this.hide_inreview = hide_inreview;
        }

        public void setIcon_img(String icon_img) {
            this.icon_img = icon_img;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrder_no(double order_no) {
            this.order_no = order_no;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setProgram_prefix(Object program_prefix) {
            this.program_prefix = program_prefix;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }
    }
}
