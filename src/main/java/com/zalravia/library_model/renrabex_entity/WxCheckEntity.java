/*
 * Models a response with a status code, a message and a DatasBean that holds one int, is_buy; the
 * classes only store these values, and neither is Parcelable.
 */
package com.zalravia.library_model.renrabex_entity;

public class WxCheckEntity {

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

        /**
         * is_buy is a plain int that is 0 when unset; no allowed values are defined here.
         */
        private int is_buy;

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }
    }
}
