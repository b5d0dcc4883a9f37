package unnamed;

import android.view.View;

/**
 * Receives a tap on a RecyclerView row with the row's adapter position.
 */
public interface ItemClickCallback {
    void onRecyclerItemClick(View v, int position);
}
