/*
 * Lists the phrases of one teaching entity, each as an English line above its translation. The
 * constructor copies each phrase into a TeachSentence with '#' markers stripped and only the first
 * one selected. getView then draws the English from the raw phrase content through
 * IpaTextHelper.format and the translation from the TeachSentence. It gives the row a filled or
 * stroked background according to the selected flag.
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

public class PhraseAdapter extends BaseListAdapter {
    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity;
    public Context context;
    /**
     * Source phrases; getView reads content from here, so it must stay the same length as
     * sentences.
     */
    public List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity.ProTeachingEntity.PhraseEntity> phrases;
    public List<TeachSentence> sentences = new ArrayList();

    public PhraseAdapter(Context context, BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity) {
        this.context = context;
        this.entity = entity;
        this.phrases = entity.getProTeaching().getPhrase();
        buildSentences();
    }

    /**
     * Rebuilds one TeachSentence per phrase in order, so positions in sentences and phrases match;
     * calling it again resets the selection to the first row, and an empty phrase list gives zero
     * rows.
     */
    public final void buildSentences() {
        this.sentences.clear();
        for (int i = 0; i < this.phrases.size(); i++) {
            TeachSentence sentence = new TeachSentence();
            sentence.setEnglish(stripMarkers(this.phrases.get(i).getContent()));
            sentence.setChinese(this.phrases.get(i).getTrans());
            if (i == 0) {
                sentence.setSelected(true);
            } else {
                sentence.setSelected(false);
            }
            this.sentences.add(sentence);
        }
    }

    /**
     * Literal replace, not regex: for example "fl#y" becomes "fly"; a null phrase content throws
     * NullPointerException.
     */
    public final String stripMarkers(String s) {
        return s.replace("#", "");
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.sentences.size();
    }

    /**
     * No item object is exposed; a row is identified only by its position, which getView stores as
     * the layout's tag.
     */
    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        PhraseHolder holder;
        // Only a freshly inflated row looks up its children; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_ipa_study_learn_3, null);
            holder = new PhraseHolder();
            PhraseHolder.setEnglish(holder, (TextView) convertView.findViewById(R.id.tv_ipa_learn_3_item_english));
            PhraseHolder.setChinese(holder, (TextView) convertView.findViewById(R.id.tv_ipa_learn_3_item_chinese));
            PhraseHolder.setLayout(holder, (RelativeLayout) convertView.findViewById(R.id.rl_2));
            convertView.setTag(holder);
        } else {
            holder = (PhraseHolder) convertView.getTag();
        }
        // The raw content, markers included, goes to the formatter, while the stripped English
        // stored in sentences is not used here.
        PhraseHolder.getEnglish(holder).setText(IpaTextHelper.format(this.context, this.phrases.get(position).getContent()));
        PhraseHolder.getChinese(holder).setText(this.sentences.get(position).getChinese());
        if (this.sentences.get(position).isSelected()) {
            PhraseHolder.getLayout(holder).setBackgroundResource(R.drawable.round_coner_darkwhite_background);
        } else {
            PhraseHolder.getLayout(holder).setBackgroundResource(R.drawable.stroke_round_coner_darkwhite_background);
        }
        // Reset on each bind because recycled rows may have held another position.
        PhraseHolder.getLayout(holder).setTag(Integer.valueOf(position));
        return convertView;
    }

    /**
     * Holds one row's three child views for reuse across binds.
     */
    public static class PhraseHolder {
        public TextView chinese;
        public TextView english;
        public RelativeLayout layout;

        public static RelativeLayout getLayout(PhraseHolder phraseHolder) {
            return phraseHolder.layout;
        }

        public static TextView getChinese(PhraseHolder phraseHolder) {
            return phraseHolder.chinese;
        }

        public static TextView getEnglish(PhraseHolder phraseHolder) {
            return phraseHolder.english;
        }

        public static void setLayout(PhraseHolder phraseHolder, RelativeLayout relativeLayout) {
            phraseHolder.layout = relativeLayout;
        }

        public static void setChinese(PhraseHolder phraseHolder, TextView textView) {
            phraseHolder.chinese = textView;
        }

        public static void setEnglish(PhraseHolder phraseHolder, TextView textView) {
            phraseHolder.english = textView;
        }
    }
}
