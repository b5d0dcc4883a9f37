/*
 * Caches child views by id so each findViewById lookup runs once per holder, and offers typed
 * shortcuts for image and text views.
 */
package com.zalravia.common.base.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.SparseArrayCompat;

import com.chad.library.adapter.base.BaseViewHolder;

public class RecyclerViewHolder extends BaseViewHolder {
    public final SparseArrayCompat<View> views = new SparseArrayCompat<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取需要的布局控件
     * @param id 资源id
     * @param <V> 实现类型
     * @return 泛型控件
     */
    @Override
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // A lookup that finds nothing stores null, so later calls for that id search again.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns it.
        return (V) view;
    }

    public AppCompatImageView getImageView(int id) {
        return getView(id);
    }

    public AppCompatTextView getTextView(int id) {
        return getView(id);
    }
}
