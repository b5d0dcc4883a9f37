package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * The NCE units (assets nce/nce_word.json): each unit's volume and the ids of its questions.
 */
public class NceEntity {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String unit;
        private String volume;
        /** Question ids, comma separated. */
        private String questions;

        public String getUnit() {
            return unit;
        }

        public String getVolume() {
            return volume;
        }

        public String getQuestions() {
            return questions;
        }
    }
}
