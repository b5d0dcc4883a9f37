// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.entity.AbstractExpandableItem), not served: an item
// with sub items that BaseQuickAdapter.expandAll inserts below it; getLevel orders the nesting.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> {
    private boolean expanded;
    private List<T> subItems;

    public abstract int getLevel();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<T> getSubItems() {
        return subItems;
    }

    public boolean hasSubItem() {
        return subItems != null && !subItems.isEmpty();
    }

    public void addSubItem(T subItem) {
        if (subItems == null) subItems = new ArrayList<>();
        subItems.add(subItem);
    }
}
