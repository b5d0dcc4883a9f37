package com.zalravia.library_model.renrabex_entity;

/**
 * An answer option of a textbook question: its text and status, 0 unanswered, 1 right, 2 chosen and wrong.
 */
public class NceSimpleSelectExtendEntity {
    private String str;
    private int status;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
