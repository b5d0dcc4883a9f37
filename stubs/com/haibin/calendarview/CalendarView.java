// Stand-in for CalendarView's CalendarView (not served): a week bar over one month grid, with marked
// (scheme) days, selection, paging by month and listeners for both.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        /**
         * Never called by this stub, which keeps no date range; the library calls it for a date
         * outside its set range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Map<String, Calendar> schemes = new HashMap<>();
    private WeekBar weekBar;
    private MonthView monthView;
    private int year, month, weekStart = java.util.Calendar.SUNDAY;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = new Calendar();
        selected.setYear(year);
        selected.setMonth(month);
        selected.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public void setWeekBar(Class<?> cls) {
        try {
            if (weekBar != null) removeView(weekBar);
            weekBar = (WeekBar) cls.getConstructor(Context.class).newInstance(getContext());
            addView(weekBar, 0);
            weekBar.onWeekStartChange(weekStart);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setMonthView(Class<?> cls) {
        try {
            if (monthView != null) removeView(monthView);
            monthView = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
            monthView.parent = this;
            addView(monthView);
            refresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Marks days; keys are the days' toString() ("yyyyMMdd"). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) schemes.putAll(schemeDates);
        refresh();
    }

    public void clearSchemeDate() {
        setSchemeDate(null);
    }

    /**
     * Only stores the listener; the library's version also reports the current selection at once,
     * with isClick false.
     */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public int getCurYear() { return year; }

    public int getCurMonth() { return month; }

    public Calendar getSelectedCalendar() { return selected; }

    public void scrollToPre() { moveMonth(-1); }

    public void scrollToNext() { moveMonth(1); }

    private void moveMonth(int by) {
        int m = year * 12 + month - 1 + by;
        year = m / 12;
        month = m % 12 + 1;
        refresh();
        if (monthListener != null) monthListener.onMonthChange(year, month);
    }

    void select(Calendar day, boolean isClick) {
        selected = day;
        if (weekBar != null) weekBar.onDateSelected(day, weekStart, isClick);
        if (monthView != null) monthView.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    private void refresh() {
        if (monthView != null) monthView.setup(year, month, weekStart, schemes);
    }
}
