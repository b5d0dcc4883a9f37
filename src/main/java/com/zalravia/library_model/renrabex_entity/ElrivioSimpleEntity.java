package com.zalravia.library_model.renrabex_entity;

/**
 * A plain server reply whose status alone tells the result, 1001 for success.
 */
public class ElrivioSimpleEntity {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
