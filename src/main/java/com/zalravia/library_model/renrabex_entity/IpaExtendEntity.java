/*
 * Holds one entry with an int type, three type constants and two payload fields: an ad item and a
 * list of ExtendEntity groups. Each group pairs a title with a list of BaseIpaEntity's nested
 * DEntity objects. Nothing here ties the type value to which payload field is set.
 */
package com.zalravia.library_model.renrabex_entity;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;

import java.util.List;

public class IpaExtendEntity {
    public static final int Type_Ad = 0;
    public static final int Type_Compare = 1;
    public static final int Type_Ipa = 2;

    /**
     * Defaults to 0, which equals Type_Ad, until setType runs.
     */
    private int type;
    private HomeIpaAdEntity.DatasBean adEntity;
    private List<ExtendEntity> extendEntities;

    public HomeIpaAdEntity.DatasBean getAdEntity() {
        return adEntity;
    }

    public List<ExtendEntity> getExtendEntities() {
        return extendEntities;
    }

    public int getType() {
        return type;
    }

    public void setAdEntity(HomeIpaAdEntity.DatasBean adEntity) {
        this.adEntity = adEntity;
    }

    public void setExtendEntities(List<ExtendEntity> extendEntities) {
        this.extendEntities = extendEntities;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class ExtendEntity {
        private String title;
        /**
         * Stored by reference through setEntityList without copying, and null until set.
         */
        private List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> entityList;

        public List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> getEntityList() {
            return entityList;
        }

        public String getTitle() {
            return title;
        }

        public void setEntityList(List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> entityList) {
            this.entityList = entityList;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
