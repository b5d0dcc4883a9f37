/*
 * Week header row inflated from a layout whose children are text views. onWeekStartChange relabels
 * each child from a string array rotated by the week start. onDateSelected moves the selected
 * state from the child marked earlier to the child the library maps to the new date.
 */
package com.zalravia.fanzhuan.widget.calendar.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;
import com.zalravia.fanzhuan.R;

import com.haibin.calendarview.Calendar;

public class CustomWeekBar extends WeekBar {
    public int selectedPosition;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    private String getWeekLabel(int index, int start_week) {
        String[] WeekStrings = getContext().getResources().getStringArray(R.array.english_week_string_array);
        // Start 1 uses the array as is, start 2 shifts one forward with index 6 wrapping to 0, and
        // any other value shifts one back with index 0 wrapping to 6; for example, start 2 at
        // index 0 reads element 1.
        if (start_week == 1) return WeekStrings[index];
        else if (start_week == 2) return WeekStrings[index == (6) ? 0 : index + 1];
        return WeekStrings[index == 0 ? 6 : index - 1];
    }

    @Override
    public void onDateSelected(Calendar calendar, int index, boolean hasScheme) {
        // selectedPosition starts at 0, so the first call clears child 0.
        getChildAt(selectedPosition).setSelected(false);
        index = getViewIndexByCalendar(calendar, index);
        getChildAt(index).setSelected(true);
        selectedPosition = index;
    }

    @Override
    public void onWeekStartChange(int start_week) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setText(getWeekLabel(i, start_week));
        }
    }
}
