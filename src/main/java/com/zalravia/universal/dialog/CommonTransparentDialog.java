/*
 * Wraps AppCompatDialog around a fixed layout whose FrameLayout, dialog_common, hosts content
 * supplied by the caller. On create, the window is sized to the screen width with a wrap-content
 * height. The Builder makes the dialog at once, and because the constructor already set the
 * content view, the frame can be found right away. Callers add one content view first; forView,
 * setImageBitmap and setOnClickListener then look up children by id inside that single child and
 * return null-safe results otherwise. Click events pass through dispatchClick, which hands the
 * dialog to the callback.
 */
package com.zalravia.universal.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalravia.universal.R;

import unnamed.ViewUtils;

/**
 * 透明的构造
 */
public class CommonTransparentDialog extends AppCompatDialog {

    public CommonTransparentDialog(@NonNull Context context) {
        // Falls back to the basedialog theme when no theme is given.
        this(context, R.style.basedialog);
    }

    @Override
    public void create() {
        super.create();
        //弹出时Window宽度与屏幕一致，高度自适应
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is a pixel value taken from ViewUtils and is reapplied each time create runs,
        // so it follows the current screen width.
        attributes.width = ViewUtils.getScreenWidth(getContext());
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public CommonTransparentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Setting the content view in the constructor lets the Builder's findViewById calls work
        // before the dialog is ever shown.
        setContentView(R.layout.dialog_common_transparent);
    }

    public interface OnDialogClickListener {
        void onClick(CommonTransparentDialog dialog, View view);
    }

    public interface OnViewClickListener {
        void onClick(View view);
    }


    /**
     * The Builder changes one dialog instance as it goes, and create returns that same instance,
     * so each Builder serves a single dialog.
     */
    public static class Builder {
        public CommonTransparentDialog dialog;
        public Context context;

        public Builder(Context context) {
            this.context = context;
            this.dialog = new CommonTransparentDialog(context);
        }

        /**
         * 返回Dialog
         *
         * @return CommonTransparentDialog实例
         */
        public CommonTransparentDialog create() {
            // Returns the same instance each time, so calling create twice gives back one dialog
            // with the settings built up so far.
            return dialog;
        }

        /**
         * 分发点击事件到外部
         *
         * @param dialogClickListener 点击监听器
         * @param view                点击的View
         */
        private void dispatchClick(OnDialogClickListener dialogClickListener, View view) {
            if (dialogClickListener != null) {
                // The dialog is passed along so the callback can dismiss it. A null listener makes
                // the click do nothing.
                dialogClickListener.onClick(dialog, view);
            }
        }

        /**
         * 添加内容布局
         *
         * @param resId 内容布局资源id
         */
        public Builder addContentLayout(@LayoutRes int resId) {
            FrameLayout frameLayout = dialog.findViewById(R.id.dialog_common);
            if (frameLayout != null) {
                // Inflating with attachToRoot false and then adding with explicit wrap-content
                // params means these params replace the root's own layout width and height.
                View contentLayout = LayoutInflater.from(context).inflate(resId, frameLayout, false);
                frameLayout.addView(contentLayout,new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return this;
        }

        /**
         * 添加内容View
         *
         * @param view 内容View
         */
        public Builder addContentView(View view) {
            FrameLayout frameLayout = dialog.findViewById(R.id.dialog_common);
            // A null view is ignored silently and the builder is still returned for chaining.
            if (frameLayout != null && view != null) {
                frameLayout.addView(view,new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return this;
        }

        /**
         * 获取内容View中指定id的子View
         *
         * @param id View的id
         * @return 指定id的子View，如果未找到或者内容View结构不符合预期，则返回null
         */
        public final View findContentViewById(@IdRes int id) {
            FrameLayout frameLayout = dialog.findViewById(R.id.dialog_common);
            // Exactly one child is required. With no content, or after a second addContent call,
            // every lookup returns null.
            if (frameLayout != null && frameLayout.getChildCount() == 1) {
                View view = frameLayout.getChildAt(0);
                return view != null ? view.findViewById(id) : null;
            }
            return null;
        }

        /**
         * 操作内容View中的指定id的子View
         *
         * @param id   View的id
         * @param click 回调，传入找到的View
         */
        public Builder forView(@IdRes int id, OnViewClickListener click) {
            View viewById = findContentViewById(id);
            if (click != null) {
                // The callback runs even when no view was found, so it receives null and must
                // handle that itself.
                click.onClick(viewById);
            }
            return this;
        }

        /**
         * 设置ImageView的图片
         *
         * @param id     View的id
         * @param bitmap Bitmap对象
         */
        public Builder setImageBitmap(@IdRes int id, Bitmap bitmap) {
            // The cast throws ClassCastException if the id resolves to a view that is not an
            // AppCompatImageView. A missing view is skipped.
            AppCompatImageView view = (AppCompatImageView) findContentViewById(id);
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
            return this;
        }


        /**
         * 设置Dialog的可取消性
         *
         * @param cancel 是否可取消
         */
        public Builder setCancelable(boolean cancel) {
            dialog.setCancelable(cancel);
            // One flag controls both back-button cancel and cancel on an outside touch.
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /**
         * 设置内容布局中指定id的View的点击监听器
         *
         * @param id                  View的id
         * @param onDialogClickListener 点击监听器
         */
        public Builder setOnClickListener(@IdRes int id, OnDialogClickListener onDialogClickListener) {
            View viewById = findContentViewById(id);
            if (viewById != null) {
                // The listener is captured in the lambda and read at click time, so passing null
                // installs a handler that does nothing.
                viewById.setOnClickListener(view -> dispatchClick(onDialogClickListener, view));
            }
            return this;
        }



    }
}
