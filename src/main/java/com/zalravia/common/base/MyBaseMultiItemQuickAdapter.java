/*
 * Base for multi-type quick-adapter lists that sets CustomLoadMoreView as the load-more footer in
 * the constructor, so every subclass gets the same footer without setting it.
 */
package com.zalravia.common.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import unnamed.CustomLoadMoreView;

public abstract class MyBaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends  BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public MyBaseMultiItemQuickAdapter(List<T> data) {
        super(data);

        setLoadMoreView(new CustomLoadMoreView());
    }
}
