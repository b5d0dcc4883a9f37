/*
 * Pairs a content text with three independent boolean flags, isWord, isShouldHide and isTrueHide,
 * all false until set; nothing here links the two hide flags or derives any flag from the content.
 */
package com.zalravia.library_model.renrabex_entity;

public class IntensiveSelectEntity {
    private String content;
    /**
     * Defaults to false and is set through setIsWord, not setWord.
     */
    private boolean isWord;
    private boolean isShouldHide;
    private boolean isTrueHide;

    public String getContent() {
        return content;
    }

    public boolean isShouldHide() {
        return isShouldHide;
    }

    public boolean isTrueHide() {
        return isTrueHide;
    }

    public boolean isWord() {
        return isWord;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsWord(boolean word) {
        isWord = word;
    }

    public void setShouldHide(boolean shouldHide) {
        isShouldHide = shouldHide;
    }

    public void setTrueHide(boolean trueHide) {
        isTrueHide = trueHide;
    }

    /**
     * Prints the content in single quotes, followed by the three flags.
     */
    @Override
    public String toString() {
        return "IntensiveSelectEntity{" +
                ", content='" + content + '\'' +
                ", isWord=" + isWord +
                ", isShouldHide=" + isShouldHide +
                ", isTrueHide=" + isTrueHide +
                '}';
    }
}
