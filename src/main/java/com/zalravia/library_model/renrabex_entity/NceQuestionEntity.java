/*
 * Models a reply of a status and a list of question records, each with an order id, question text,
 * options string, answer and explanation.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * NCE listening questions as the server sends them.
 */
public class NceQuestionEntity {

    /**
     * There are no setters or constructors, so these private fields can only be filled by
     * reflection, such as a JSON mapper uses; otherwise they stay 0 and null.
     */
    private int status;
    private List<DatasBean> datas;

    public int getStatus() {
        return status;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private int order_id;
        private String question;
        /** Options separated by "||". */
        private String options;
        private String answer;
        private String explan;

        public int getOrder_id() {
            return order_id;
        }

        public String getQuestion() {
            return question;
        }

        public String getOptions() {
            return options;
        }

        public String getAnswer() {
            return answer;
        }

        public String getExplan() {
            return explan;
        }
    }
}
