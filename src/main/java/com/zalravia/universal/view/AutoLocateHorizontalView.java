/*
 * Keeps one item of a horizontal list at the centre and treats it as the selected one. The width
 * is split into itemCount equal slots: each attached child gets one slot, and side padding lets
 * the first and last items reach the centre. The LinearSnapHelper settles each scroll on the
 * nearest item. When scrolling goes idle, or after selectPosition, locate tells an adapter that
 * implements OnItemLocateListener which item lost the centre and which one holds it, then reports
 * the change to the listener. setAdapter posts the first selection, so initPos is read when that
 * posted task runs.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that shows itemCount items at a time and snaps one of them to the centre. The
 * centred item is the selected one: the adapter (as an OnItemLocateListener) is told which item
 * holds the centre, and the listener hears each new selection.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int position);
    }

    public interface OnItemLocateListener {
        void onLocateChanged(boolean hadLocated, int viewCenterX, ViewHolder currentViewHolder, int position);

        View getCenterView();
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnSelectedPositionChangedListener listener;
    private int itemCount = 7;
    private int initPos;
    private int selectPos;

    public AutoLocateHorizontalView(@NonNull Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    public void setInitPos(int initPos) {
        this.initPos = initPos;
        selectPos = initPos;
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        post(() -> selectPosition(initPos));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The padding is half of what is left after one slot, so a slot placed just after the left
        // padding sits on the centre. For example, w=700 and itemCount=7 give a slot of 100 and a
        // side of (700-100)/2=300, so that item spans 300 to 400 around the centre at 350.
        // itemCount must be positive.
        int side = (w - w / itemCount) / 2;
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // The width is set before the child is laid out, so every item takes exactly one slot of
        // the current width.
        child.getLayoutParams().width = getWidth() / itemCount;
    }

    /** Centres the item at position and selects it. */
    public void selectPosition(int position) {
        // Offset 0 puts the item's start at the padded start, which the padding has placed on the
        // centre slot.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
        // Posted so the scroll has been laid out and the target's view holder exists before locate
        // looks it up.
        post(() -> locate(position));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View centre = snapHelper.findSnapView(getLayoutManager());
            // The snap view is the child nearest the centre, where the snap helper has just
            // settled the list.
            if (centre != null) locate(getChildAdapterPosition(centre));
        }
    }

    private void locate(int position) {
        // getChildAdapterPosition gives -1 for a view without a position, and that case is
        // ignored.
        if (position < 0) return;
        if (getAdapter() instanceof OnItemLocateListener) {
            OnItemLocateListener locateListener = (OnItemLocateListener) getAdapter();
            ViewHolder old = findViewHolderForAdapterPosition(selectPos);
            // The old item is told it lost the centre only when it is still on screen and differs
            // from the new one. The new item is then told it holds the centre. Both calls pass the
            // list's centre x.
            if (old != null && selectPos != position) locateListener.onLocateChanged(false, getWidth() / 2, old, selectPos);
            ViewHolder current = findViewHolderForAdapterPosition(position);
            if (current != null) locateListener.onLocateChanged(true, getWidth() / 2, current, position);
        }
        // The listener hears only real changes, so repeated idle states on the same item stay
        // silent. selectPos is updated even when the adapter gets no callback.
        if (position != selectPos) {
            selectPos = position;
            if (listener != null) listener.selectedPositionChanged(position);
        }
    }
}
