/*
 * Fills a list view with the answer options of one exercise, one row per entry in the questions
 * list. Rows are inflated once and then reused, with a ViewHolder2 kept in the view's tag. Each
 * time a row is bound, GuideManager reapplies the skin and a letter badge is chosen from the row
 * position. The entry's status can then replace that badge with a correct or wrong mark. Every
 * drawable comes in a day and a night variant.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.NceSimpleSelectExtendEntity;
import com.zalravia.universal.R;

import java.util.List;

public class NceQuestionAdapter extends BaseListAdapter {

    public Context context;

    public List<NceSimpleSelectExtendEntity> questions;

    public NceQuestionAdapter(Context context, List<NceSimpleSelectExtendEntity> questions) {
        super();
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor, so that list must be non-null.
        return questions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_nce_question_listview, null);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // The skin is reapplied on every bind because a reused row may have been styled under the
        // other mode.
        GuideManager.getInstance().applySkin(convertView);

        // Positions 0 to 3 get badges A to D, and any later row falls back to the A badge.
        switch (position) {
            case 0:
                holder.getCheckStatus().setBackgroundResource(GuideManager.getInstance().isNightMode() ? R.drawable.play_exercises_btn_a_night : R.drawable.play_exercises_btn_a);
                break;

            case 1:
                holder.getCheckStatus().setBackgroundResource(GuideManager.getInstance().isNightMode() ? R.drawable.play_exercises_btn_b_night : R.drawable.play_exercises_btn_b);
                break;

            case 2:
                holder.getCheckStatus().setBackgroundResource(GuideManager.getInstance().isNightMode() ? R.drawable.play_exercises_btn_c_night : R.drawable.play_exercises_btn_c);
                break;

            case 3:
                holder.getCheckStatus().setBackgroundResource(GuideManager.getInstance().isNightMode() ? R.drawable.play_exercises_btn_d_night : R.drawable.play_exercises_btn_d);
                break;

            default:
                holder.getCheckStatus().setBackgroundResource(GuideManager.getInstance().isNightMode() ? R.drawable.play_exercises_btn_a_night : R.drawable.play_exercises_btn_a);
                break;
        }

        // Status 1 shows the correct mark and status 2 the wrong mark; any other value keeps the
        // letter badge set above. For example, row 2 with status 0 shows C, and with status 2
        // shows the wrong mark.
        int status = questions.get(position).getStatus();
        switch (status) {
            case 1:
                holder.getCheckStatus().setBackgroundResource(GuideManager.getInstance().isNightMode() ? R.drawable.play_exercises_btn_correct_night : R.drawable.play_exercises_btn_correct);
                break;

            case 2:
                holder.getCheckStatus().setBackgroundResource(GuideManager.getInstance().isNightMode() ? R.drawable.play_exercises_btn_wrong_night : R.drawable.play_exercises_btn_wrong);
                break;
        }

        holder.getContent().setText(questions.get(position).getStr().trim());
        return convertView;
    }

    /**
     * Looks up the row's views once when the row is inflated, so reused rows skip the repeated
     * lookups.
     */
    public class ViewHolder2 {
        public RelativeLayout background;
        public TextView content;
        public TextView checkStatus;

        public ViewHolder2(View root) {
            background = root.findViewById(R.id.rl_background);
            content = root.findViewById(com.elrivio.alipush.R.id.tv_content);
            checkStatus = root.findViewById(R.id.tv_check_status);
        }

        public TextView getContent() {
            return content;
        }

        public TextView getCheckStatus() {
            return checkStatus;
        }
    }


}
