/*
 * Static helpers for Android views: clipboard copy with toast feedback, dp-to-pixel conversion,
 * cached screen size, showing and hiding the soft keyboard, click debouncing, keyword coloring and
 * toasts. Static fields hold state shared by every caller: a density read once at class load,
 * screen sizes cached on first request, and the last accepted click times.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.zalravia.common.CommonApplication;

/**
 * View相关的工具类
 */

public final class ViewUtils {


    public static long lastClickTime;
    public static long lastDoubleClickTime;
    /**
     * Zero means not yet read; the first size request fills it, and later calls return that value
     * whatever context they pass.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1.0f;

    static {
        // Runs once when the class loads, so the application context must already exist; only
        // dpToPxCeil uses this value, while dpToPx reads density from its own context.
        density = CommonApplication.Companion.getAppContext().getResources().getDisplayMetrics().density;
    }


    public static void copyText(Context context, String copyText) {
        copyText(context, copyText, true);
    }

    public static void copyText(Context context, String copyText, boolean isShowToast) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is missing, the failure toast shows even if isShowToast is
        // false.
        if(clipboardManager != null){
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text",  copyText));
            if(isShowToast){
                showSystemToast("复制文本成功");
            }
        }else{
            showSystemToast("复制文本失败");
        }
    }

    /**
     * dp转px，向上取整
     */
    public static int dpToPxCeil(float dpValue) {
        if (dpValue == 0) {
            return 0;
        }
        // Rounds up, e.g. 10.2 dp at density 2.75 gives 28.05, returned as 29.
        return (int) Math.ceil(dpValue * density);
    }


    /**
     *  dp转px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and then truncating rounds positive values to the nearest pixel, e.g. 5 dp at
        // 2.75 gives 13.75 + 0.5 = 14.25, returned as 14.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 获取屏幕高度像素
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            screenHeight =  context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }


    /**
     * 获取屏幕宽度像素
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * 隐藏软键盘
     */
    public static boolean hideKeyboard(View view) {
        // Returns what hideSoftInputFromWindow reports; a null view returns false without touching
        // the input method.
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断是否快速点击两次（500毫秒内）
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastDoubleClickTime;
        // A true result leaves the stored time unchanged, so the gap is measured from the last
        // accepted click: clicks at 1000, 1300 and 1600 ms give false, true, false.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastDoubleClickTime = time;
        return false;
    }

    /**
     * 判断是否快速点击两次（100毫秒内）
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same scheme as isFastDoubleClick, with its own timestamp and a 100 ms window.
        if (0 < timeD && timeD < 100) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**highlight 高亮显示关键字
     */
    public static void highlightText(@NonNull TextView textView, @NonNull String orderContent,
                                     @NonNull String text,
                                     @ColorInt int color) {
        // Empty content leaves the TextView unchanged.
        if (TextUtils.isEmpty(orderContent)) {
            return;
        }
        // Only the first match is colored, e.g. "order 123" with "123" spans 6 to 9.
        int index = orderContent.indexOf(text);
        if (-1 == index) {
            textView.setText(orderContent);
            return;
        }
        SpannableString spannableString = new SpannableString(orderContent);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannableString.setSpan(span, index, index + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }




    /**
     * Toast 提示
     */
    public static void showToast(String text) {
        // Null or empty text shows nothing, unlike showSystemToast, which has no check.
        if (null != text && !TextUtils.isEmpty(text)) {
            ToastCompat.makeText(CommonApplication.Companion.getAppContext(), text, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 弹出软键盘
     */
    public static void showKeyboard(Context mContext, EditText editText) {
        // The keyboard is requested only when the EditText actually takes focus.
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * 系统 Toast 提示
     */
    public static void showSystemToast(String text) {
        Toast.makeText(CommonApplication.Companion.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }



}
