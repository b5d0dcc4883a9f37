/*
 * Holds one selection state, made of a position, three strings and two flags, behind plain getters
 * and setters that do no checks.
 */
package com.zalravia.library_model.renrabex_entity;

// 记录用户选择哪个位置
public class CourseSelectPositionEntity {


    // 记录用户选择
    private int position;
    // 记录标注好的文字
    private String str;
    // 记录用户选择文字
    private String str_now;
    // 记录用户选择错误后的提示
    private String str_right;

    /**
     * Starts false as the field default; only setHide changes it.
     */
    private boolean isHide;

    /**
     * Starts false; only setAnimFinish changes it, and nothing in this class resets it.
     */
    private boolean isAnimFinish = false;


    /**
     * position stays 0 until set, so an unset entity and one set to 0 can't be told apart.
     */
    public int getPosition() {
        return position;
    }

    public String getStr() {
        return str;
    }

    public String getStr_now() {
        return str_now;
    }

    public String getStr_right() {
        return str_right;
    }

    public boolean isAnimFinish() {
        return isAnimFinish;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setAnimFinish(boolean animFinish) {
        isAnimFinish = animFinish;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setStr_now(String str_now) {
        this.str_now = str_now;
    }

    public void setStr_right(String str_right) {
        this.str_right = str_right;
    }
}
