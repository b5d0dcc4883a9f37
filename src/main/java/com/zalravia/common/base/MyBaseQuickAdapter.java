/*
 * Base for single-layout quick-adapter lists that sets CustomLoadMoreView as the load-more footer
 * in the constructor, so subclasses share one footer.
 */
package com.zalravia.common.base;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import unnamed.CustomLoadMoreView;

public abstract class MyBaseQuickAdapter<T , K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public MyBaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);

        setLoadMoreView(new CustomLoadMoreView());
    }
}
