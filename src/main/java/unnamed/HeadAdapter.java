/*
 * A BaseAdapter over the caller's list, which is held rather than copied. getView reuses
 * convertView or inflates item_discover_head. It sets the cell's title from the entity's type
 * through titleOf. It binds a click that passes that entity to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.DiscoverHeadEntity;
import com.zalravia.universal.R;

import java.util.List;

/** The discovery page's entry grid: one labelled cell per entry, a tap reports the entry. */
public class HeadAdapter extends BaseAdapter {
    public interface OnHeadClickListener {
        void onHeadClick(DiscoverHeadEntity entity);
    }

    private final Context context;
    private final List<DiscoverHeadEntity> entities;
    private final OnHeadClickListener listener;

    public HeadAdapter(Context context, List<DiscoverHeadEntity> entities, OnHeadClickListener listener) {
        this.context = context;
        this.entities = entities;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list shows no cells.
        return entities.size();
    }

    @Override
    public DiscoverHeadEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an entity when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_discover_head, null);
        DiscoverHeadEntity entity = entities.get(position);
        ((TextView) view.findViewById(R.id.tv_head_title)).setText(titleOf(entity.getType()));
        // The listener is set again on every bind, so a recycled cell reports its current entity.
        // A null listener throws on tap.
        view.setOnClickListener(v -> listener.onHeadClick(entity));
        return view;
    }

    /**
     * Only types 0, 2, 7 and 9 get a title; any other type shows an empty label but is still a
     * clickable cell.
     */
    private static String titleOf(int type) {
        switch (type) {
            case 0:
                return "学习计划";
            case 2:
                return "音标学习";
            case 7:
                return "精选节目";
            case 9:
                return "趣味配音";
            default:
                return "";
        }
    }
}
