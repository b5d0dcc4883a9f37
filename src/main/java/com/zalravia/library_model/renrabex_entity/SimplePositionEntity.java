package com.zalravia.library_model.renrabex_entity;

/**
 * The tag of an option or answer slot in a course test: its own index, the index of the option or slot it is paired with, and its text.
 */
public class SimplePositionEntity {
    private int position_self;
    private int position_trans;
    private String str;

    public int getPosition_self() {
        return position_self;
    }

    public void setPosition_self(int position_self) {
        this.position_self = position_self;
    }

    public int getPosition_trans() {
        return position_trans;
    }

    public void setPosition_trans(int position_trans) {
        this.position_trans = position_trans;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
