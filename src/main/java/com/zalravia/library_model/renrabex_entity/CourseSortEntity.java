/*
 * Holds one text together with two integer positions, position_right and position_now, through
 * plain getters and setters; both positions start at 0, and nothing here compares them, bounds
 * them or ties them to the text.
 */
package com.zalravia.library_model.renrabex_entity;

public class CourseSortEntity {
    private int position_right;
    private int position_now;
    private String text;

    public int getPosition_now() {
        return position_now;
    }

    public int getPosition_right() {
        return position_right;
    }

    public String getText() {
        return text;
    }

    public void setPosition_now(int position_now) {
        this.position_now = position_now;
    }

    public void setPosition_right(int position_right) {
        this.position_right = position_right;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints all three fields, with the text in single quotes, so a null text shows as 'null'.
     */
    @Override
    public String toString() {
        return "CourseSortEntity{" +
                "position_right=" + position_right +
                ", position_now=" + position_now +
                ", text='" + text + '\'' +
                '}';
    }
}
