package unnamed;

import android.widget.BaseAdapter;

/** A ListView adapter whose subclasses supply only getCount and getView. */
public abstract class BaseListAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
