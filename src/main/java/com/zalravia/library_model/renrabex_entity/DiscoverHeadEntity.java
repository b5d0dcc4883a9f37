package com.zalravia.library_model.renrabex_entity;

/**
 * An entry of the discovery page's head grid; its type tells which entry it is.
 */
public class DiscoverHeadEntity {
    private int type;

    public DiscoverHeadEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
