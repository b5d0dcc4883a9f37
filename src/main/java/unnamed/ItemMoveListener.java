package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Receives the steps of a drag in a RecyclerView: each move, the start of the drag and its end. */
public interface ItemMoveListener {
    void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
