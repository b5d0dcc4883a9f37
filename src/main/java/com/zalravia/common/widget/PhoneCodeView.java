/*
 * A four-slot verification code entry built on one EditText. Each time text arrives, it is moved
 * into the codes list and the field is cleared. Four text views show the stored entries, and four
 * underline views highlight the slot that is next to fill. The delete key removes the last entry.
 * After every change the display is redrawn and the optional listener hears onIncomplete, or
 * onSuccess with the joined code once four entries exist. Building the view or calling reset also
 * requests focus and shows the soft keyboard after a 200 ms delay.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 手机验证码验证布局
 */
public class PhoneCodeView extends RelativeLayout {

    /**
     * Used to inflate the layout, look up the input service and resolve colors.
     */
    public Context context;

    public View line1View;
    public View line2View;
    public View line3View;
    public View line4View;

    public TextView code1View;
    public TextView code2View;
    public TextView code3View;
    public TextView code4View;

    public EditText codeInput;

    /**
     * One entry per input event, capped at four; an entry holds whatever text the field had at
     * that moment, so pasted text becomes a single entry and getPhoneCode can then return more
     * than four characters.
     */
    public List<String> codes = new ArrayList<>();

    /**
     * Optional; checkComplete returns early while it is null.
     */
    public OnInputListener listener;

    public InputMethodManager inputMethodManager;

    public PhoneCodeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public final void init() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The two-argument inflate attaches the layout to this view, so rootView is this layout
        // and the lookups search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.phone_code, this);
        bindViews(rootView);
        // Views are bound before the watcher is added, because the watcher and key listener use
        // codeInput and the display fields.
        checkTextChanges();
    }

    /**
     * 绑定视图控件
     *
     * @param rootView 跟布局
     */
    public final void bindViews(View rootView) {
        code1View = (TextView) rootView.findViewById(R.id.tv_code1);
        code2View = (TextView) rootView.findViewById(R.id.tv_code2);
        code3View = (TextView) rootView.findViewById(R.id.tv_code3);
        code4View = (TextView) rootView.findViewById(R.id.tv_code4);

        codeInput = (EditText) rootView.findViewById(R.id.et_code);

        line1View = rootView.findViewById(R.id.v1);
        line2View = rootView.findViewById(R.id.v2);
        line3View = rootView.findViewById(R.id.v3);
        line4View = rootView.findViewById(R.id.v4);

        // Focus is requested here and again inside showKeyboard.
        codeInput.requestFocus();

        //显示键盘
        showKeyboard(codeInput);
    }

    /**
     * 显示输入法键盘
     *
     * @param et 输入框
     */
    public void showKeyboard(final EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();

        // The keyboard request is delayed 200 ms after focus is requested (from init, 200 ms
        // after the view is attached). It runs on the UI thread, where the field's selection may
        // be changed.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Looks up the input service again instead of using the inputMethodManager field.
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //显示键盘
                inputManager.showSoftInput(et, 0);
                //将光标移动到文字最后
                et.setSelection(et.getText().length());
            }
        }, 200);
    }

    /**
     * 更新横线颜色
     */
    public final void updateLineColors() {

        int normalColor = ContextCompat.getColor(context, R.color.base_line_color_gray_d1d1d1);
        int activeColor = ContextCompat.getColor(context, com.zalravia.library_res.R.color.themeColor);

        // Resets all four lines first so that only one line ends up highlighted.
        line1View.setBackgroundColor(normalColor);
        line2View.setBackgroundColor(normalColor);
        line3View.setBackgroundColor(normalColor);
        line4View.setBackgroundColor(normalColor);

        if (codes.size() == 0) {
            line1View.setBackgroundColor(activeColor);
        }

        if (codes.size() == 1) {
            line2View.setBackgroundColor(activeColor);
        }

        if (codes.size() == 2) {
            line3View.setBackgroundColor(activeColor);
        }

        if (codes.size() >= 3) {
            line4View.setBackgroundColor(activeColor);
        }
    }

    /**
     * 检测输入状态变化
     */
    public final void checkTextChanges() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field fires this watcher again with empty text; the length check
                // stops that second pass from adding an entry.
                if (editable != null && editable.length() > 0) {
                    // 每次输入后清空输入框，输入内容记为一位验证码
                    codeInput.setText("");
                    // Once four entries are stored, more input is still cleared from the field but
                    // dropped.
                    if (codes.size() < 4) {
                        codes.add(editable.toString());
                        updateTextViews();
                    }
                }
            }
        });
        codeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // 删除键：移除最后一位验证码
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && codes.size() > 0) {
                    codes.remove(codes.size() - 1);
                    updateTextViews();
                    return true;
                }
                // Other keys, and delete with no entries, are not consumed and go on to the
                // EditText.
                return false;
            }
        });
    }

    /**
     * 更新输入框视图
     */
    public final void updateTextViews() {
        // Empty defaults blank out slots beyond the current count, so a deleted entry disappears
        // from its box.
        String code1 = "";
        String code2 = "";
        String code3 = "";
        String code4 = "";

        if (codes.size() >= 1) {
            code1 = codes.get(0);
        }

        if (codes.size() >= 2) {
            code2 = codes.get(1);
        }

        if (codes.size() >= 3) {
            code3 = codes.get(2);
        }

        if (codes.size() >= 4) {
            code4 = codes.get(3);
        }

        code1View.setText(code1);
        code2View.setText(code2);
        code3View.setText(code3);
        code4View.setText(code4);

        updateLineColors();

        // Runs after every change, including deletions and reset: going from 4 entries to 3 fires
        // onIncomplete.
        checkComplete();
    }

    /**
     * 检测是否输入完毕
     */
    public final void checkComplete() {
        if (listener == null) {
            return;
        }

        // Only exactly four entries count as complete.
        if (codes.size() == 4) {
            listener.onSuccess(getPhoneCode());
        } else {
            listener.onIncomplete();
        }
    }

    /**
     * 重置输入框
     */
    public void reset() {
        // Clearing the field fires the watcher, which ignores the empty text; updateTextViews then
        // blanks the boxes and reports onIncomplete.
        codeInput.setText("");
        codes.clear();

        updateTextViews();

        //显示键盘
        showKeyboard(codeInput);
    }

    /**
     * Joins the entries in input order, giving an empty string when none are stored.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();

        for (String code : codes) {
            sb.append(code);
        }

        return sb.toString();
    }


    /**
     * onIncomplete follows every change that leaves fewer than four entries, and onSuccess follows
     * any change that leaves exactly four.
     */
    public interface OnInputListener {
        void onIncomplete();

        void onSuccess(String code);
    }

    public void setOnInputListener(OnInputListener listener) {
        // Only one listener is held, so a later call replaces the earlier one.
        this.listener = listener;
    }
}
