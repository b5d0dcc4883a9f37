package unnamed;

import android.view.View;

/** Receives a tap on a list row with the row's position. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
