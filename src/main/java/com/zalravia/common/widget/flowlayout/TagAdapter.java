/*
 * Holds the items for a TagFlowLayout, builds each tag view through getView, and keeps a set of
 * positions that start selected. Changing that set calls the one registered listener, which is how
 * the layout learns to rebuild.
 */
package com.zalravia.common.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Gives a TagFlowLayout one view per item, and the items to show as selected. */
public abstract class TagAdapter<T> {
    /**
     * A list passed in is kept by reference; the array constructor copies into a new list.
     */
    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private OnDataChangedListener listener;

    public interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public TagAdapter(T[] datas) {
        this(new ArrayList<>(Arrays.asList(datas)));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int position : positions) set.add(position);
        setSelectedList(set);
    }

    /**
     * Replaces the preselected positions rather than adding to them, and null clears them. The
     * layout then rebuilds every tag and selects these positions again.
     */
    public void setSelectedList(Set<Integer> positions) {
        checkedPositions.clear();
        if (positions != null) checkedPositions.addAll(positions);
        notifyDataChanged();
    }

    /**
     * Returns the live set, not a copy.
     */
    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Rebuilds the tag views of the layout this adapter is set on. */
    public void notifyDataChanged() {
        if (listener != null) listener.onChanged();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /** Whether the item starts out selected. */
    public boolean setSelected(int position, T t) {
        // An item starts selected if this returns true or if its position is in the preselected
        // set.
        return false;
    }
}
