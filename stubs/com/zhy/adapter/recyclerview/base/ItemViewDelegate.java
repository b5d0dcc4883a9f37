// Stand-in for zhy base-rvadapter (com.zhy.adapter.recyclerview.base.ItemViewDelegate), not served.
package com.zhy.adapter.recyclerview.base;

/** One row type of a MultiItemTypeAdapter: its layout, which items it takes, and how it binds them. */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
