/*
 * Models a reply with a status, a message and a list of series records. Each record is a plain
 * bean of display strings (prefix, title, description, sub_title, images, price, rules, message,
 * button text), a long update time, an int type and a list of nested category objects. Nothing
 * here validates or converts the values, so formatting and type handling rest with the callers.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * Response holding the VIP series: each with its title, texts, images, price, rules, type and
 * categories.
 */
public class ProgramVIPEntity {

    private List<DatasBean> datas;
    private String message;
    /**
     * Defaults to 0 when never set.
     */
    private int status;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DatasBean {

        private String prefix;
        private String title;
        private String description;
        private String program_bg;
        /**
         * Its elements are CategoriesBean, which declares no fields, so each element holds no data
         * and only the list's size carries information.
         */
        private List<CategoriesBean> categories;
        private String sub_title;
        private String icon_img;
        private String background_img;
        /**
         * Kept as a string and shown as given; a caller that needs arithmetic or comparison must
         * parse it and handle non-numeric text.
         */
        private String price;
        /**
         * A long, so it can hold a millisecond timestamp without overflow; this class does not fix
         * the unit.
         */
        private long updateTime;
        private String rules;
        /**
         * An int with no range check; a record without the value reads as 0.
         */
        private int type;
        /**
         * Separate from the outer reply's message; nothing links the two.
         */
        private String message;
        private String buttonText;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProgram_bg() {
            return program_bg;
        }

        public void setProgram_bg(String program_bg) {
            this.program_bg = program_bg;
        }

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        public void setCategories(List<CategoriesBean> categories) {
            this.categories = categories;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getIcon_img() {
            return icon_img;
        }

        public void setIcon_img(String icon_img) {
            this.icon_img = icon_img;
        }

        public String getBackground_img() {
            return background_img;
        }

        public void setBackground_img(String background_img) {
            this.background_img = background_img;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        /**
         * Declares no members, so its instances carry nothing beyond their identity.
         */
        public static class CategoriesBean {
        }
    }
}
