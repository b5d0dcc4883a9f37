// Stand-in for RecyclerViewDecoration's RecyclerViewGridSpaceItemDecoration (not served): equal
// spacing between the cells of a grid, none on the outer edges.
package com.arjinmc.recyclerviewdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewGridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public RecyclerViewGridSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        if (position < 0) return;
        int column = position % spanCount;
        // Each cell gives up an equal share of the gaps, so all cells keep the same width.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) outRect.top = space;
    }
}
