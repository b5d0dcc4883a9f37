/*
 * Lists the example sentences of one teaching entity, each with its translation, in the same row
 * layout as the phrase list. buildSentences turns every sentence entry into a TeachSentence with
 * '#' removed and only the first marked selected. getView shows the English by formatting the raw
 * entry content with IpaTextHelper and the translation from the TeachSentence. The selected row
 * gets a filled background and the others a stroked one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.TeachSentence;
import com.zalravia.universal.R;

import java.util.ArrayList;
import java.util.List;

public class SentenceAdapter extends BaseListAdapter {
    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity;
    public Context context;
    /**
     * Raw entries; getView indexes this list and sentences by the same position, so both must keep
     * equal size.
     */
    public List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity.ProTeachingEntity.SentenceEntity> sentenceEntities;
    public List<TeachSentence> sentences = new ArrayList();

    public SentenceAdapter(Context context, BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity) {
        this.context = context;
        this.entity = entity;
        this.sentenceEntities = entity.getProTeaching().getSentence();
        buildSentences();
    }

    /**
     * Clears and refills sentences in entry order; a repeat call drops any later selection back to
     * row 0, and no entries gives an empty list.
     */
    public final void buildSentences() {
        this.sentences.clear();
        for (int i = 0; i < this.sentenceEntities.size(); i++) {
            TeachSentence sentence = new TeachSentence();
            sentence.setEnglish(stripMarkers(this.sentenceEntities.get(i).getContent()));
            sentence.setChinese(this.sentenceEntities.get(i).getTrans());
            if (i == 0) {
                sentence.setSelected(true);
            } else {
                sentence.setSelected(false);
            }
            this.sentences.add(sentence);
        }
    }

    /**
     * String.replace is literal, so "s#ee" becomes "see"; null content throws
     * NullPointerException.
     */
    public final String stripMarkers(String s) {
        return s.replace("#", "");
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.sentences.size();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        SentenceHolder holder;
        // Child lookups happen only on inflation; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_ipa_study_learn_3, null);
            holder = new SentenceHolder();
            SentenceHolder.setEnglish(holder, (TextView) convertView.findViewById(R.id.tv_ipa_learn_3_item_english));
            SentenceHolder.setChinese(holder, (TextView) convertView.findViewById(R.id.tv_ipa_learn_3_item_chinese));
            SentenceHolder.setLayout(holder, (RelativeLayout) convertView.findViewById(R.id.rl_2));
            convertView.setTag(holder);
        } else {
            holder = (SentenceHolder) convertView.getTag();
        }
        // The formatter receives content still carrying '#' markers; the stripped English stored
        // in sentences is not displayed.
        SentenceHolder.getEnglish(holder).setText(IpaTextHelper.format(this.context, this.sentenceEntities.get(position).getContent()));
        SentenceHolder.getChinese(holder).setText(this.sentences.get(position).getChinese());
        if (this.sentences.get(position).isSelected()) {
            SentenceHolder.getLayout(holder).setBackgroundResource(R.drawable.round_coner_darkwhite_background);
        } else {
            SentenceHolder.getLayout(holder).setBackgroundResource(R.drawable.stroke_round_coner_darkwhite_background);
        }
        // The position tag is rewritten on every bind since the row may be recycled from another
        // position.
        SentenceHolder.getLayout(holder).setTag(Integer.valueOf(position));
        return convertView;
    }

    /**
     * Caches one row's layout and two text views.
     */
    public static class SentenceHolder {
        public TextView chinese;
        public TextView english;
        public RelativeLayout layout;

        public static RelativeLayout getLayout(SentenceHolder sentenceHolder) {
            return sentenceHolder.layout;
        }

        public static TextView getChinese(SentenceHolder sentenceHolder) {
            return sentenceHolder.chinese;
        }

        public static TextView getEnglish(SentenceHolder sentenceHolder) {
            return sentenceHolder.english;
        }

        public static void setLayout(SentenceHolder sentenceHolder, RelativeLayout relativeLayout) {
            sentenceHolder.layout = relativeLayout;
        }

        public static void setChinese(SentenceHolder sentenceHolder, TextView textView) {
            sentenceHolder.chinese = textView;
        }

        public static void setEnglish(SentenceHolder sentenceHolder, TextView textView) {
            sentenceHolder.english = textView;
        }
    }
}
