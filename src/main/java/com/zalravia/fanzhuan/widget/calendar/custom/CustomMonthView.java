/*
 * Month grid renderer for the calendar library. The library calls onPreviewHook before drawing and
 * calls the three draw hooks for each day cell, passing the cell's top-left corner. The selected
 * day comes from FlipCalendarActivity's last selected day, compared in isSelectedDay, and not from
 * the library's own selection; that cell gets a rounded rectangle and white text. Days with a
 * scheme get a small dot in the scheme's color near the bottom of the cell. Text colors on the
 * inherited paints are reset on every cell draw.
 */
package com.zalravia.fanzhuan.widget.calendar.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;
import com.zalravia.fanzhuan.ui.activity.FlipCalendarActivity;

import com.haibin.calendarview.Calendar;
import unnamed.DimenUtil;

public class CustomMonthView extends MonthView {
    /**
     * Set in onPreviewHook from the smaller side of a cell.
     */
    public int cellSize;

    public Paint dayTextPaint = new Paint();
    public Paint todayPaint = new Paint();
    public Paint selectedTextPaint = new Paint();
    public Paint schemePaint = new Paint();
    public Paint rectPaint = new Paint();
    /**
     * Computed during field initialization, which runs after the super constructor, so getContext
     * already returns the view's context here.
     */
    public float schemeOffsetY = dpToPx(getContext(), 7);
    public int schemeDotOffset = dpToPx(getContext(), 3);
    /**
     * Dot radius, 2 dp in pixels.
     */
    public float schemeRadius;
    public float textBaseline;


    public CustomMonthView(Context context) {
        super(context);

        dayTextPaint.setTextSize(dpToPx(context, 8));
        dayTextPaint.setColor(Color.WHITE);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setFakeBoldText(true);
        todayPaint.setColor(0xff489dff);
        todayPaint.setAntiAlias(true);
        todayPaint.setTextAlign(Paint.Align.CENTER);

        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(Color.WHITE);

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(0xffeaeaea);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setColor(Color.RED);
        schemeRadius = dpToPx(context, 2);

        Paint.FontMetrics fontMetrics = selectedTextPaint.getFontMetrics();
        // Starts 7 dp down, subtracts the descent, adds half the full line height from top to
        // bottom, and adds 1 dp.
        textBaseline = schemeOffsetY - (fontMetrics.descent) + (fontMetrics.bottom - fontMetrics.top)
                / 2 + dpToPx(getContext(), 1);

    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 7 dp gives 19.25 + 0.5 = 19.75, truncated to
     * 19.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        todayPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        int ds = Math.min(mItemWidth, mItemHeight);
        // Integer division happens before the multiply: a 110 px side gives 110 / 11 = 10, times 5
        // = 50, and a 100 px side gives 9 * 5 = 45.
        cellSize = ds / 11 * 5;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        try {
            schemePaint.setColor(calendar.getSchemeColor());
            float cx = x + mItemWidth / 2;
            // The dot's centre is at the horizontal middle of the cell and two dot offsets (6 dp)
            // above the cell's bottom edge.
            float cy = y + mItemHeight - schemeDotOffset * 2;
            canvas.drawCircle(cx, cy, schemeRadius, schemePaint);
        } catch (Exception e) {

        }


    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        if (isSelectedDay(calendar)) {
            // mItemWidth / 5 and mItemHeight / 5 are integer divisions. For a cell 100 px wide and
            // 90 px tall, the box starts 22 px right and 19.8 px down and measures 18 * 2.9 = 52.2
            // px on each side, because both sizes use the height.
            float left = x + mItemWidth / 5 * 1.1f;
            float top = y + mItemHeight / 5 * 1.1f;
            float right = left + mItemHeight / 5 * 2.9f;
            float bottom = top + mItemHeight / 5 * 2.9f;
            float radius = DimenUtil.dpToPx(12);
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, mSelectedPaint);
        }
        // Returns true whether or not this cell was selected.
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2;
        float cy = y + mItemHeight / 2;

        int mNum = mItemHeight / 6;

        // These colors are overwritten on every call, so setting the same paints elsewhere has no
        // lasting effect on day text.
        mCurMonthTextPaint.setColor(0xff333333);
        mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
        mSchemeTextPaint.setColor(0xff333333);
        mSchemeLunarTextPaint.setColor(0xffcfcfcf);
        mOtherMonthTextPaint.setColor(0xfff0f0f0);
        mOtherMonthLunarTextPaint.setColor(0xfff0f0f0);

        // Selection takes priority over a scheme. In the other branches, today's date uses the
        // current-day paint, other days of the shown month use the month paint, and days from
        // neighbouring months use the faint other-month paint.
        if (isSelectedDay(calendar)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }

    /**
     * With no day selected yet, this is false for every cell, so none gets the selected
     * styling.
     */
    public final Boolean isSelectedDay(Calendar calendar) {
        // The match is exact equality of the two millisecond values, not a comparison of year,
        // month and day fields.
        return FlipCalendarActivity.Companion.getLastSelectDay() != null
                && FlipCalendarActivity.Companion.getLastSelectDay().getTimeInMillis() == calendar.getTimeInMillis();
    }
}
