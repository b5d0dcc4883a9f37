/*
 * Binds bilingual transcript lines to rows and turns a touch on a row into either an audio seek or
 * a word selection under a magnifier. getView shows or hides the English and Chinese text by the
 * stored play mode and colours the selected line. onTouch runs a state machine held in touchState.
 * A press that stays still for 300 ms lets longPressRunnable enter drag mode, and moves then call
 * updateSelection to highlight the letter-only word under the finger. Lifting in drag mode queries
 * that word; lifting otherwise seeks AudioService to the line's start time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.library_model.renrabex_entity.SimpleWordEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.ListeningActivity;
import com.zalravia.universal.view.ListeningListView;
import com.zalravia.universal.view.ShaderView;

import java.util.List;

/**
 * One instance serves every row, so the touch arrays, spanPos, selectedText and currentTextView
 * hold the state of the single gesture in progress, whichever row it started on.
 */
public class ListeningAdapter extends BaseListAdapter implements View.OnTouchListener {

    //    获取手机触点相对于屏幕的位置
    public int[] rawPos;
    //    获取按下时手机触点相对于屏幕的位置
    public int[] downRawPos;
    //    获取手机触点相对于基布公局的位置
    public int[] localPos;

    /**
     * Set to 1 only by longPressRunnable; ACTION_UP and ACTION_CANCEL put it back to 0, and
     * updateSelection does nothing unless it is 1.
     */
    public int touchState = 0; // 0 初始状态 1 长按滑动

    /**
     * Holds two different things in turn: during updateSelection it first holds the touch x/y
     * inside the TextView, then it is overwritten with the start and end character offsets of the
     * chosen word.
     */
    public int[] spanPos = new int[2]; //选区的起始位置
    public String selectedText;//选取的字符

    public ListeningListView listView;

    public TextView currentTextView;
    public List<LrcEntity.BaseMessageEntity> entries;
    public Context context;
    public ShaderView shaderView;
    public GestureDetector gestureDetector;
    public TextSelectionHelper popup;
    public WordChecker noteStore;

    /**
     * The ShaderView is added to the given RelativeLayout at full size and pointed at the list, so
     * it must be a layout that can overlay the list; it stays invisible until a long press.
     */
    public ListeningAdapter(Context context, List<LrcEntity.BaseMessageEntity> entries, ListeningListView listView, RelativeLayout relativeLayout) {

        this.context = context;
        this.entries = entries;
        this.listView = listView;
        this.gestureDetector = new GestureDetector(context, new GestureListener());

        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shaderView = new ShaderView(context);
        shaderView.setMagnifyTextView(listView);
        relativeLayout.addView(shaderView, layParams);
        noteStore = new WordCheckerImpl(context);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    /**
     * Rebinding the rows makes getView call setText with the plain entity text again, which drops
     * the highlight spans that updateSelection put on the TextView.
     */
    public void dismissPopup() {
        notifyDataSetChanged();
        if (popup != null)
            popup.clear();
    }


    public boolean clickable = true;

    /**
     * When false, getView hides every Chinese line whatever the play mode is.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Standard view recycling: a new row is inflated and its ViewHolder stored as the tag, and
        // a recycled row reuses that tag, so every visibility and colour below must be set again
        // on each bind.
        if (null == view) {
            view = View.inflate(context, R.layout.item_listening_listview, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GuideManager.getInstance().applySkin(view);
        int play_index = AppPrefs.getPlayIndex();
        // Play mode 0 shows both languages, 1 only English, 2 only Chinese and 3 neither; any
        // other value leaves whatever visibility the recycled view already had.
        switch (play_index) {
            case 0:
                viewHolder.englishText.setVisibility(View.VISIBLE);
                viewHolder.chineseText.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.englishText.setVisibility(View.VISIBLE);
                viewHolder.chineseText.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.englishText.setVisibility(View.GONE);
                viewHolder.chineseText.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.englishText.setVisibility(View.GONE);
                viewHolder.chineseText.setVisibility(View.GONE);
                break;
        }

        if (!clickable)
            viewHolder.chineseText.setVisibility(View.GONE);

        // An empty text hides its view regardless of play mode, so a line with no English never
        // shows the add-note label or accepts a selection.
        if (TextUtils.isEmpty(entries.get(position).getChinese())) {
            viewHolder.chineseText.setVisibility(View.GONE);
        } else {
            viewHolder.chineseText.setText(entries.get(position).getChinese());
        }
        if (TextUtils.isEmpty(entries.get(position).getEnglish())) {
            viewHolder.englishText.setVisibility(View.GONE);
        } else {
            viewHolder.englishText.setText(entries.get(position).getEnglish());
        }

        viewHolder.englishText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getMessageTextSize(context));
        // The Chinese line is always 2 sp smaller than the English one; for example, a stored size
        // of 18 gives 18 sp English and 16 sp Chinese.
        viewHolder.chineseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getMessageTextSize(context) - 2);


        // onTouch reads this tag back to know which entry the touched row belongs to.
        viewHolder.contentLayout.setTag(position);
        viewHolder.contentLayout.setOnTouchListener(this);


        // Night and day modes use the same rule: a selected line gets the highlight colour, and
        // its add-note label shows only when the English text is non-empty and noteStore.isAdded
        // reports it missing.
        if (GuideManager.getInstance().isNightMode()) {
            if (entries.get(position).isSelected()) {
                viewHolder.englishText.setTextColor(ContextCompat.getColor(context, R.color.skin_textcolor_select));
                viewHolder.chineseText.setTextColor(ContextCompat.getColor(context, R.color.skin_textcolor_select));
                if (noteStore.isAdded(entries.get(position).getEnglish())) {
                    viewHolder.addNoteText.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(entries.get(position).getEnglish())) {
                        viewHolder.addNoteText.setVisibility(View.GONE);
                    } else {
                        viewHolder.addNoteText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                viewHolder.englishText.setTextColor(ContextCompat.getColor(context, R.color.skin_textcolor_main_night));
                viewHolder.chineseText.setTextColor(ContextCompat.getColor(context, R.color.skin_textcolor_main_night));
                viewHolder.addNoteText.setVisibility(View.GONE);
            }
        } else {
            if (entries.get(position).isSelected()) {
                viewHolder.englishText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.yellow_ae9));
                viewHolder.chineseText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.yellow_ae9));
                if (noteStore.isAdded(entries.get(position).getEnglish())) {
                    viewHolder.addNoteText.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(entries.get(position).getEnglish())) {
                        viewHolder.addNoteText.setVisibility(View.GONE);
                    } else {
                        viewHolder.addNoteText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                viewHolder.englishText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.black_33));
                viewHolder.chineseText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.gray_66));
                viewHolder.addNoteText.setVisibility(View.GONE);
            }
        }

        viewHolder.noteLayout.setTag(position);
        // The position tag set just above is how addNote finds the entry, because the lambda gets
        // only the clicked view.
        viewHolder.noteLayout.setOnClickListener(v -> addNote(v));

        // Only the first row shows this header text.
        viewHolder.indexText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Saves the line's English and Chinese as a sentence entry (isWord false) stamped with the
     * current time, persists the store, then rebinds so getView re-checks noteStore.isAdded for
     * the label. The toast is shown even when the English text is empty and nothing was added.
     */
    private void addNote(View v) {
        int position = (int) v.getTag();
        if (!TextUtils.isEmpty(entries.get(position).getEnglish())) {
            SimpleWordEntity wordItem = new SimpleWordEntity();
            wordItem.setIsWord(false);
            wordItem.setEn(entries.get(position).getEnglish());
            wordItem.setCn(entries.get(position).getChinese());
            wordItem.setUpdata_time(System.currentTimeMillis());
            this.noteStore.addWord(wordItem);
            NoteRepository.save(context);
            notifyDataSetChanged();
        }
        ToastUtil.show(context, context.getString(R.string.count_note_sentence));

    }

    /**
     * Callback from the TextSelectionHelper built in onTouch; that builder runs only when context
     * is a ListeningActivity, which this cast relies on.
     */
    private void onSequenceSelected(CharSequence sequence) {
        ((ListeningActivity) context).handleWordQuery(sequence.toString());
        int[] location = new int[2];
        listView.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter; longPressRunnable is scheduled and cancelled on it.
     */
    public final Handler handler = new Handler();


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the content layout of a row gets this listener in getView, but the method returns
        // true for any view, so every event it sees is consumed.
        if (view.getId() == com.elrivio.alipush.R.id.rl_content) {
            shaderView.setMagnifyTextView(listView);
            // While not in drag mode, an event the detector reports as handled (onDoubleTap
            // returns true in GestureListener) ends here and skips the long-press and seek logic
            // below.
            if (touchState == 0 && gestureDetector.onTouchEvent(motionEvent)) {
                return true;
            }

            // Refreshed on every event, so updateSelection and the selection helper always work on
            // the English TextView of the row being touched.
            currentTextView = (TextView) view.findViewById(com.zalravia.common.R.id.tv_english);
            final int position = (int) view.getTag();

            // The three arrays are allocated together on the first touch; longPressRunnable checks
            // them for null because it may otherwise run before they exist.
            if (rawPos == null) {
                rawPos = new int[2];
                downRawPos = new int[2];
                localPos = new int[2];
            }

            // Coordinates relative to the touched content layout; updateSelection turns them into
            // TextView coordinates.
            localPos[0] = (int) motionEvent.getX();
            localPos[1] = (int) motionEvent.getY();

            rawPos[0] = (int) motionEvent.getRawX();
            rawPos[1] = (int) motionEvent.getRawY();

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawPos[0] = (int) motionEvent.getRawX();
                    downRawPos[1] = (int) motionEvent.getRawY();

                    // Starts the long-press timer; if the finger is still within 15 dp of this
                    // down point after 300 ms, the runnable enters drag mode. UP and CANCEL remove
                    // it so a short tap never triggers it.
                    handler.postDelayed(longPressRunnable, 300);
                    if (popup != null) {
                        popup.clear();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    try {
                        // Has no effect until touchState is 1; exceptions are logged so a bad
                        // offset does not end the gesture.
                        updateSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag keeps its last selectedText; a cancelled tap clears it.
                    // Either way scrolling and parent interception are restored and the magnifier
                    // hidden.
                    if (touchState != 1) {
                        selectedText = null;
                    }
                    touchState = 0;
                    handler.removeCallbacks(longPressRunnable);
                    listView.setScrollingEnabled(true);
                    shaderView.setVisibility(View.INVISIBLE);
                    listView.requestDisallowInterceptTouchEvent(false);
                    break;

                case MotionEvent.ACTION_UP:
                    // In drag mode the release ends the selection: rows are rebound to drop the
                    // temporary highlight, and if a word was found a selection helper is built
                    // over spanPos and the word is queried.
                    if (touchState == 1) {
                        dismissPopup();
                        if (selectedText != null && !TextUtils.isEmpty(selectedText)) {
                            if (context instanceof ListeningActivity) {
                                if (spanPos.length == 2) {
                                    popup = new TextSelectionHelper.Builder(currentTextView)
                                            .setSelectedColor(ContextCompat.getColor(context, com.zalravia.common.R.color.blue_light))
                                            .setTextSize(20.0F)
                                            .setCursorColor(ContextCompat.getColor(context, R.color.skin_course_line_s))
                                            .setSelectionRange(spanPos[0], spanPos[1])
                                            .onTextSelected(sequence -> {
                                                onSequenceSelected(sequence);
                                                return kotlin.Unit.INSTANCE;
                                            })
                                            .build();
                                }
                                ((ListeningActivity) context).handleWordQuery(selectedText);
                            } else {
                                ToastMaker.makeText(context, "是时候显示笔记了 然而不匹配", Toast.LENGTH_SHORT).show();
                            }
                            ToastUtil.show(context, context.getString(R.string.count_note_seek));
                        }

                    } else {
                        // A plain tap seeks the audio: command 258 with the row index and the
                        // parsed start time goes to AudioService, and lines without a start time
                        // only show a toast. The activity's pauseAudio is called afterwards.
                        String time_start = entries.get(position).getTime_start();
                        if (!TextUtils.isEmpty(time_start)) {
                            Intent intent = new Intent(context, AudioService.class);
                            intent.putExtra("COMMOND", 258);
                            intent.putExtra("SEEK_POSITION", position);
                            intent.putExtra("SEEK_TIME", TimeUtils.parseTime(time_start));
                            ProgramLauncher.startAudioService(context, intent);
                        } else {
                            ToastMaker.makeText(context, "该文章暂不支持该操作 ", Toast.LENGTH_SHORT).show();
                        }
                        if (popup != null) {
                            popup.clear();
                        }
                        listView.setScrollingEnabled(true);

                        listView.requestDisallowInterceptTouchEvent(false);
                        if (context instanceof ListeningActivity)
                            ((ListeningActivity) context).pauseAudio();
                    }


                    // Shared reset for both kinds of release so the next gesture starts in state 0
                    // with scrolling on and no pending long press.
                    touchState = 0;
                    listView.setScrollingEnabled(true);
                    shaderView.setVisibility(View.INVISIBLE);
                    handler.removeCallbacks(longPressRunnable);
                    break;
            }
        }
        return true;
    }

    /**
     * Compares the latest raw position with the down position; with a 15 dp limit a finger that
     * moved 20 dp sideways in 300 ms is treated as a scroll and nothing happens.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (downRawPos != null && rawPos != null
                    && Math.abs(downRawPos[0] - rawPos[0]) < DensityUtil.dpToPx(context, 15.0F)
                    && Math.abs(downRawPos[1] - rawPos[1]) < DensityUtil.dpToPx(context, 15.0F)) {

                touchState = 1;
                selectedText = null;
                listView.setScrollingEnabled(false);
                //打开半放大
                shaderView.setVisibility(View.VISIBLE);

                //更新选区
                try {
                    updateSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the list and its parents from taking the following moves as a scroll, so
                // they keep coming to onTouch.
                listView.requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    /**
     * 滑动过程中，更新选定的字符
     */
    public final void updateSelection() {
        // Finds the word under the finger by scanning a window of at most 30 characters each side
        // of the touched offset, stopping at the first character that is not an ASCII letter.
        if (touchState == 1) { //判断事件流是否为长按滑动
            TextView tv = currentTextView;
            //判断起始位置是否在view上
            if (localPos[1] < tv.getHeight()) {
                // getLeft and getTop are relative to the TextView's parent, so subtracting them
                // moves the touch point into the TextView's own coordinates.
                spanPos[0] = localPos[0] - tv.getLeft();
                spanPos[1] = localPos[1] - tv.getTop();
            } else {
                spanPos[0] = localPos[0] - tv.getLeft();
                spanPos[1] = localPos[1] - tv.getTop();
            }
            Layout layout = tv.getLayout();
            if (layout != null) {
                //获取字符起始位置
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(spanPos[1]), spanPos[0]) - 1;
                if (offset < 0)
                    offset = 0;
                String fullText = tv.getText().toString();
                int chopLength = 30;
                int hackLength = chopLength + 1;
                int backDotIndex = chopLength;
                int frontDotIndex = hackLength;

                // Window bounds: left and right are clamped to the text, and the default word
                // edges are adjusted to match. If a scan reaches a window end without finding a
                // non-letter, these defaults stay as the word edge.
                int left = offset - chopLength;
                int right = offset + chopLength;
                if (left < 0) {
                    left = 0;
                    backDotIndex = 0;
                    frontDotIndex = offset;
                }
                if (right >= fullText.length()) {
                    right = fullText.length();
                    frontDotIndex = fullText.length();
                }
                String sample = fullText.substring(left, right);
                // index in sample just after the touched character
                int startIndex = offset - left + 1;
                // Forward scan: frontDotIndex becomes the first non-letter after the touched
                // character, i.e. the exclusive end of the word inside sample.
                for (int i = startIndex; i < sample.length(); i++) {
                    if (sample.charAt(i) >= 'a' && sample.charAt(i) <= 'z' || sample.charAt(i) >= 'A' && sample.charAt(i) <= 'Z') {
                        continue;
                    } else {
                        frontDotIndex = i;
                        break;
                    }
                }
                // Backward scan: backDotIndex becomes one past the nearest non-letter at or before
                // the touched character, i.e. the word start inside sample.
                for (int i = startIndex - 1; i >= 0; i--) {
                    if (sample.charAt(i) >= 'a' && sample.charAt(i) <= 'z' || sample.charAt(i) >= 'A' && sample.charAt(i) <= 'Z') {
                        continue;
                    } else {
                        backDotIndex = i + 1;
                        break;
                    }
                }
                // When left is 0, sample indices equal text indices. Example: "hello world foo"
                // with offset 6 on 'w' scans to back 6 and front 11, giving "world". Otherwise
                // offset - chopLength equals left, which converts sample indices back into text
                // positions, and the end is clamped to the text length.
                if (left == 0) {
                    selectedText = fullText.substring(backDotIndex, frontDotIndex);
                    spanPos[0] = backDotIndex;
                    spanPos[1] = frontDotIndex;
                } else {
                    selectedText = fullText.substring(offset - chopLength + backDotIndex, (offset - chopLength) + frontDotIndex >= currentTextView.getText().length() ? currentTextView.getText().length() : (offset - chopLength) + frontDotIndex);
                    spanPos[0] = offset - chopLength + backDotIndex;
                    spanPos[1] = (offset - chopLength) + frontDotIndex >= currentTextView.getText().length() ? currentTextView.getText().length() : (offset - chopLength) + frontDotIndex;
                }
                // An empty range (back equal to front, e.g. a touch on a space) leaves the text
                // unhighlighted, although spanPos and selectedText were already updated above.
                if (backDotIndex < frontDotIndex) {
                    // The highlight is applied by replacing the TextView's text with a spannable
                    // copy; dismissPopup later rebinds the row to restore the plain text.
                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(fullText);
                    if (left == 0) {
                        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.zalravia.common.R.color.white)), backDotIndex, frontDotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanText.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, com.zalravia.common.R.color.blue_light)), backDotIndex, frontDotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        selectedText = fullText.substring(backDotIndex, frontDotIndex);
                        spanPos[0] = backDotIndex;
                        spanPos[1] = frontDotIndex;
                        tv.setText(spanText);
                    } else {
                        int selectionEnd = offset - chopLength + frontDotIndex;
                        if (selectionEnd >= currentTextView.getText().length()) {
                            selectionEnd = currentTextView.getText().length();
                        }
                        selectedText = fullText.substring(offset - chopLength + backDotIndex, selectionEnd);
                        spanPos[0] = offset - chopLength + backDotIndex;
                        spanPos[1] = selectionEnd;
                        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.zalravia.common.R.color.white)), offset - chopLength + backDotIndex, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanText.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, com.zalravia.common.R.color.blue_light)), offset - chopLength + backDotIndex, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spanText);
                    }
                }
            }

            //shader参数更新
            final int[] location = new int[2];
            // The magnifier offset is the raw screen touch point minus the list's window position,
            // i.e. the finger position relative to the list.
            listView.getLocationInWindow(location);//获取在整个窗口中的绝对坐标
            shaderView.setOffset(rawPos[0] - location[0], rawPos[1] - location[1]);
        }
    }


    /**
     * Handed to the GestureDetector built in the constructor; only onDoubleTap and
     * onSingleTapConfirmed return true, and its own long-press callback is empty because long
     * presses are timed by longPressRunnable instead.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }


        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows; the layouts it
     * holds are what receive the touch and note-click listeners.
     */
    public class ViewHolder {

        public TextView englishText;
        public TextView chineseText;
        public RelativeLayout contentLayout;
        public RelativeLayout noteLayout;
        public TextView addNoteText;
        public TextView indexText;// 序号

        public ViewHolder(View view) {
            this.englishText = (TextView) view.findViewById(com.zalravia.common.R.id.tv_english);
            this.chineseText = (TextView) view.findViewById(com.zalravia.common.R.id.tv_chinese);
            this.contentLayout = (RelativeLayout) view.findViewById(com.elrivio.alipush.R.id.rl_content);
            this.noteLayout = (RelativeLayout) view.findViewById(com.zhujiayi.lanrenenglish.R.id.rl_note);
            this.addNoteText = (TextView) view.findViewById(R.id.tv_add_note);
            this.indexText = (TextView) view.findViewById(R.id.tv_1);
        }
    }
}
