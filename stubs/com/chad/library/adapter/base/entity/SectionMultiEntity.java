// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.entity.SectionMultiEntity), not served: an item of a
// sectioned list, either a section header (isHeader, header) or a row holding t.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionMultiEntity<T> implements Serializable, MultiItemEntity {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionMultiEntity(T t) {
        this.t = t;
    }
}
