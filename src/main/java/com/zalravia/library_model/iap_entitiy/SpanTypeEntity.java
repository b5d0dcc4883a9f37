/*
 * Holds a start and an end int position, both 0 until set; nothing checks that start is at most
 * end or that either is non-negative.
 */
package com.zalravia.library_model.iap_entitiy;

public class SpanTypeEntity {

    private int position_end;
    private int position_start;


    public int getPosition_end() {
        return position_end;
    }


    public int getPosition_start() {
        return position_start;
    }


    public void setPosition_end(int position_end) {
        this.position_end = position_end;
    }


    public void setPosition_start(int position_start) {
        this.position_start = position_start;
    }
}
