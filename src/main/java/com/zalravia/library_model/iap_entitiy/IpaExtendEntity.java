/*
 * Describes one item tagged with an int type (Type_Ad, Type_Compare or Type_Ipa). It holds either
 * an ad DatasBean or a list of titled ExtendEntity groups of DEntity records. Nothing ties which
 * field is filled to the type, so both may be set or both may be null.
 */
package com.zalravia.library_model.iap_entitiy;

import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity;

import java.util.List;

/**
 * 相关拓展的Entity
 */
public class IpaExtendEntity {

    /**
     * 广告item
     */
    public static final int Type_Ad = 0;
    /**
     * 音标区分
     */
    public static final int Type_Compare = 1;
    /**
     * 包含很多ipa的对比
     */
    public static final int Type_Ipa = 2;

    private HomeIpaAdEntity.DatasBean adEntity;
    /**
     * If never set it stays 0, which equals Type_Ad; any other int is accepted without a check.
     */
    private int type;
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


    /**
     * 相关拓展bean
     */
    public static class ExtendEntity {

        private String title;
        /**
         * Holds BaseIpaEntity leaf records directly, so edits through this list change the same
         * DEntity objects.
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
