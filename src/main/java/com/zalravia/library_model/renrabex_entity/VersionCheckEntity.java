/*
 * Models a version-check response: a status code, a message and a list of DatasBean entries. Each
 * entry holds build numbers, version strings, descriptions, download URLs and forbid values for
 * Android and iOS, plus a download limit. It only stores values and compares nothing against the
 * running app, so callers decide what the numbers mean. Neither class is Parcelable or
 * Serializable.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

public class VersionCheckEntity {

    private String message;
    private int status;
    /**
     * datas stays null until set and may be empty; callers check it before indexing.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DatasBean {

        private String app_id;
        /**
         * Build numbers are ints and versions are Strings, so build_android can be compared
         * numerically, while version_android needs its own parsing.
         */
        private int build_android;
        private int build_ios;
        private String desc_android;
        /**
         * desc_ios is typed Object while desc_android is a String, so any value assigned is kept
         * as it is, and callers must check its type before use.
         */
        private Object desc_ios;
        /**
         * download_limit is held as a String, not a number; any numeric use needs parsing by the
         * caller.
         */
        private String download_limit;
        /**
         * forbid_android and forbid_ios are plain ints; this class defines no allowed values for
         * them.
         */
        private int forbid_android;
        private int forbid_ios;
        private String id;
        private String url_android;
        private String url_ios;
        private String version_android;
        private String version_ios;

        public String getApp_id() {
            return app_id;
        }

        public int getBuild_android() {
            return build_android;
        }

        public int getBuild_ios() {
            return build_ios;
        }

        public String getDesc_android() {
            return desc_android;
        }

        public Object getDesc_ios() {
            return desc_ios;
        }

        public String getDownload_limit() {
            return download_limit;
        }

        public int getForbid_android() {
            return forbid_android;
        }

        public int getForbid_ios() {
            return forbid_ios;
        }

        public String getId() {
            return id;
        }

        public String getUrl_android() {
            return url_android;
        }

        public String getUrl_ios() {
            return url_ios;
        }

        public String getVersion_android() {
            return version_android;
        }

        public String getVersion_ios() {
            return version_ios;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setBuild_android(int build_android) {
            this.build_android = build_android;
        }

        public void setBuild_ios(int build_ios) {
            this.build_ios = build_ios;
        }

        public void setDesc_android(String desc_android) {
            this.desc_android = desc_android;
        }

        public void setDesc_ios(Object desc_ios) {
            this.desc_ios = desc_ios;
        }

        public void setDownload_limit(String download_limit) {
            this.download_limit = download_limit;
        }

        public void setForbid_android(int forbid_android) {
            this.forbid_android = forbid_android;
        }

        public void setForbid_ios(int forbid_ios) {
            this.forbid_ios = forbid_ios;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUrl_android(String url_android) {
            this.url_android = url_android;
        }

        public void setUrl_ios(String url_ios) {
            this.url_ios = url_ios;
        }

        public void setVersion_android(String version_android) {
            this.version_android = version_android;
        }

        public void setVersion_ios(String version_ios) {
            this.version_ios = version_ios;
        }
    }
}
