/*
 * Holds one option's content with three independent flags: two check states and whether it is the
 * single-choice correct answer. Its boolean getters use a get prefix rather than is.
 */
package com.zalravia.library_model.iap_entitiy;

/**
 * 考试 最终bean
 */
public class Test {

    private String content;
    private boolean ischecked;
    /**
     * Separate from ischecked; no method here keeps the two in step.
     */
    private boolean itemischecked;
    /** 单选正确答案*/
    private boolean isRightAnswer;

    public String getContent() {
        return content;
    }

    public boolean getIschecked() {
        return ischecked;
    }

    public boolean getItemischecked() {

        return itemischecked;
    }

    public boolean getRightAnswer() {

        return isRightAnswer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public void setItemischecked(boolean itemischecked) {
        this.itemischecked = itemischecked;
    }

    public void setRightAnswer(boolean rightAnswer) {
        isRightAnswer = rightAnswer;
    }
}
