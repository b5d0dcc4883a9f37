/*
 * Pairs an English string and a Chinese string with a selected flag, through plain accessors.
 */
package com.zalravia.library_model.iap_entitiy;

public class TeachSentence {


    private String english;
    private String chinese;
    private boolean selected;


    public String getChinese() {
        return chinese;
    }


    public String getEnglish() {
        return english;
    }


    public boolean isSelected() {
        return selected;
    }


    public void setChinese(String chinese) {
        this.chinese = chinese;
    }


    public void setEnglish(String english) {
        this.english = english;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public String toString() {
        // Wraps both strings in single quotes; a null field prints as the text null, for example
        // english='null'.
        return "TeachSentence{" + "english='" + english + '\'' + ", chinese='" + chinese + '\'' + ", selected=" + selected + '}';
    }
}
