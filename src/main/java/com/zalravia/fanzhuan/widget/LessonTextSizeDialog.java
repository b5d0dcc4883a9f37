/*
 * Bottom sheet with four text-size options and a cancel button. A tap on an option clears every
 * tick, puts the orange tick on that option, schedules the dialog to close after 250 ms and
 * forwards the tapped view to itemClickListener. The four text views and anchorView are public
 * fields that must be assigned before any tap, because onClick and dismissDelayed use them without
 * null checks. Cancel only schedules the close and does not notify the listener.
 */
package com.zalravia.fanzhuan.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalravia.fanzhuan.R;

public class LessonTextSizeDialog extends AppCompatDialog implements View.OnClickListener {

    public AppCompatTextView superLargeText;
    public AppCompatTextView largeText;
    public AppCompatTextView normalText;
    public AppCompatTextView smallText;

    public View anchorView;

    public View.OnClickListener itemClickListener;

    protected LessonTextSizeDialog(Context context) {
        super(context);
    }

    /**
     * Posts through anchorView instead of dismissing at once, so the new tick stays visible for a
     * quarter second before the dialog goes away.
     */
    public final void dismissDelayed() {
        anchorView.postDelayed(this::dismiss, 250L);
    }

    /**
     * Resource id 0 on every side removes all compound drawables, so after any tap at most one
     * option shows a tick.
     */
    public final void clearCheckmarks() {
        superLargeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        largeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        normalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        smallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();

        // Runs for every tap, cancel included, so cancelling leaves no option ticked.
        clearCheckmarks();

        if (itemId == R.id.tv_size_super_large) {
            superLargeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
            dismissDelayed();
            // The listener runs right away, before the delayed dismiss fires, and receives the
            // tapped view so it can tell which size was chosen.
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        } else if (itemId == R.id.tv_size_large) {
            largeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
            dismissDelayed();
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        } else if (itemId == R.id.tv_size_normal) {
            normalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
            dismissDelayed();
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        } else if (v == smallText) {
            smallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
            dismissDelayed();
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        } else if (itemId == R.id.tv_btn_cancel) {
            dismissDelayed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        if (window == null) return;

        window.setBackgroundDrawableResource(com.zalravia.common.R.color.windowBackground);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, height wrapped to the content, anchored to the bottom of the screen.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }
}
