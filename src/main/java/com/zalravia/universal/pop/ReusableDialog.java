/*
 * Defines an AppCompatDialog that sizes its window to full width and 80% of screen height when
 * created and records its content root in view. ReusableDialogBuilder creates the dialog up front
 * and applies each call to it at once. setContentView therefore has to come before setText,
 * setVisibility or setOnClickListener, whose lookups search the current content. Clicks reach an
 * OnViewClickListener along with the dialog itself.
 */
package com.zalravia.universal.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.zalravia.universal.R;

import unnamed.DimenUtil;

/**
 * 自定义弹窗
 */
public class ReusableDialog extends AppCompatDialog {
    public Context context;
    /**
     * Root of the content set through any setContentView overload; null until one is called.
     */
    public View view;

    public ReusableDialog(Context context) {
        // Uses R.style.QMUI_Dialog as the default theme.
        this(context, R.style.QMUI_Dialog);
        this.context = context;
    }

    public ReusableDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Returns without change when there is no window. The height is truncated to an int: a 2000 px
     * screen gives 1600, a 1999 px one gives 1599.
     */
    public final void initDialog(int gravity) {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽高
        lp.height = (int) (DimenUtil.getScreenHeight(context) * 0.8);
        lp.gravity = gravity;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is created, normally at the first show, so the window starts
        // centred. Calling initDialog again later can move it.
        initDialog(Gravity.CENTER);
    }

    @Override
    public void setContentView(int layoutResID) {
        // `view` holds the layout root that super puts into the window.
        super.setContentView(layoutResID);
        ViewGroup content = findViewById(android.R.id.content);
        // view becomes null when the content frame is missing or empty.
        view = content != null ? content.getChildAt(0) : null;
    }

    @Override
    public void setContentView(@NonNull View view) {
        this.view = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        this.view = view;
        super.setContentView(view, params);
    }

    /**
     * Every setter acts on the live dialog immediately. Lookups for ids that aren't found are
     * skipped silently, so the order of calls matters.
     */
    public static class ReusableDialogBuilder {
        public ReusableDialog dialog;
        public Context context;

        public ReusableDialogBuilder(Context context) {
            this.context = context;
            dialog = new ReusableDialog(context);
        }

        public ReusableDialogBuilder setContentView(@LayoutRes int resId) {
            dialog.setContentView(resId);
            return this;
        }

        public ReusableDialogBuilder setContentView(View view, ViewGroup.LayoutParams params) {
            dialog.setContentView(view, params);
            return this;
        }


        public ReusableDialogBuilder setCancelable(boolean cancel) {
            dialog.setCancelable(cancel);
            // One flag controls both cancelling with the back key and cancelling by touching
            // outside.
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public ReusableDialogBuilder setText(@IdRes int resId, String text) {
            // The id must name a TextView, because any other view type fails this cast.
            TextView textView = (TextView) findView(resId);
            if (textView != null) {
                textView.setText(text);
            }
            return this;
        }

        public ReusableDialogBuilder setVisibility(@IdRes int resId, int visibility) {
            View view = findView(resId);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        public ReusableDialogBuilder setOnClickListener(@IdRes int resId, OnViewClickListener listener) {
            View view = findView(resId);
            if (view != null) {
                // Each click hands the listener this dialog and the clicked view. The dialog is
                // not dismissed automatically, and a null listener makes the click do nothing.
                view.setOnClickListener(v -> notifyClick(listener, v));
            }
            return this;
        }

        private void notifyClick(OnViewClickListener listener, View view) {
            if (listener != null) {
                listener.onClick(dialog, view);
            }
        }

        /**
         * Returns the dialog built in the constructor, the same instance on every call.
         */
        public ReusableDialog create() {
            return dialog;
        }

        public final View findView(@IdRes int resId) {
            if (dialog != null) {
                return dialog.findViewById(resId);
            }
            return null;
        }
    }

    /**
     * Receives the owning dialog together with the clicked view, so one handler can tell rows
     * apart and close the dialog itself.
     */
    public interface OnViewClickListener {
        void onClick(ReusableDialog dialog, View view);
    }
}
