// Stand-in for SelectableTextView (com.brioal.selectabletextview.SelectableTextView), not served: a text view whose
// words can be tapped; the tapped word is highlighted in the set colours and passed to the word-click listener
// (unnamed.ThrottleAction, the library's throttled listener).
package com.brioal.selectabletextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.ThrottleAction;

public class SelectableTextView extends AppCompatTextView {
    private int backColor = Color.YELLOW, frontColor = Color.BLACK;
    private ThrottleAction listener;
    private Object backSpan, frontSpan;

    public SelectableTextView(Context context) {
        super(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectTextBackColor(int color) { backColor = color; }

    public void setSelectTextFrontColor(int color) { frontColor = color; }

    public void setOnWordClickListener(ThrottleAction listener) { this.listener = listener; }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text == null ? null : new SpannableString(text), BufferType.SPANNABLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) selectAt(getOffsetForPosition(event.getX(), event.getY()));
        return isEnabled() || super.onTouchEvent(event);
    }

    /** Highlights the word around offset and reports it; a tap beside any word does nothing. */
    private void selectAt(int offset) {
        CharSequence text = getText();
        int start = offset, end = offset;
        while (start > 0 && isWordChar(text.charAt(start - 1))) start--;
        while (end < text.length() && isWordChar(text.charAt(end))) end++;
        if (start == end) return;
        clearSelection();
        Spannable spannable = (Spannable) text;
        backSpan = new BackgroundColorSpan(backColor);
        frontSpan = new ForegroundColorSpan(frontColor);
        spannable.setSpan(backSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(frontSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) listener.throttle(text.subSequence(start, end).toString());
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'' || c == '-';
    }

    public void clearSelection() {
        if (getText() instanceof Spannable) {
            ((Spannable) getText()).removeSpan(backSpan);
            ((Spannable) getText()).removeSpan(frontSpan);
        }
        backSpan = frontSpan = null;
    }
}
