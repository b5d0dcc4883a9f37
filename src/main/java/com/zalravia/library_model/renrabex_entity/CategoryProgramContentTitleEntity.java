/*
 * Models a reply carrying a status, a message and a list of category entries. Each entry has
 * identity and display strings (id, prefix, icon_url, title, description), two ints for ordering
 * and depth, and two string lists of sub-categories and sub-prefixes. The beans only store and
 * hand back what they are given: nothing here sorts by order_no, checks level or keeps the two
 * lists the same length.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * Response holding the program categories (titles), each with its sub-categories and the prefixes
 * of its programs.
 */
public class CategoryProgramContentTitleEntity {

    /**
     * Null until set, so check it before iterating.
     */
    private List<DatasBean> datas;
    private String message;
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

        private String id;
        private String prefix;
        private String icon_url;
        /**
         * An int that defaults to 0, so if a caller sorts by it, an entry whose value was never
         * set sorts with one sent as 0.
         */
        private int order_no;
        private int level;
        private String title;
        private String description;
        /**
         * Both lists hold plain strings. A caller that pairs sub_categories[i] with sub_prefixs[i]
         * must check the two sizes first, since nothing here enforces them.
         */
        private List<String> sub_categories;
        private List<String> sub_prefixs;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public int getOrder_no() {
            return order_no;
        }

        public void setOrder_no(int order_no) {
            this.order_no = order_no;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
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

        public List<String> getSub_categories() {
            return sub_categories;
        }

        public void setSub_categories(List<String> sub_categories) {
            this.sub_categories = sub_categories;
        }

        public List<String> getSub_prefixs() {
            return sub_prefixs;
        }

        public void setSub_prefixs(List<String> sub_prefixs) {
            this.sub_prefixs = sub_prefixs;
        }
    }
}
