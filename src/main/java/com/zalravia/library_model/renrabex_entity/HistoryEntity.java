package com.zalravia.library_model.renrabex_entity;

/**
 * A listening history record: the program file played and when, in milliseconds.
 */
public class HistoryEntity {
    private String filename;
    private long timestamp;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
