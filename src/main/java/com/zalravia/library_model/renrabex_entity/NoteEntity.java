package com.zalravia.library_model.renrabex_entity;

/**
 * A word note of a lesson: the word, its UK and US pronunciations and its translation.
 */
public class NoteEntity {
    private String word;
    private String prun_uk;
    private String prun_us;
    private String trans;

    public String getWord() {
        return word;
    }

    public String getPrun_uk() {
        return prun_uk;
    }

    public String getPrun_us() {
        return prun_us;
    }

    public String getTrans() {
        return trans;
    }
}
