/*
 * Binds each station to a row view, reading the list afresh on every getCount and getView call, so
 * a refilled list shows after the next refresh; a null list counts as having no rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.library_model.renrabex_entity.FmEntity;
import com.zalravia.universal.R;

import java.util.List;

/**
 * Rows of the radio-station sheet: the station name, the selected one in the theme colour. The list
 * object is kept, so callers refill it and call notifyDataSetChanged.
 */
public class FmListAdapter extends BaseListAdapter {
    private final Context context;
    private final List<FmEntity.DatasBean> stations;

    public FmListAdapter(Context context, List<FmEntity.DatasBean> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getCount() {
        // With zero rows the ListView asks for no items, so the unchecked get calls in getItem and
        // getView are not reached for a null list.
        return stations == null ? 0 : stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_fm_list, parent, false);
        }
        FmEntity.DatasBean bean = stations.get(position);
        TextView title = convertView.findViewById(R.id.tv_title);
        title.setText(bean.getTitle());
        // Title and colour are both set on every call, so a recycled row does not keep the
        // previous station's title or highlight.
        title.setTextColor(ContextCompat.getColor(context, bean.isSelect() ? R.color.app_color_theme_Grass : R.color.black_333));
        return convertView;
    }
}
