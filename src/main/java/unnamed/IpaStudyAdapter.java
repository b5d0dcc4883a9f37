/*
 * Backs a list of groups taken from the given entity, one row per group, showing the group key as
 * a title and up to two example values. Each value is rendered by setHighlightText, which colours
 * the segments between # marks blue. Tapping either example area plays that value's audio through
 * the shared clip player and starts it once prepared. Rows whose group has a single value hide the
 * second example area.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.universal.R;

import java.util.List;

public class IpaStudyAdapter extends IpaBaseAdapter {
    public Context context;
    public List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity.ProGroupEntity> proGroups;

    public IpaStudyAdapter(Context context, BaseIpaEntity.AEntity.BEntity.CEntity.DEntity pros) {
        this.context = context;
        this.proGroups = pros.getProGroup();
    }

    @Override
    public int getCount() {
        return proGroups.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new StudyViewHolder();
            convertView = View.inflate(context, R.layout.item_ipa_study_learn_1, null);
            StudyViewHolder.setTitleView(viewHolder, (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_1_title));
            StudyViewHolder.setContentFirst(viewHolder, (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_1_content_1));
            StudyViewHolder.setContentSecond(viewHolder, (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_1_content_2));
            StudyViewHolder.setLayoutFirst(viewHolder, (RelativeLayout) convertView.findViewById(R.id.rl_item_learn_1));
            StudyViewHolder.setLayoutSecond(viewHolder, (RelativeLayout) convertView.findViewById(R.id.rl_item_learn_2));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StudyViewHolder) convertView.getTag();
        }

        // The position is re-tagged on each bind because recycled rows change position, and the
        // click handlers read it back.
        StudyViewHolder.getLayoutFirst(viewHolder).setTag(Integer.valueOf(position));
        StudyViewHolder.getLayoutFirst(viewHolder).setOnClickListener(view -> onPlayFirst(view));

        StudyViewHolder.getLayoutSecond(viewHolder).setTag(Integer.valueOf(position));
        StudyViewHolder.getLayoutSecond(viewHolder).setOnClickListener(view -> onPlaySecond(view));

        // Each group must have at least one value, since index 0 is read unconditionally.
        StudyViewHolder.getTitleView(viewHolder).setText(proGroups.get(position).getProGroupKey());
        setHighlightText(proGroups.get(position).getProGroupValue().get(0), StudyViewHolder.getContentFirst(viewHolder));

        // INVISIBLE keeps the second area's space; its text is rewritten only when a second value
        // exists.
        if (proGroups.get(position).getProGroupValue().size() > 1) {
            setHighlightText(proGroups.get(position).getProGroupValue().get(1), StudyViewHolder.getContentSecond(viewHolder));
            StudyViewHolder.getLayoutSecond(viewHolder).setVisibility(View.VISIBLE);
        } else {
            StudyViewHolder.getLayoutSecond(viewHolder).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Plays the first value of the tapped row's group; unlike the compare list, no selection state
     * is kept or redrawn.
     */
    private void onPlayFirst(View v) {
        int position = ((Integer) v.getTag()).intValue();
        SharedClipPlayer.getInstance().playNote(this.context, 1, getAudioUrl(getWordKey(proGroups.get(position).getProGroupValue().get(0))), new PlayFirstListener(this));

    }

    /**
     * Reads index 1, so it needs a group with two or more values.
     */
    private void onPlaySecond(View v) {
        int position = ((Integer) v.getTag()).intValue();
        SharedClipPlayer.getInstance().playNote(this.context, 1, getAudioUrl(getWordKey(proGroups.get(position).getProGroupValue().get(1))), new PlaySecondListener(this));
    }

    // 将两个#之间的文字标为蓝色，其余原样显示
    public void setHighlightText(String value, TextView tv) {
        // String.split drops trailing empty strings but keeps a leading one, so the piece count
        // depends on where # appears: a#b#c gives [a, b, c], #b#c gives ["", b, c], and a#b# gives
        // [a, b].
        String[] splist = value.split("#");
        String text = null;
        // Three pieces, as in a#b#c: the middle piece is blue.
        if (splist.length == 3) {
            text = splist[0] + "<font color='#58A3FD'>" + splist[1] + "</font>" + splist[2];
        }

        // Overrides the previous branch when the value starts with #, dropping the empty first
        // piece, so #b#c becomes a blue b followed by c.
        if (splist.length == 3 && '#' == value.toCharArray()[0]) {
            text = "<font color='#58A3FD'>" + splist[1] + "</font>" + splist[2];
        }

        // Two pieces, as in a#b or a#b#: the second piece is blue to the end.
        if (splist.length == 2) {
            text = splist[0] + "<font color='#58A3FD'>" + splist[1] + "</font>";
        }

        // Four pieces without a leading #, as in a#b#c#d: pieces 1 and 3 are blue.
        if (splist.length == 4 && '#' != value.toCharArray()[0]) {
            text = splist[0] + "<font color='#58A3FD'>" + splist[1] + "</font>" + splist[2] + "<font color='#58A3FD'>" + splist[3] + "</font>";
        }

        // Four pieces with # at both ends, as in #b#c#d#. A value like #b#c#d matches neither
        // four-piece branch and is shown unformatted.
        if (splist.length == 4 && '#' == value.toCharArray()[0] && '#' == value.toCharArray()[value.length() - 1]) {
            text = "<font color='#58A3FD'>" + splist[1] + "</font>" + splist[2] + "<font color='#58A3FD'>" + splist[3] + "</font>";
        }

        // Five pieces with a leading #, as in #b#c#d#e: b and d are blue and e follows in plain
        // text.
        if (splist.length == 5 && '#' == value.toCharArray()[0]) {
            text = "<font color='#58A3FD'>" + splist[1] + "</font>" + splist[2] + "<font color='#58A3FD'>" + splist[3] + "</font>" + splist[4];
        }

        // Any other shape, including text with no # at all, leaves text null and is shown as the
        // raw string. Because each branch checks the length before indexing characters, an empty
        // value reaches this point safely.
        if (text != null) {
            tv.setText(Html.fromHtml(text));
        } else {
            tv.setText(value);
        }
    }

    /**
     * Holds one row's cached views; getView reads and writes them only through these static
     * accessors, which take the holder explicitly.
     */
    public static class StudyViewHolder {
        public RelativeLayout layoutFirst;
        public RelativeLayout layoutSecond;
        public TextView contentFirst;
        public TextView contentSecond;
        public TextView titleView;

        public static RelativeLayout getLayoutFirst(StudyViewHolder viewHolder) {
            return viewHolder.layoutFirst;
        }

        public static RelativeLayout getLayoutSecond(StudyViewHolder viewHolder) {
            return viewHolder.layoutSecond;
        }

        public static TextView getContentFirst(StudyViewHolder viewHolder) {
            return viewHolder.contentFirst;
        }

        public static TextView getContentSecond(StudyViewHolder viewHolder) {
            return viewHolder.contentSecond;
        }

        public static TextView getTitleView(StudyViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        public static void setTitleView(StudyViewHolder viewHolder, TextView titleView) {
            viewHolder.titleView = titleView;
        }

        public static void setContentSecond(StudyViewHolder viewHolder, TextView contentSecond) {
            viewHolder.contentSecond = contentSecond;
        }

        public static void setContentFirst(StudyViewHolder viewHolder, TextView contentFirst) {
            viewHolder.contentFirst = contentFirst;
        }

        public static void setLayoutSecond(StudyViewHolder viewHolder, RelativeLayout layoutSecond) {
            viewHolder.layoutSecond = layoutSecond;
        }

        public static void setLayoutFirst(StudyViewHolder viewHolder, RelativeLayout layoutFirst) {
            viewHolder.layoutFirst = layoutFirst;
        }
    }

    /**
     * Starts playback once the player is prepared; onFinished does nothing.
     */
    public class PlayFirstListener implements SharedClipPlayer.PlaybackListener {
        public final IpaStudyAdapter adapter;

        public PlayFirstListener(IpaStudyAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }

        @Override
        public void onFinished() {
        }

    }

    /**
     * Behaves like PlayFirstListener and is used for the second value's playback.
     */
    public class PlaySecondListener implements SharedClipPlayer.PlaybackListener {
        public final IpaStudyAdapter adapter;

        public PlaySecondListener(IpaStudyAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }

        @Override
        public void onFinished() {
        }
    }


}
