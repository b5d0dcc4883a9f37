/*
 * Holds a URL string and two flags, right and finish, behind plain accessors that do no checks.
 */
package com.zalravia.library_model.renrabex_entity;

public class CourseSimpleEntity {
    private String url;
    private boolean isRight;
    /**
     * Starts false, like isRight's default; only setFinish changes it.
     */
    private boolean isFinish = false;

    public String getUrl() {
        return url;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
