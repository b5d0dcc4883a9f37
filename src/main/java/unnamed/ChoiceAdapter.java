/*
 * Multiple-choice list adapter for one exercise: each option string from the entity becomes a
 * Test, and a '#' marker in the string makes it a right answer. Every Test carries two independent
 * flags: itemischecked marks the single highlighted row and ischecked marks the user's tick.
 * Tapping a row's check-mark layout plays that option's clip and moves the highlight there.
 * Tapping its play-icon view toggles the tick until grade() records an answer. grade() then scores
 * the ticks and locks further toggling for every result except the empty one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.Test;
import com.zalravia.universal.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChoiceAdapter extends IpaBaseAdapter {
    /**
     * Set by grade() once a non-empty answer is scored; while true, toggleChecked ignores taps,
     * but the highlight and audio still work.
     */
    public boolean answered = false;
    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity;
    public Context context;
    public List<String> testTexts;
    /**
     * One Test per option, in the same order as testTexts, so a row position indexes both lists.
     */
    public List<Test> tests = new ArrayList();

    public ChoiceAdapter(Context context, BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity) {
        this.context = context;
        this.entity = entity;
        this.testTexts = entity.getProTest();
        buildTests();
    }

    /**
     * Rebuilds tests from scratch, which also clears every tick and resets the highlight to the
     * first option.
     */
    public final void buildTests() {
        this.tests.clear();
        for (String content : this.testTexts) {
            Test test = new Test();
            // A '#' anywhere marks the right answer and is removed from the shown text; as a regex
            // '#' matches itself literally, so "b#ed" becomes "bed" with rightAnswer true.
            if (content.contains("#")) {
                test.setContent(content.replaceAll("#", ""));
                test.setRightAnswer(true);
                test.setIschecked(false);
            } else {
                test.setContent(content);
                test.setRightAnswer(false);
                test.setIschecked(false);
            }
            // Only the first option added starts highlighted, because the list was just cleared.
            if (this.tests.size() == 0) {
                test.setItemischecked(true);
            } else {
                test.setItemischecked(false);
            }
            this.tests.add(test);
        }
    }

    /**
     * The view's tag carries the row position set in getView; the clip path comes from the option
     * text after normalizeContent and buildAudioPath, and AutoPlayListener starts playback once
     * prepared.
     */
    private void playAudio(View view) {
        int pos = ((Integer) view.getTag()).intValue();
        SharedClipPlayer.getInstance().playNote(this.context, 1,
                buildAudioPath(normalizeContent(this.tests.get(pos).getContent())),
                new AutoPlayListener(this));
        selectItem(pos);
    }

    /**
     * Flips only the tapped option's tick; several options may be ticked at once, and
     * notifyDataSetChanged redraws the tick icons.
     */
    private void toggleChecked(View view) {
        if (!this.answered) {
            int pos = ((Integer) view.getTag()).intValue();
            if (this.tests.get(pos).getIschecked()) {
                this.tests.get(pos).setIschecked(false);
            } else {
                this.tests.get(pos).setIschecked(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 3 if nothing is checked, 0 if exactly the right answers are checked,
     * 1 if only some right answers are missing and 2 if a wrong answer is checked.
     */
    public int grade() {
        // The iterator is created once, so restarting the outer loop after a wrong tick resumes at
        // the next option instead of the first.
        Iterator<Test> it = this.tests.iterator();
        boolean result1 = true;
        outer:
        while (true) {
            // a wrong choice restarts here, which clears result2
            boolean result2 = result1;
            while (it.hasNext()) {
                Test test = it.next();
                if (test.getRightAnswer() && test.getIschecked() && result1) {
                    result1 = true;
                }
                // A right answer left unticked clears result1; result2 records that this happened
                // before any wrong tick, e.g. options [right ticked, right unticked] end with
                // result1 false, result2 true and return 1.
                if (test.getRightAnswer() && !test.getIschecked()) {
                    if (result1) {
                        result2 = true;
                    }
                    result1 = false;
                }
                // A wrong tick forces result2 false for the rest of the scan, since result1 is
                // already false when later unticked right answers are seen, so any wrong tick
                // yields 2.
                if (!test.getRightAnswer() && test.getIschecked()) {
                    result1 = false;
                    continue outer;
                }
            }
            // Checked after the scan so an empty selection returns 3 without setting answered,
            // leaving the user free to tick.
            boolean nothingChecked = true;
            for (Test test : this.tests) {
                if (test.getIschecked()) {
                    nothingChecked = false;
                }
            }
            if (nothingChecked) {
                return 3;
            }
            if (result1) {
                this.answered = true;
                return 0;
            }
            if (!result1 && result2) {
                this.answered = true;
                return 1;
            }
            if (!result1 && !result2) {
                this.answered = true;
                return 2;
            }
            return -1;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.tests.size();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceHolder holder;
        // Views are recycled, so the holder caches child lookups in the row's tag and every branch
        // below must reset the state it sets.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_ipa_study_learn_4, null);
            holder = new ChoiceHolder();
            ChoiceHolder.setRow(holder, (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_4_content_1));
            ChoiceHolder.setCheckMark(holder, (RelativeLayout) convertView.findViewById(R.id.rl_item_learn_4));
            ChoiceHolder.setContent(holder, (TextView) convertView.findViewById(R.id.tv_ipa_study_learn_4_play_1));
            ChoiceHolder.setPlayIcon(holder, (TextView) convertView.findViewById(R.id.tv_ipa_learn_4_button));
            convertView.setTag(holder);
        } else {
            holder = (ChoiceHolder) convertView.getTag();
        }
        ChoiceHolder.getRow(holder).setText(this.tests.get(position).getContent());
        if (this.tests.get(position).getItemischecked()) {
            ChoiceHolder.getCheckMark(holder).setBackgroundResource(R.drawable.round_coner_slightdarkwhite_background);
            // INVISIBLE keeps the row's layout space.
            ChoiceHolder.getContent(holder).setVisibility(View.VISIBLE);
        } else {
            ChoiceHolder.getCheckMark(holder).setBackgroundResource(R.drawable.round_coner_null_background);
            ChoiceHolder.getContent(holder).setVisibility(View.INVISIBLE);
        }
        // Position tags and listeners are reassigned on each bind because a recycled row may have
        // shown another position.
        ChoiceHolder.getCheckMark(holder).setTag(Integer.valueOf(position));
        ChoiceHolder.getCheckMark(holder).setOnClickListener(clicked -> playAudio(clicked));
        // The play-icon background shows the tick state, not the highlight.
        if (this.tests.get(position).getIschecked()) {
            ChoiceHolder.getPlayIcon(holder).setBackgroundResource(R.drawable.ipa_ipa_seventh_choose);
        } else {
            ChoiceHolder.getPlayIcon(holder).setBackgroundResource(R.drawable.ipa_ipa_seventh_empty);
        }
        ChoiceHolder.getPlayIcon(holder).setTag(Integer.valueOf(position));
        ChoiceHolder.getPlayIcon(holder).setOnClickListener(clicked -> toggleChecked(clicked));
        return convertView;
    }

    /**
     * Highlights exactly one row; an out-of-range position clears every highlight.
     */
    public void selectItem(int position) {
        for (int i = 0; i < this.tests.size(); i++) {
            if (position == i) {
                this.tests.get(i).setItemischecked(true);
            } else {
                this.tests.get(i).setItemischecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views of one row; accessed only through its static getters and
     * setters.
     */
    public static class ChoiceHolder {
        public RelativeLayout checkMark;
        public TextView content;
        public TextView playIcon;
        public TextView row;

        public static RelativeLayout getCheckMark(ChoiceHolder choiceHolder) {
            return choiceHolder.checkMark;
        }

        public static TextView getPlayIcon(ChoiceHolder choiceHolder) {
            return choiceHolder.playIcon;
        }

        public static TextView getRow(ChoiceHolder choiceHolder) {
            return choiceHolder.row;
        }

        public static TextView getContent(ChoiceHolder choiceHolder) {
            return choiceHolder.content;
        }

        public static void setCheckMark(ChoiceHolder choiceHolder, RelativeLayout relativeLayout) {
            choiceHolder.checkMark = relativeLayout;
        }

        public static void setPlayIcon(ChoiceHolder choiceHolder, TextView textView) {
            choiceHolder.playIcon = textView;
        }

        public static void setRow(ChoiceHolder choiceHolder, TextView textView) {
            choiceHolder.row = textView;
        }

        public static void setContent(ChoiceHolder choiceHolder, TextView textView) {
            choiceHolder.content = textView;
        }
    }
}
