package com.zalravia.library_model.renrabex_entity;

/**
 * A collected program: its prefix and when it was collected.
 */
public class CollectionEntity {

    private String prefix;
    private long time_create;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public long getTime_create() {
        return time_create;
    }

    public void setTime_create(long time_create) {
        this.time_create = time_create;
    }
}
