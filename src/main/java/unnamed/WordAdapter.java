/*
 * Adapts one DEntity's teaching words for a grid. Each word is paired with a TeachSentence, built
 * up front, that holds its display strings and its selection flag. The constructor fills
 * sentences. getView reads both lists by position and picks each row's background from the
 * selected flag, so changing the selection means flipping flags in sentences and rebinding rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.TeachSentence;
import com.zalravia.universal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the word entries of one DEntity: row i of words and of sentences are the same
 * word. The first word starts selected; each row's rl_2 carries its position as tag.
 */
public class WordAdapter extends BaseListAdapter {
    public Context context;
    public List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity.ProTeachingEntity.WordEntity> words;
    public List<TeachSentence> sentences = new ArrayList<>();

    public WordAdapter(Context context, BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity) {
        this.context = context;
        this.words = entity.getProTeaching().getWord();
        for (int i = 0; i < words.size(); i++) {
            TeachSentence sentence = new TeachSentence();
            // The stored English has every '#' removed. getView still formats the raw content, '#'
            // marks included, through IpaTextHelper.
            sentence.setEnglish(words.get(i).getContent().replace("#", ""));
            sentence.setChinese(words.get(i).getTrans());
            sentence.setSelected(i == 0);
            sentences.add(sentence);
        }
    }

    @Override
    public int getCount() {
        // The count comes from sentences, which the constructor sizes to words, so both lists are
        // indexed by the same position.
        return sentences.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound fully, background and tag included, so it never keeps another
        // position's state.
        if (convertView == null) convertView = View.inflate(context, R.layout.item_ipa_study_learn_3, null);
        ((TextView) convertView.findViewById(R.id.tv_ipa_learn_3_item_english)).setText(IpaTextHelper.format(context, words.get(position).getContent()));
        ((TextView) convertView.findViewById(R.id.tv_ipa_learn_3_item_chinese)).setText(sentences.get(position).getChinese());
        View layout = convertView.findViewById(R.id.rl_2);
        layout.setBackgroundResource(sentences.get(position).isSelected() ? R.drawable.round_coner_darkwhite_background : R.drawable.stroke_round_coner_darkwhite_background);
        layout.setTag(position);
        return convertView;
    }
}
