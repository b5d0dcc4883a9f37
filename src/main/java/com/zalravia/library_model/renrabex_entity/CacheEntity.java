package com.zalravia.library_model.renrabex_entity;

/**
 * A downloaded program in the offline center: the program, its folder's time and size, and how many files it holds (-99 marks a unit course).
 */
public class CacheEntity {
    private CategoryProgramContentEntity.DatasBean programe;
    private long time;
    private String size;
    private int count;

    public CategoryProgramContentEntity.DatasBean getPrograme() {
        return programe;
    }

    public void setPrograme(CategoryProgramContentEntity.DatasBean programe) {
        this.programe = programe;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
