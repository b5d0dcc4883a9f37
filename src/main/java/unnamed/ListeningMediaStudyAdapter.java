/*
 * Binds a list of timed lines, each with English and Chinese text, into rows, and turns touches on
 * a row into either a seek or a word pick. A tap posts a MessageSelectEvent with the line's parsed
 * start time when the line spans more than 1000. A press held within 15dp for 300 ms enters drag
 * mode instead: highlightWord finds the letters-only word under the finger, paints it and moves
 * the ShaderView magnifier. On release the rows are rebound, a MediaEvent carries the word, and a
 * TextSelectionHelper is built over the same character range. dragMode, the position arrays,
 * selectionRange and currentTextView are shared by onTouch, the delayed long-press runnable and
 * highlightWord.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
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

import androidx.core.content.ContextCompat;

import com.zalravia.common.R;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.library_model.renrabex_entity.SimpleWordEntity;
import com.zalravia.universal.view.ListeningListView;
import com.zalravia.universal.view.ShaderView;

import java.util.List;

public class ListeningMediaStudyAdapter extends BaseListAdapter implements View.OnTouchListener {
    public Context context;
    public List<LrcEntity.BaseMessageEntity> messages;
    public ListeningListView listView;
    /**
     * Holds TextView coordinates of the touch while highlightWord is working, then the start and
     * end character offsets of the picked word in the whole English text.
     */
    public int[] selectionRange = new int[2]; // 用于存储选中的文本范围
    public GestureDetector gestureDetector;
    /**
     * Set to the tv_english of whichever row was last touched; highlightWord reads and repaints
     * it.
     */
    public TextView currentTextView; // 当前操作的 TextView
    public TextSelectionHelper selectionPopup;
    public ShaderView shaderView;
    // 拖拽模式标志，0表示普通模式，1表示拖拽模式
    public int dragMode = 0;
    // 触摸点相对位置、按下时的屏幕位置和当前屏幕位置
    public int[] localPosition,downRawPosition,rawPosition;

    /**
     * Word found by the last highlightWord pass; null after a long press starts or a cancel
     * outside drag mode, and only posted on release when non-empty.
     */
    public String selectedText;
    public WordChecker wordChecker;

    /**
     * The ShaderView is added to the given container filling it, and is told to magnify listView;
     * it stays invisible until a long press turns drag mode on.
     */
    public ListeningMediaStudyAdapter(Context context, List<LrcEntity.BaseMessageEntity> messages, ListeningListView listView, RelativeLayout container) {
        this.context = context;
        this.messages = messages;
        this.listView = listView;
        this.gestureDetector = new GestureDetector(context, new TapGestureListener());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.shaderView = new ShaderView(context);
        shaderView.setMagnifyTextView(listView);
        container.addView(shaderView, params);
        this.wordChecker = new WordCheckerImpl(context);
    }

    /**
     * Rebinding every row resets each English TextView to plain text, which drops any highlight
     * spans, and any open selection popup is cleared as well.
     */
    public void refreshData() {
        this.notifyDataSetChanged();
        if(selectionPopup!=null){
            selectionPopup.clear();
        }
    }

    /**
     * 高亮文字
     */
    public final void highlightWord() {

        // Does nothing outside drag mode, so ACTION_MOVE events before the long press fires leave
        // the text untouched.
        if (dragMode == 1) {

            if (localPosition[1] < currentTextView.getHeight()) {

                // localPosition is relative to the touched row, and getLeft/getTop are relative to
                // the TextView's parent, so subtracting them gives coordinates inside the TextView
                // when that parent is the row.
                selectionRange[0] = localPosition[0] - currentTextView.getLeft();

                selectionRange[1] = localPosition[1] - currentTextView.getTop();

            } else {
                selectionRange[0] = localPosition[0] - currentTextView.getLeft();
                selectionRange[1] = localPosition[1] - currentTextView.getTop();
            }

            // 处理文本的逻辑
            Layout layout = currentTextView.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(selectionRange[1]);
                // getOffsetForHorizontal returns the character boundary nearest the x position, so
                // one is taken off to aim at the character under the finger; clamped to 0 at the
                // start of the text.
                int startIndex = layout.getOffsetForHorizontal(line, selectionRange[0]) - 1;
                if (startIndex < 0) {
                    startIndex = 0;
                }
                String tempText = currentTextView.getText().toString();
                // A window of up to 30 characters each side of the touch is cut out. Example:
                // startIndex 45 in a 100-character text gives textStart 15 and textEnd 75, so the
                // touched character sits at subText index 30 = wordStart, with wordEnd 31.
                int textStart = startIndex - 30;
                int textEnd = startIndex + 30;
                int wordStart = 30;
                int wordEnd = 31;
                // Near the start, e.g. startIndex 10, the window begins at 0 and wordEnd falls
                // back to 10 if no non-letter is found to the right.
                if (textStart < 0) {
                    textStart = 0;
                    wordStart = 0;
                    wordEnd = startIndex;
                }
                // When the window reaches the end of the text, wordEnd holds a full-text length
                // rather than a subText index. The clamps at the two selectionEnd lines keep that in
                // range.
                if (textEnd >= tempText.length()) {
                    wordEnd = tempText.length();
                    textEnd = tempText.length();
                }

                String subText = tempText.substring(textStart, textEnd);
                // Scans right from the character after the touch. Only ASCII letters count as part
                // of the word, so digits, apostrophes, hyphens and spaces all end it. wordEnd
                // becomes the first non-letter.
                for (int i = startIndex - textStart + 1; i < subText.length(); i++) {
                    char c = subText.charAt(i);
                    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    } else {
                        wordEnd = i;
                        break;
                    }
                }
                // Scans left from the touched character itself. wordStart lands just after the first
                // non-letter. If none is found it keeps its default of 30, or 0 when the window
                // was clamped.
                for (int i = startIndex - textStart; i >= 0; i--) {
                    char c = subText.charAt(i);
                    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    } else {
                        wordStart = i+1;
                        break;
                    }
                }
                // From here selectionRange holds character offsets into the whole text, ready for
                // TextSelectionHelper.setSelectionRange on release. When textStart is 0, subText indices already
                // equal full-text indices.
                if (textStart == 0) {
                    // Continuing the example where the touch is in "hello" at full offsets 43 to
                    // 47: the scans give wordStart 28 and wordEnd 33, so a later window case
                    // yields selection 43 to 48.
                    selectedText = tempText.substring(wordStart, wordEnd);
                    selectionRange[0] = wordStart;
                    selectionRange[1] = wordEnd;
                } else {
                    int selectionEnd = textStart + wordEnd;
                    if (selectionEnd >= currentTextView.getText().length()) selectionEnd = currentTextView.getText().length();
                    int selectionStart = textStart + wordStart;
                    selectedText = tempText.substring(selectionStart, selectionEnd);
                    selectionRange[0] = selectionStart;
                    selectionRange[1] = selectionEnd;
                }

                // An empty range happens when the touched character and the one after it are both
                // non-letters; then no span is drawn, selectedText is empty and release posts
                // nothing. A touched space followed by letters selects the following word.
                if (wordStart < wordEnd) {
                    // Built from the plain string, so the highlight from the previous move is
                    // dropped and only the current word is coloured.
                    Spannable spannableString = Spannable.Factory.getInstance().newSpannable(tempText);
                    if (textStart == 0) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), wordStart, wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.blue_light)), wordStart, wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        selectedText = tempText.substring(wordStart, wordEnd);
                        selectionRange[0] = wordStart;
                        selectionRange[1] = wordEnd;
                        currentTextView.setText(spannableString);

                    } else {
                        // Same full-text range as computed above, now used as the span bounds.
                        int selectionEnd = textStart + wordEnd;
                        if (selectionEnd >= currentTextView.getText().length()) selectionEnd = currentTextView.getText().length();
                        int selectionStart = textStart + wordStart;
                        selectedText = tempText.substring(selectionStart, selectionEnd);
                        selectionRange[0] = selectionStart;
                        selectionRange[1] = selectionEnd;
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.blue_light)), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        currentTextView.setText(spannableString);
                    }


                }
            }
            // 设置位移
            int[] position = new int[2];
            // The magnifier offset is the finger's raw screen position minus the list's window
            // position, so the ShaderView tracks the finger relative to the list.
            listView.getLocationInWindow(position);
            shaderView.setOffset(rawPosition[0]-position[0], rawPosition[1]-position[1]);
        }
    }

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * adapter.
     */
    public final Handler handler = new Handler();
    /**
     * Fires 300 ms after ACTION_DOWN unless ACTION_UP or ACTION_CANCEL removed it. rawPosition is
     * updated on every event, so this compares the latest finger position with the down position.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (downRawPosition != null && rawPosition != null) {
                // Both axes must stay under the 15dp threshold; a finger that moved further is
                // treated as a scroll and drag mode is not entered.
                if (Math.abs(downRawPosition[0] - rawPosition[0]) < DensityUtil.dip2px(context, 15.0F) &&
                        Math.abs(downRawPosition[1] - rawPosition[1]) < DensityUtil.dip2px(context, 15.0F) ) {
                    dragMode = 1;
                    selectedText = null;
                    // List scrolling is turned off and, below, the list and its parents are asked
                    // not to intercept, so the following MOVE events reach onTouch and drive the
                    // highlight.
                    listView.setScrollingEnabled(false);
                    shaderView.setVisibility(View.VISIBLE);
                    try {
                        highlightWord();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listView.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    };

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Caches the row views found once per inflated row, stored as the row's tag so recycled rows
     * skip the lookups.
     */
    public class ViewHolder {
        public TextView englishText;
        public TextView chineseText;
        public RelativeLayout contentLayout;
        public TextView addNoteText;
        public TextView tv_1;

        public ViewHolder(View view) {
            englishText = view.findViewById(R.id.tv_english);
            chineseText = view.findViewById(R.id.tv_chinese);
            contentLayout = view.findViewById(com.elrivio.alipush.R.id.rl_content);
            addNoteText = view.findViewById(com.zalravia.universal.R.id.tv_add_note);
            tv_1 = view.findViewById(com.zalravia.universal.R.id.tv_1);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Rows are recycled, so every branch below sets visibility, text colour and tags again
            // for the new position.
            convertView = View.inflate(context, com.zalravia.universal.R.layout.item_listening_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Play index 1 shows English only, 2 Chinese only, and 0 or any other value shows both.
        switch (AppPrefs.getPlayIndex()) {
            case 1:
                holder.englishText.setVisibility(View.VISIBLE);
                holder.chineseText.setVisibility(View.GONE);
                break;
            case 2:
                holder.englishText.setVisibility(View.GONE);
                holder.chineseText.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                holder.englishText.setVisibility(View.VISIBLE);
                holder.chineseText.setVisibility(View.VISIBLE);
                break;
        }
        // An empty line hides its TextView even if the play index would show it; the switch above
        // restores visibility on the next bind.
        if(TextUtils.isEmpty(messages.get(position).getChinese())){
            holder.chineseText.setVisibility(View.GONE);
        }else{
            holder.chineseText.setText(messages.get(position).getChinese());
        }
        if(TextUtils.isEmpty(messages.get(position).getEnglish())){
            holder.englishText.setVisibility(View.GONE);
        }else{
            holder.englishText.setText(messages.get(position).getEnglish());
        }
        holder.englishText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getMessageTextSize(context));
        // Chinese text is drawn 2sp smaller than the English size from AppPrefs.
        holder.chineseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getMessageTextSize(context) - 2);
        // onTouch reads this tag to find which line the touch belongs to.
        holder.contentLayout.setTag(position);
        holder.contentLayout.setOnTouchListener(this);
        // The selected line is drawn in yellow and offers the add-note button only if its English
        // text has not yet been added through wordChecker.
        if (messages.get(position).isSelected()) {
            holder.englishText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.yellow_ae9));
            holder.chineseText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.yellow_ae9));
            if (wordChecker.isAdded(messages.get(position).getEnglish())) {
                holder.addNoteText.setVisibility(View.GONE);
            } else {
                holder.addNoteText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.englishText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.black_33));
            holder.chineseText.setTextColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.gray_66));
            holder.addNoteText.setVisibility(View.GONE);
        }
        holder.addNoteText.setTag(position);
        holder.addNoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tag at click time, so a recycled row adds the line
                // it currently shows, not the one it was first bound to.
                int position = (int) v.getTag();
                if (!TextUtils.isEmpty(messages.get(position).getEnglish())) {
                    SimpleWordEntity simpleWordEntity = new SimpleWordEntity();
                    simpleWordEntity.setIsWord(false);
                    simpleWordEntity.setEn(messages.get(position).getEnglish());
                    simpleWordEntity.setCn(messages.get(position).getChinese());
                    simpleWordEntity.setUpdata_time(System.currentTimeMillis());
                    wordChecker.addWord(simpleWordEntity);
                    NoteRepository.refreshNotes(context);
                    notifyDataSetChanged();
                }
                // The toast is shown even when the English text is empty and nothing was added.
                ToastUtil.show(context,context.getString(com.zalravia.universal.R.string.count_note_sentence));
            }
        });
        // tv_1 is only shown above the first row.
        holder.tv_1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the row content layout is handled; the listener always returns true anyway, so the
        // row keeps receiving the rest of the gesture.
        if (v.getId() == com.elrivio.alipush.R.id.rl_content) {
            shaderView.setMagnifyTextView(listView);
            // Outside drag mode the gesture detector sees each event. Its listener returns true
            // from onDoubleTap, so the second press of a double tap returns here without
            // scheduling a long press.
            if (dragMode == 0 && gestureDetector.onTouchEvent(event)) {
                return true;
            }

            currentTextView = v.findViewById(R.id.tv_english);
            int index = (int) v.getTag();

            // All three position arrays are created together on the first handled touch;
            // highlightWord and the long-press runnable rely on them being non-null after this.
            if (rawPosition == null) {
                rawPosition = new int[2];
                downRawPosition = new int[2];
                localPosition = new int[2];
            }

            localPosition[0] = (int)event.getX();
            localPosition[1] = (int)event.getY();
            rawPosition[0] = (int)event.getRawX();
            rawPosition[1] = (int)event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录起始位置
                    downRawPosition[0] = (int)event.getRawX();
                    downRawPosition[1] = (int)event.getRawY();

                    // 启动长按检测
                    handler.postDelayed(longPressRunnable, 300);
                    if (selectionPopup != null) {
                        selectionPopup.clear();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 如果处于拖拽模式，更新位置和处理文字高亮
                    try {
                        highlightWord();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Rebinding here removes the highlight span, since getView sets plain text,
                    // before the selection popup is built over the same range in selectionRange.
                    if (dragMode == 1) {
                        notifyDataSetChanged();
                        refreshData();
                        if(selectedText!=null && !TextUtils.isEmpty(selectedText)){
                            EventBus.getInstance().post(new MediaEvent(1,selectedText));
                            if (selectionRange.length == 2) {
                                selectionPopup = new TextSelectionHelper.Builder(currentTextView)
                                        .setSelectedColor(ContextCompat.getColor(context, R.color.blue_light))
                                        .setTextSize(20.0F)
                                        .setCursorColor(ContextCompat.getColor(context, com.zalravia.universal.R.color.skin_course_line_s))
                                        .setSelectionRange(selectionRange[0], selectionRange[1])
                                        .onTextSelected(text -> {
                                            EventBus.getInstance().post(new MediaEvent(1,text.toString()));
                                            int[] position = new int[2];
                                            listView.getLocationInWindow(position);
                                            return kotlin.Unit.INSTANCE;
                                        })
                                        .build();
                            }
                            ToastUtil.show(context,context.getString(com.zalravia.universal.R.string.count_note_seek));
                        }
                    }else{
                        // A plain tap seeks: both times are parsed, and the event is only posted
                        // when the line spans more than 1000.
                        int start = TimeUtils.parseTime(messages.get(index).getTime_start());
                        int end = TimeUtils.parseTime(messages.get(index).getTime_end());
                        if(start!=end){
                            if ((end-start)>1000){
                                EventBus.getInstance().post(new MessageSelectEvent(1,start));
                            }
                        }
                        if(selectionPopup!=null){
                            selectionPopup.clear();
                        }
                    }
                    // Every release, whether drag or tap, restores scrolling and interception,
                    // hides the magnifier and drops any pending long press.
                    dragMode = 0;
                    listView.setScrollingEnabled(true);
                    listView.requestDisallowInterceptTouchEvent(false);
                    shaderView.setVisibility(View.INVISIBLE);
                    handler.removeCallbacks(longPressRunnable);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel after drag mode keeps the picked word in selectedText; otherwise it
                    // is cleared. Unlike release, no event or popup is produced.
                    if (dragMode != 1) {
                        selectedText = null;
                    }
                    dragMode = 0;
                    handler.removeCallbacks(longPressRunnable);
                    listView.setScrollingEnabled(true);
                    shaderView.setVisibility(View.INVISIBLE);
                    listView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Feeds the gesture detector used in onTouch outside drag mode; only onDoubleTap reports an
     * event as consumed, which is what makes onTouch skip that press.
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        //----------------------begin 当用户等待短暂时长，并且没有移动或者松开时执行
        @Override
        public void onShowPress(MotionEvent e) {
        }
        //----------------------end 当用户等待短暂时长，并且没有移动或者松开时执行


        //----------------------begin 长按事件的方法
        @Override
        public void onLongPress(MotionEvent e) {

        }
        //----------------------end 长按事件的方法

        //----------------------begin 指某个滑动事件触发前不执行 只要一触摸执行了
        @Override
        public boolean onDown(MotionEvent e) {

            // Returning false keeps the down press from being reported as consumed, so onTouch
            // still records it and schedules the long press.
            return false;
        }
        //----------------------end 指某个滑动事件触发前不执行 只要一触摸执行了


        //----------------------begin 当一个滑屏的动作没有松手时触发
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        //----------------------end 当一个滑屏的动作没有松手时触发

        //----------------------begin 快速滑屏后离开瞬间触发
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
        //----------------------end 快速滑屏后离开瞬间触发


        //----------------------begin 不是点着就执行的是松手之后执行
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
        //----------------------end 不是点着就执行的是松手之后执行

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 消费单击事件
            return true;
        }

        /**
         * The detector calls this on the second down of a double tap; the true result becomes
         * onTouchEvent's return value in onTouch.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 拦截双击事件
            return true; // 返回true表示事件已被消费，不再继续传递
        }

        /**
         * Returning false lets the later events of the second tap, including its release, fall
         * through to the switch in onTouch.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // 拦截双击事件的后续事件
            return false;
        }
    }


}
