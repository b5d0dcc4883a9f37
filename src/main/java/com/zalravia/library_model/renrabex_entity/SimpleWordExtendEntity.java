/*
 * Pairs a SimpleWordEntity with a separate date string; a plain holder with no Parcel support,
 * unlike the entity it wraps.
 */
package com.zalravia.library_model.renrabex_entity;

public class SimpleWordExtendEntity {

    private SimpleWordEntity entity;
    private String date;

    public String getDate() {
        return date;
    }
    public SimpleWordEntity getEntity() {
        return entity;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public void setEntity(SimpleWordEntity entity) {
        this.entity = entity;
    }
}
