package com.zalravia.library_model.renrabex_entity;

/**
 * An entry of a selection list: its label, the value it stands for (a type code or a playback speed) and whether it is selected.
 */
public class SimpleSelectedEntity {
    private String str;
    private int type;
    private float speed;
    private boolean isSelected;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
