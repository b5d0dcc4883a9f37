/*
 * Fills the flow layout with one TagView per adapter item and tracks which positions are selected.
 * Each rebuild, whether from setAdapter or from the adapter's change callback, clears the
 * selection, recreates every tag and re-selects the preselected ones. A tap goes to doSelect,
 * which updates the checked state, tells the adapter through onSelected or unSelected, and then
 * reports a copy of the selection.
 */
package com.zalravia.common.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalravia.common.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout filled from a TagAdapter. Tapping a tag selects or unselects it: max_select caps
 * the selection (-1, the default, means no cap), and with a cap of 1 a tap moves the selection.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    /**
     * Holds positions, not views. doSelect finds a view by child index, which matches the position
     * because each rebuild adds exactly one child per item, in order.
     */
    private final Set<Integer> selected = new HashSet<>();
    private TagAdapter adapter;
    private int maxSelectCount;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxSelectCount = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Registering here means later adapter changes rebuild this layout through onChanged.
        adapter.setOnDataChangedListener(this);
        selected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView holder = new TagView(getContext());
            // The tag then takes its pressed and checked drawable states from the holder, whose
            // checked state is the one that changes.
            tag.setDuplicateParentStateEnabled(true);
            // The holder takes over the tag's own params so its margins apply in the flow. If they
            // are not MarginLayoutParams, addView converts them.
            holder.setLayoutParams(tag.getLayoutParams() != null ? tag.getLayoutParams()
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tag.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            holder.addView(tag);
            addView(holder);
            if (preChecked.contains(i) || adapter.setSelected(i, adapter.getItem(i))) {
                setChildChecked(i, holder);
                selected.add(i);
            }
            // With the tag not clickable, taps reach the holder's listener.
            tag.setClickable(false);
            final int position = i;
            // The selection changes before the tag-click listener runs.
            holder.setOnClickListener(v -> {
                doSelect(holder, position);
                if (onTagClickListener != null) onTagClickListener.onTagClick(holder, position, this);
            });
        }
    }

    private void setChildChecked(int position, TagView view) {
        view.setChecked(true);
        adapter.onSelected(position, view.getTagView());
    }

    private void setChildUnChecked(int position, TagView view) {
        view.setChecked(false);
        adapter.unSelected(position, view.getTagView());
    }

    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            // Example with a cap of 1 and position 2 selected: tapping 5 unchecks 2 and checks 5.
            // With a cap of 3 and three selected, tapping another returns below, so the select
            // listener is not called.
            if (maxSelectCount == 1 && selected.size() == 1) {
                int previous = selected.iterator().next();
                setChildUnChecked(previous, (TagView) getChildAt(previous));
                selected.remove(previous);
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                return;
            }
            setChildChecked(position, child);
            selected.add(position);
        } else {
            setChildUnChecked(position, child);
            selected.remove(position);
        }
        // Passes a copy, so a listener cannot alter the tracked set.
        if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selected));
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @Override
    public void onChanged() {
        selected.clear();
        changeAdapter();
    }
}
