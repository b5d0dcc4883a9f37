/*
 * Holds a two-level list: a list of NextEntity, each with a list of named Entity_ items that carry
 * a selection flag, all changed through plain getters and setters.
 */
package com.zalravia.library_model.iap_entitiy;

import java.util.List;

public class IpaCompareEntity {

    private List<NextEntity> list;


    public List<NextEntity> getList() {
        return list;
    }

    public void setList(List<NextEntity> list) {
        this.list = list;
    }

    public static class NextEntity {

        /**
         * Stored as given, so the caller's list and this field are the same object.
         */
        private List<Entity_> list_2;


        public List<Entity_> getList_2() {
            return list_2;
        }


        public void setList_2(List<Entity_> list_2) {
            this.list_2 = list_2;
        }

        public static class Entity_ {

            private String name;
            /**
             * 是否已选中，选中为true，未选中未false
             */
            private boolean isSelected;


            public String getName() {
                return name;
            }


            public boolean isSelected() {
                return isSelected;
            }


            public void setName(String name) {
                this.name = name;
            }


            /**
             * Changes only this item; nothing here clears other items' flags, so several can be
             * selected at once.
             */
            public void setSelected(boolean selected) {
                isSelected = selected;
            }
        }
    }

}
