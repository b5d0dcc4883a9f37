/*
 * Holds a categories reply as a status code plus a two-level list: each top-level entry has a
 * type, prefix, title and its own list of sub-categories, and each sub-category adds a list of
 * prefixes. All three classes are plain beans whose private fields are reached only through
 * getters and setters. Lists are stored and returned as the same references, so a caller that
 * changes a returned list changes the bean itself.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * The program categories: status 1001 means datas holds them.
 */
public class CategoryEntity {
    private int status;
    /**
     * Null until set, with no empty-list default, so readers must check for null before iterating.
     */
    private List<DatasBean> datas;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * A category with its sub-categories; type 1 and 3 mark the list's head and bottom rows.
     */
    public static class DatasBean {
        private int type;
        private String prefix;
        private String title;
        /**
         * The underscore carries into the accessor names getSub_categories and setSub_categories;
         * it may be null like the outer list.
         */
        private List<SubCategoriesBean> sub_categories;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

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

        public List<SubCategoriesBean> getSub_categories() {
            return sub_categories;
        }

        public void setSub_categories(List<SubCategoriesBean> sub_categories) {
            this.sub_categories = sub_categories;
        }

        /**
         * A sub-category: type 1 opens the program of prefix, types 2 and 3 need the prefixs list.
         */
        public static class SubCategoriesBean {
            private int type;
            private String prefix;
            private String title;
            /**
             * Kept alongside the single prefix field; both may be set, and nothing here ties them
             * together or checks the type against them.
             */
            private List<String> prefixs;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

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

            public List<String> getPrefixs() {
                return prefixs;
            }

            public void setPrefixs(List<String> prefixs) {
                this.prefixs = prefixs;
            }
        }
    }
}
