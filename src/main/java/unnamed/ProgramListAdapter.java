/*
 * Supplies list rows from the list given at construction. getCount bounds the positions, and
 * getView fills one reused or newly inflated row per position. A null list yields zero rows, so
 * getView and getItem are not asked for any position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;

import java.util.List;

/**
 * Rows of the play-list sheets: the program title and its length; the selected program is drawn in
 * the theme colour. The list object is kept, so callers refill it and call notifyDataSetChanged.
 */
public class ProgramListAdapter extends BaseListAdapter {
    private final Context context;
    private final List<CategoryProgramItemEntity.DatasBean> programs;

    public ProgramListAdapter(Context context, List<CategoryProgramItemEntity.DatasBean> programs) {
        this.context = context;
        this.programs = programs;
    }

    @Override
    public int getCount() {
        return programs == null ? 0 : programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_program_list, parent, false);
        }
        CategoryProgramItemEntity.DatasBean bean = programs.get(position);
        TextView title = convertView.findViewById(R.id.tv_title);
        TextView duration = convertView.findViewById(R.id.tv_duration);
        title.setText(bean.getTitle());
        // The length is multiplied by 1000 before formatting, so 90 is passed as 90000. A length
        // of 0 or less leaves the field empty.
        duration.setText(bean.getDuration() > 0 ? TimeFormatter.formatDuration(bean.getDuration() * 1000) : "");
        // Comparing through Boolean.TRUE treats a null flag as not selected.
        boolean selected = Boolean.TRUE.equals(bean.isSelected());
        title.setTextColor(ContextCompat.getColor(context, selected ? R.color.app_color_theme_Grass : R.color.black_333));
        return convertView;
    }
}
