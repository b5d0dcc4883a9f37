/*
 * Builds a toast whose view is a rounded, shadowed card inflated from a layout, and lets callers
 * fill in its title, time and message text before showing it. The Builder creates the CustomToast
 * at once, and its setters edit the card's child views and the underlying Toast. build() then
 * patches the Toast's hidden window parameters by reflection, and any failure there is only
 * printed. show() and the setters that touch the inner Toast skip their work when that Toast is
 * null, which happens if the constructor threw.
 */
package com.elrivio.alipush;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.lang.reflect.Field;

import unnamed.DimenUtil;
import unnamed.ViewUtils;

public class CustomToast {

    /**
     * Null when inflating or styling the card failed in the constructor; callers test it before
     * use.
     */
    public Toast toast;

    public CustomToast(Context context) {
        try {
            // Any exception from inflating or styling is caught below, leaving toast null instead
            // of failing the caller.
            View view = View.inflate(context,  R.layout.layout_ali_push_notification, null);
            QMUIRelativeLayout qmui_layout = view.findViewById(R.id.qmui_layout);
            qmui_layout.setShadowColor(ContextCompat.getColor(context,  R.color.base_shadow_bg_back));
            // Corner radius of 5 dp and shadow elevation of 8 dp, converted to pixels for this
            // context, with shadow alpha 0.3.
            qmui_layout.setRadiusAndShadow(DimenUtil.dp2px(context, 5),
                    DimenUtil.dp2px(context, 8), 0.3f);
            toast=new Toast(context);
            toast.setView(view);
            toast.setMargin(0, 0);
            // Centred with no offset by default; Builder.setGravity can replace this, also with
            // zero offsets.
            toast.setGravity(Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 利用反射获取Toast中的字段(属性)
     */
    public static Object getFieldValue(Object object, String fieldName) throws NoSuchFieldException,
            IllegalAccessException {
        Class<?> rClazz = object.getClass();
        // getDeclaredField looks only at fields declared by the object's own runtime class, not
        // inherited ones, and throws NoSuchFieldException when the name is absent.
        Field localField = rClazz.getDeclaredField(fieldName);
        if (localField != null) {
            localField.setAccessible(true);
            return localField.get(object);
        }
        return null;
    }

    public final void applyToastParams(Context context) {
        try {
            // Walks from Toast's internal mTN object to its mParams window layout; if either field
            // is missing on this platform, the exception is caught and the toast keeps its stock
            // parameters.
            Object mTN = getFieldValue(toast, "mTN");
            if (mTN != null) {
                Object mParams = getFieldValue(mTN,  "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    // These edits change the object in place, so they must happen before show();
                    // build() is where that is done.
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    //设置动画效果
                    params.windowAnimations =  com.zalravia.common.R.style.CustomToastStyle;
                    //不可获取焦点、保持屏幕常亮
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    // The flags assignment above replaces any flags the toast had. The width is
                    // 94% of the screen width truncated to an int, so 1080 px gives 1015.
                    params.width = (int) (ViewUtils.getScreenWidth(context) * 0.94);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
    public static class Builder {
        public Context context;
        public CustomToast toast;

        public Builder(Context context) {
            this.context = context;
            // The CustomToast and its view exist from here on, so setters can edit them before
            // build().
            toast = new CustomToast(context);
        }

        public static CustomToast getToast(Builder builder) {
            return builder.toast;
        }

        public CustomToast build() {
            if (toast != null) {
                toast.applyToastParams(context);
            }
            return toast;
        }

        public Builder self() {
            return this;
        }

        public final View findView(@IdRes int viewId) {
            if (toast.toast != null) {
                View contentView = toast.toast.getView();
                if (contentView != null) {
                    // Returns null when the id is not in the card or the toast view was never
                    // built, so the text setters skip silently.
                    return contentView.findViewById(viewId);
                }
            }
            return null;
        }

        public Builder setTitle(CharSequence title) {
            View view = findView(R.id.tv_title);
            if (view != null) {
                ((TextView) view).setText(title);
            }
            return self();
        }
        public Builder setTime(CharSequence time) {
            View view = findView(R.id.tv_time);
            if (view != null) {
                ((TextView) view).setText(time);
            }
            return self();
        }

        public Builder setMessage(CharSequence message) {
            View view = findView(R.id.tv_dec);
            if (view != null) {
                ((TextView) view).setText(message);
            }
            return self();
        }

        public Builder setDuration(int duration) {
            if (toast.toast != null) {
                toast.toast.setDuration(duration);
            }
            return self();
        }

        public Builder setGravity(int gravity) {
            if (toast.toast != null) {
                toast.toast.setGravity(gravity, 0, 0);
            }
            return self();
        }

        /**
         * A tap on the card closes it; setClickListener, called after, keeps that and adds its action.
         */
        public Builder setDismissible() {
            return setClickListener(null);
        }

        public Builder setClickListener(final View.OnClickListener clickListener) {
            if (toast.toast != null) {
                View contentView = toast.toast.getView();
                if (contentView != null) {
                    // Replaces any earlier listener; the new one runs clickListener, if present,
                    // and then cancels the toast, so every tap closes the card.
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                            CustomToast.Builder.getToast(CustomToast.Builder.this).toast.cancel();
                        }
                    });
                }
            }
            return self();
        }
    }
}
