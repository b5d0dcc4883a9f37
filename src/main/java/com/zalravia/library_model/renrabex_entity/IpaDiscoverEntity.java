/*
 * Holds one entry with an int type and two separate payload fields, an ad item and a program item,
 * both stored as set. A fresh instance has type 0, which equals Type_Ad, until setType is called,
 * and nothing here forces the unused field to be null.
 */
package com.zalravia.library_model.renrabex_entity;

public class IpaDiscoverEntity {
    public static final int Type_Ad = 0;
    public static final int Type_Programe = 1;

    private int type;
    private CategoryProgramContentEntity.DatasBean programe;
    private DiscoverAdEntity.DatasBean ad;

    public DiscoverAdEntity.DatasBean getAd() {
        return ad;
    }

    public CategoryProgramContentEntity.DatasBean getPrograme() {
        return programe;
    }

    public int getType() {
        return type;
    }

    public void setAd(DiscoverAdEntity.DatasBean ad) {
        this.ad = ad;
    }

    public void setPrograme(CategoryProgramContentEntity.DatasBean programe) {
        this.programe = programe;
    }

    public void setType(int type) {
        this.type = type;
    }
}
