// Stand-in for CalendarView's MonthView (not served): lays out one month as a 7-column grid, lets the
// subclass draw each day (selected block, scheme mark, text) and reports taps to its CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MonthView extends View {
    protected int mItemWidth, mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = textPaint(), mOtherMonthTextPaint = textPaint(), mCurMonthLunarTextPaint = textPaint(),
            mOtherMonthLunarTextPaint = textPaint(), mSchemeTextPaint = textPaint(), mSchemeLunarTextPaint = textPaint(),
            mSelectTextPaint = textPaint(), mCurDayTextPaint = textPaint(), mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final List<Calendar> items = new ArrayList<>();
    CalendarView parent;

    public MonthView(Context context) {
        super(context);
        mSelectedPaint.setColor(0xFFEAEAEA);
    }

    private Paint textPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    /** Fills the grid with the given month's days (leading and trailing days of the next/previous month included). */
    void setup(int year, int month, int weekStart, Map<String, Calendar> schemes) {
        items.clear();
        java.util.Calendar c = java.util.Calendar.getInstance();
        java.util.Calendar today = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < 42; i++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getMonth() == month);
            day.setCurrentDay(c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                    && c.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
            Calendar scheme = schemes.get(day.toString());
            if (scheme != null) {
                day.setScheme(scheme.getScheme());
                day.setSchemeColor(scheme.getSchemeColor());
            }
            items.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        requestLayout();
        invalidate();
    }

    /** Called before each drawing pass, once the cell size is known. */
    protected void onPreviewHook() {}

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, cell * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - m.descent + (m.bottom - m.top) / 2;
        onPreviewHook();
        for (int i = 0; i < items.size(); i++) {
            Calendar day = items.get(i);
            int x = (i % 7) * mItemWidth, y = (i / 7) * mItemHeight;
            boolean selected = day.equals(parent == null ? null : parent.getSelectedCalendar());
            boolean hasScheme = day.hasScheme();
            // The return value of onDrawSelected is ignored, and mSchemePaint is never recoloured;
            // the library skips onDrawScheme on a selected day when onDrawSelected returns false,
            // and sets mSchemePaint to the day's scheme colour before calling onDrawScheme.
            if (selected) onDrawSelected(canvas, day, x, y, hasScheme);
            if (hasScheme) onDrawScheme(canvas, day, x, y);
            onDrawText(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int i = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            if (i >= 0 && i < items.size() && parent != null) parent.select(items.get(i), true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
