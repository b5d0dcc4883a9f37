/*
 * getView caches lookups in a SparseArray keyed by view id, and getImageView is the same lookup
 * typed as ImageView.
 */
package com.elrivio.takephoto.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that looks each child view up once and keeps it.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // A null lookup is stored as null, so a missing id is searched again on every call. A
        // wrong V fails with ClassCastException at the caller.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }
}
