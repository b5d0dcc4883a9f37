/*
 * A bottom-anchored dialog that offers five playback speeds: 0.7, 1.0, 1.25, 1.5 and 2.0. The
 * constructor inflates the layout and routes the cancel row and every speed row to this class's
 * own click handler. Before showing the dialog, a caller can pass the current speed to
 * selectSpeed, which puts a tick on the matching row. A tap on a speed row clears all ticks,
 * reports that speed's badge drawable and value to the listener, ticks the row and dismisses. A
 * tap on cancel only clears the ticks and dismisses.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalravia.common.R;

/**
 * desc   :  倍速选择对话框
 */
public class MultipleCheckDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Each speed row is a text view whose right compound drawable serves as its tick mark; the
     * five fields are set once in the constructor and are non-null after it.
     */
    public AppCompatTextView speed07View;

    public AppCompatTextView speed10View;

    public AppCompatTextView speed125View;

    public AppCompatTextView speed15View;

    public AppCompatTextView speed20View;

    /**
     * 监听
     */
    public OnMultipleCheckedListener listener = null;

    /**
     * Called from onClick before the tapped row is ticked and before the dialog dismisses;
     * speedResId is the speed badge icon, not the tick drawable.
     */
    public interface OnMultipleCheckedListener {

        /**
         * 按下并且选择了倍速
         *
         * @param speedResId 选中倍速对应的图标
         * @param speedNum   选中倍速的值
         */
        void onSpeedSelected(int speedResId, double speedNum);
    }

    /**
     * 点击事件监听
     */
    public void setOnMultipleCheckedListener(OnMultipleCheckedListener listener) {
        // Only one listener is held, so a later call replaces the earlier one; with null, clicks
        // still tick and dismiss but report nothing.
        this.listener = listener;
    }

    public MultipleCheckDialog(Context context) {
        // Uses the Dialog_Bottom style unless a theme is given.
        this(context, R.style.Dialog_Bottom);
    }

    public MultipleCheckDialog(Context context, int theme) {
        super(context, theme);

        // The window feature has to be requested before any content view is set, so this line must
        // stay ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set in the constructor so findViewById works at once and the row fields can
        // be used before the dialog is shown.
        super.setContentView(R.layout.dialog_multipe_select);
        // The cancel row matches no branch in onClick, so a tap on it only clears ticks and
        // dismisses, without calling the listener.
        findViewById(R.id.tv_btn_cancel).setOnClickListener(this);
        speed07View = findViewById(R.id.tv_btn_0_7);
        speed07View.setOnClickListener(this);
        speed10View = findViewById(R.id.tv_btn_1_0);
        speed10View.setOnClickListener(this);
        speed125View = findViewById(R.id.tv_btn_1_25);
        speed125View.setOnClickListener(this);
        speed15View = findViewById(R.id.tv_btn_1_5);
        speed15View.setOnClickListener(this);
        speed20View = findViewById(R.id.tv_btn_2_0);
        speed20View.setOnClickListener(this);
    }

    /**
     * Passing 0 for all four positions removes every compound drawable, including the tick on the
     * right.
     */
    public final void clearTickIcons() {
        speed07View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        speed10View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        speed125View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        speed15View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        speed20View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 选中倍速之后返回主界面之后的倍速选中状态
     *
     * @param speed 选中倍速
     */
    public void selectSpeed(double speed) {
        // Clears first so that at most one row is ticked afterwards.
        clearTickIcons();

        // Compares doubles exactly: a literal such as 0.7 matches, but a computed 0.1 * 7 gives
        // 0.7000000000000001, matches no branch and leaves every row unticked.
        if (speed == 0.7) {
            //选中0.7x
            speed07View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (speed == 1.0) {
            //选中1.0x
            speed10View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (speed == 1.25) {
            //选中1.25x
            speed125View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (speed == 1.5) {
            //选中1.5x
            speed15View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (speed == 2.0) {
            //选中2.0x
            speed20View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists; it makes the dialog span the full width,
        // size to its content and sit at the bottom edge.
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.windowBackground);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void setCancelable(boolean cancel) {
        // Keeps back-key cancelling and cancelling on an outside touch in step, so one flag
        // controls both.
        super.setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs for every click, including cancel, so the old tick is removed before any new one is
        // drawn.
        clearTickIcons();
        if (id == R.id.tv_btn_0_7) {
            //0.7倍速
            if (listener != null) {
                // The listener gets the speed badge drawable and the numeric speed; each branch
                // pairs the view id with its own drawable and value.
                listener.onSpeedSelected(com.zalravia.library_res.R.drawable.svg_flip_speed_070x, 0.7);
            }
            speed07View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (id == R.id.tv_btn_1_0) {
            //1.0倍速
            if (listener != null) {
                listener.onSpeedSelected(com.zalravia.library_res.R.drawable.svg_flip_speed_100x, 1.0);
            }
            speed10View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (id == R.id.tv_btn_1_25) {
            //1.25倍速
            if (listener != null) {
                listener.onSpeedSelected(com.zalravia.library_res.R.drawable.svg_flip_speed_125x, 1.25);
            }
            speed125View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (id == R.id.tv_btn_1_5) {
            //1.5倍速
            if (listener != null) {
                listener.onSpeedSelected(com.zalravia.library_res.R.drawable.svg_flip_speed_150x, 1.5);
            }
            speed15View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        } else if (id == R.id.tv_btn_2_0) {
            //2.0倍速
            if (listener != null) {
                listener.onSpeedSelected(com.zalravia.library_res.R.drawable.svg_flip_speed_200x, 2.0);
            }
            speed20View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.zalravia.library_res.R.drawable.svg_flip_orange_checked_tick, 0);
        }
        // Dismisses after every click, whether or not a speed matched.
        dismiss();


    }
}
