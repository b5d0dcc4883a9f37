package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * A list of strings, wrapped so it can be stored as one JSON object.
 */
public class SimpleStringListEntity {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
