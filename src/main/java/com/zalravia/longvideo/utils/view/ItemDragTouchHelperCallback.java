/*
 * Turns ItemTouchHelper gestures into ItemMoveListener calls: long-press drag in four directions,
 * with swipe switched off. During one drag, onSelectedChanged reports the picked item, onMove
 * reports each swap, and clearView reports the release. The listener must be non-null, since every
 * callback dereferences it.
 */
package com.zalravia.longvideo.utils.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ItemMoveListener;

/**
 * 整个拖拽类
 */
public class ItemDragTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every move, selection and release event; a null value makes the first callback
     * throw.
     */
    public ItemMoveListener listener;


    public ItemDragTouchHelperCallback(ItemMoveListener listener) {
        this.listener = listener;
    }


    /*
         * 拖拽长按
         */
    @Override
    public boolean isLongPressDragEnabled() {
        //拖拽生效
        return true;
    }

    /*
         * 删除滑动
         */
    @Override
    public boolean isItemViewSwipeEnabled() {
        //删除滑动禁止
        return false;
    }

    /*
         * 设置拖动方向(上下左右)
         */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 不会执行滑动删除操作
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are 0, so ItemTouchHelper never starts a swipe and onSwiped stays
        // unused.
        return makeMovementFlags(dragFlags, 0);
    }
    /*
         * 当移动的时候回调
         */

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Returns true whatever the listener does, so ItemTouchHelper treats every hovered target
        // as an accepted swap.
        listener.onItemMove(source, target);
        //返回true表示位置移动
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        //状态是拖动的时候
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only non-idle states are forwarded. The idle change at the end of a drag passes a
            // null holder and is left to clearView.
            listener.onItemSelected(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //拖动状态结束
        if (!recyclerView.isComputingLayout()) {
            // Skipped while RecyclerView is computing layout, because adapter change notifications
            // are rejected inside a layout pass. In that case onItemClear is not called for this
            // drag.
            listener.onItemClear(viewHolder);
        }
    }
}
