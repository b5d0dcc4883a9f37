/*
 * Adapter for a list of selectable options. getCount and getItem read the shared entries list, and
 * getView binds each row as a single TextView whose colour follows the entry's selected flag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.library_model.renrabex_entity.SimpleSelectedEntity;
import com.zalravia.universal.R;

import java.util.List;

/**
 * Rows of the option sheet: each entry's text, the selected one in the theme colour. The list
 * object is kept, so callers refill it and call notifyDataSetChanged.
 */
public class OptionListAdapter extends BaseListAdapter {
    private final Context context;
    private final List<SimpleSelectedEntity> entries;

    public OptionListAdapter(Context context, List<SimpleSelectedEntity> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled: a new view is inflated only when there is none to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_selector, parent, false);
        }
        SimpleSelectedEntity entry = entries.get(position);
        // The row layout's root must be a TextView, or this cast throws ClassCastException.
        TextView title = (TextView) convertView;
        title.setText(entry.getStr());
        // Both branches set a colour, so a recycled row never keeps the previous entry's
        // highlight.
        title.setTextColor(ContextCompat.getColor(context, entry.isSelected() ? R.color.app_color_theme_Grass : R.color.black_333));
        return convertView;
    }
}
