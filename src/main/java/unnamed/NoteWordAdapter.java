/*
 * Binds each NoteEntity in the given list to a reusable row that shows the word, its UK and US
 * pronunciations and its translation, with text sizes read from AppPrefs. Tapping a pronunciation
 * row asks SharedClipPlayer to play the word and starts playback once the player reports it is
 * prepared. A note button appears only while WordChecker says the word is not yet added. Tapping
 * it saves a SimpleWordEntity and refreshes the list. Click handlers get the row index from the
 * clicked view's tag, which every bind rewrites.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.NoteEntity;
import com.zalravia.library_model.renrabex_entity.SimpleWordEntity;
import com.zalravia.universal.R;

import java.util.List;

public class NoteWordAdapter extends BaseListAdapter {
    private Context context;

    private List<NoteEntity> notes;

    /**
     * Created once per adapter. Every getView reads it to set the note button's visibility, and
     * that button's click writes to it.
     */
    private WordChecker wordStore;

    public NoteWordAdapter(Context context, List<NoteEntity> notes) {
        this.context = context;
        this.notes = notes;
        wordStore = new WordCheckerImpl(context);
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // A new row is inflated only when there is no recycled view to reuse. The holder is kept
        // as the view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listening_nce_word, null);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // This runs on every bind, not only on inflation, so recycled rows go through it too.
        GuideManager.getInstance()
                .applySkin(convertView);

        holder.getWordView().setText(notes.get(position).getWord());
        holder.getUkPronunciation().setText(notes.get(position).getPrun_uk());
        holder.getUsPronunciation().setText(notes.get(position).getPrun_us());
        holder.getTransView().setText(notes.get(position).getTrans());
        holder.getWordView().setTextSize(TypedValue.COMPLEX_UNIT_SP,
                AppPrefs.getMessageTextSize(context));
        // The translation is 4 sp smaller than the word. For example, a stored size of 18 gives
        // the word 18 sp and the translation 14 sp.
        holder.getTransView().setTextSize(TypedValue.COMPLEX_UNIT_SP,
                AppPrefs.getMessageTextSize(context) - 4);

        // 英式读法
        holder.getUkLayout().setTag(position);
        holder.getUkLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the tag and not a value captured at bind time. A recycled row's
                // listener therefore uses the position from its latest bind.
                int position1 = (Integer) v.getTag();
                // The second argument is 1 in this handler and 2 in the US handler. Playback
                // starts as soon as the player is prepared, and the finish callback does nothing.
                SharedClipPlayer.getInstance().playNote(context, 1, notes.get(position1).getWord(),
                        new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer vMediaPlayer) {
                                vMediaPlayer.start();
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
            }
        });

        // 美式读法
        holder.getUsLayout().setTag(position);
        holder.getUsLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position1 = (Integer) v.getTag();
                SharedClipPlayer.getInstance().playNote(context, 2, notes.get(position1).getWord(),
                        new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer vMediaPlayer) {
                                vMediaPlayer.start();
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
            }
        });

        // 如果没有添加到单词册里,就显示加入单词册按钮
        holder.getNoteView().setVisibility(wordStore.isAdded(notes.get(position).getWord()) ? View.GONE : View.VISIBLE);
        holder.getNoteView().setTag(position);
        // Visibility is worked out again on each bind, so a recycled row never keeps the button
        // state of an earlier word.
        holder.getNoteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position1 = (Integer) v.getTag();
                SimpleWordEntity simpleWordEntity = new SimpleWordEntity();
                simpleWordEntity.setEn(notes.get(position1).getWord());
                simpleWordEntity.setCn(notes.get(position1).getTrans());
                simpleWordEntity.setUpdata_time(System.currentTimeMillis());
                simpleWordEntity.setIsWord(true);
                // TextUtils.isEmpty is true for both null and empty text, so a missing UK
                // pronunciation is stored as an empty string and prun is never null.
                String pron = notes.get(position1).getPrun_uk();
                if (TextUtils.isEmpty(pron)) {
                    simpleWordEntity.setPrun("");
                } else {
                    simpleWordEntity.setPrun(pron);
                }
                wordStore.addWord(simpleWordEntity);
                // Redraws all rows so getView checks isAdded again and can hide this word's
                // button.
                notifyDataSetChanged();
            }
        });

        // The divider is hidden only on the last row. For example, with 3 notes, positions 0 and 1
        // show it and position 2 hides it.
        holder.getLineView().setVisibility(position != notes.size() - 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Looks up the row's child views once, when the row is inflated. The ids come from three
     * different R classes, and the inflated layout must contain each of them for the getters to
     * return usable views.
     */
    public class ViewHolder2 {
        private TextView wordView;

        private LinearLayout ukLayout;

        private TextView ukPronunciation;

        private LinearLayout usLayout;

        private TextView usPronunciation;

        private TextView transView;

        private TextView lineView;

        private TextView noteView;

        public ViewHolder2(View convertView) {
            wordView = (TextView) convertView.findViewById(com.renrabex.video.course.R.id.tv_word);
            ukLayout = (LinearLayout) convertView.findViewById(R.id.rl_uk);
            ukPronunciation = (TextView) convertView.findViewById(R.id.tv_pronu_uk);
            usLayout = (LinearLayout) convertView.findViewById(R.id.rl_us);
            usPronunciation = (TextView) convertView.findViewById(R.id.tv_pronu_us);
            transView = (TextView) convertView.findViewById(R.id.tv_trans);
            lineView = (TextView) convertView.findViewById(com.zalravia.fanzhuan.R.id.tv_line);
            noteView = (TextView) convertView.findViewById(R.id.tv_note);
        }

        public TextView getWordView() {
            return wordView;
        }

        public LinearLayout getUkLayout() {
            return ukLayout;
        }

        public TextView getUkPronunciation() {
            return ukPronunciation;
        }

        public LinearLayout getUsLayout() {
            return usLayout;
        }

        public TextView getUsPronunciation() {
            return usPronunciation;
        }

        public TextView getTransView() {
            return transView;
        }

        public TextView getLineView() {
            return lineView;
        }

        public TextView getNoteView() {
            return noteView;
        }
    }
}
