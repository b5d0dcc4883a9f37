/*
 * Backs a two-column list in which each row pairs a word from the compare entity's self list with
 * the word at the same index of its target list. The constructor turns those two lists into rows
 * of two selectable cells. getView draws each cell's text, highlight background and play icon from
 * that cell's selected flag. Tapping a cell plays its word's audio through the shared clip player,
 * moves the selection to that cell alone, and then asks the list to redraw.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.library_model.iap_entitiy.IpaCompareEntity;
import com.zalravia.universal.R;

import java.util.ArrayList;
import java.util.List;

public class IpaCompareAdapter extends IpaBaseAdapter  {

    public Context context;
    /**
     * One entry per row, each holding a two-element list: index 0 is the self word and index 1 the
     * target word. getView and both click handlers rely on that order.
     */
    public List<IpaCompareEntity.NextEntity> rows;
    public CompareIpaEntity.ComparesEntity compareEntity;

    /**
     * Builds one row per self word and reads targets at the same index, so targets must hold at
     * least as many words as selfs or get(i) throws. Extra target words are dropped; for example,
     * selfs [a, b] and targets [x, y, z] give rows (a, x) and (b, y).
     */
    public IpaCompareAdapter(Context context, CompareIpaEntity.ComparesEntity compareEntity) {
        this.context = context;
        this.compareEntity = compareEntity;
        List<String> selfs = this.compareEntity.getValue().getSelf().getWords();
        List<String> targets = this.compareEntity.getValue().getTarget().getWords();
        rows = new ArrayList<>();

        for (int i = 0; i < selfs.size(); i++) {
            List<IpaCompareEntity.NextEntity.Entity_> row = new ArrayList<>();
            IpaCompareEntity.NextEntity nextEntity = new IpaCompareEntity.NextEntity();
            IpaCompareEntity.NextEntity.Entity_ entity1 = new IpaCompareEntity.NextEntity.Entity_();
            entity1.setName(selfs.get(i));
            // Only the first row's self cell is explicitly marked selected, so the list opens with
            // that cell highlighted; an empty selfs list yields no rows at all.
            if (i == 0) {
                entity1.setSelected(true);
            }
            row.add(entity1);
            IpaCompareEntity.NextEntity.Entity_ entity2 = new IpaCompareEntity.NextEntity.Entity_();
            entity2.setName(targets.get(i));
            entity2.setSelected(false);
            row.add(entity2);
            nextEntity.setList_2(row);
            rows.add(nextEntity);
        }
    }
    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CompareViewHolder viewHolder ;
        // Inflates and caches the child views only for a fresh row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new CompareViewHolder();
            convertView = View.inflate(context, R.layout.item_ipa_compare_1, null);
            viewHolder.layoutSelf = (RelativeLayout) convertView.findViewById(R.id.rl_item_learn_1);
            viewHolder.layoutTarget = (RelativeLayout) convertView.findViewById(R.id.rl_item_learn_2);
            viewHolder.textSelf = (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_1_content_1);
            viewHolder.textTarget = (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_1_content_2);
            viewHolder.playSelf = (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_1_play_1);
            viewHolder.playTarget = (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_1_play_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompareViewHolder) convertView.getTag();
        }

        viewHolder.textSelf.setText(IpaTextHelper.format(context, rows.get(position).getList_2().get(0).getName()));
        viewHolder.textTarget.setText(IpaTextHelper.format(context, rows.get(position).getList_2().get(1).getName()));

        // A selected cell gets the darker rounded background and a visible play icon. INVISIBLE
        // rather than GONE keeps the icon's space, so the row layout does not shift when the
        // selection moves.
        if (rows.get(position).getList_2().get(0).isSelected()) {
            viewHolder.layoutSelf.setBackgroundResource(R.drawable.round_coner_slightdarkwhite_background);
            viewHolder.playSelf.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layoutSelf.setBackgroundResource(R.drawable.round_coner_null_background);
            viewHolder.playSelf.setVisibility(View.INVISIBLE);
        }
        // The position is re-stored on every bind, not only at inflation, because recycled views
        // move between positions and the click handler reads it back to find its row.
        viewHolder.layoutSelf.setTag(position);
        viewHolder.layoutSelf.setOnClickListener(view -> onSelfWordClick(view));

        if (rows.get(position).getList_2().get(1).isSelected()) {
            viewHolder.layoutTarget.setBackgroundResource(R.drawable.round_coner_slightdarkwhite_background);
            viewHolder.playTarget.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layoutTarget.setBackgroundResource(R.drawable.round_coner_null_background);
            viewHolder.playTarget.setVisibility(View.INVISIBLE);
        }
        viewHolder.layoutTarget.setTag(position);
        viewHolder.layoutTarget.setOnClickListener(view -> onTargetWordClick(view));

        return convertView;
    }

    /**
     * Starts audio for the tapped self word, then walks every cell of every row, selecting only
     * cell (position, 0) and clearing all others, so exactly one cell ends up selected.
     * notifyDataSetChanged makes getView redraw the highlights and play icons.
     */
    private void onSelfWordClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        SharedClipPlayer.getInstance().playNote(context, 1, getAudioUrl(getWordKey(rows.get(position).getList_2().get(0).getName())), new PlayFirstListener(this));
        for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < 2; j++) {
                if (position == i && j == 0) {
                    rows.get(i).getList_2().get(j).setSelected(true);
                } else {
                    rows.get(i).getList_2().get(j).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of onSelfWordClick for the target column: after starting the target word's audio it
     * selects only cell (position, 1).
     */
    private void onTargetWordClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        SharedClipPlayer.getInstance().playNote(context, 1, getAudioUrl(getWordKey(rows.get(position).getList_2().get(1).getName())), new PlaySecondListener(this));
        for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < 2; j++) {
                if (position == i && 1 == j) {
                    rows.get(i).getList_2().get(j).setSelected(true);
                } else {
                    rows.get(i).getList_2().get(j).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches each row's two cell layouts, their word texts and their play icons, so findViewById
     * runs once per inflated row.
     */
    public class CompareViewHolder {
        public RelativeLayout layoutSelf;
        public TextView textSelf;
        public RelativeLayout layoutTarget;
        public TextView textTarget;
        public TextView playSelf;
        public TextView playTarget;
    }

    /**
     * Starts playback as soon as the player reports it is prepared; nothing runs when playback
     * finishes.
     */
    public class PlayFirstListener implements SharedClipPlayer.PlaybackListener {
        public final IpaCompareAdapter adapter;

        public PlayFirstListener(IpaCompareAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Behaves like PlayFirstListener and is attached to target-word playback.
     */
    public class PlaySecondListener implements SharedClipPlayer.PlaybackListener {
        public final IpaCompareAdapter adapter;

        public PlaySecondListener(IpaCompareAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
        }

        @Override
        public void onFinished() {
        }
    }

}
