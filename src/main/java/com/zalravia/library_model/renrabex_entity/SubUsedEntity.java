/*
 * Forms a two-level titled list that Java serialization can write as one tree: a title with
 * SubEntity items, each a subtitle with plain strings. Both classes implement Serializable, but
 * the List objects assigned must be serializable too, or writing fails.
 */
package com.zalravia.library_model.renrabex_entity;

import java.io.Serializable;
import java.util.List;

public class SubUsedEntity implements Serializable {
    private String title;
    private List<SubEntity> list_entity;

    /**
     * Static, so serializing a SubEntity does not pull in an outer instance.
     */
    public static class SubEntity implements Serializable {
        private String subtitle;
        private List<String> list_str;

        public List<String> getList_str() {
            return list_str;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setList_str(List<String> list_str) {
            this.list_str = list_str;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    public List<SubEntity> getList_entity() {
        return list_entity;
    }

    public String getTitle() {
        return title;
    }

    public void setList_entity(List<SubEntity> list_entity) {
        this.list_entity = list_entity;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
