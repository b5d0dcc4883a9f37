/*
 * Holds a LinearLayout root for ViewBinding; getRoot only returns the public rootView field and
 * does no lookup or inflation of its own.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 课程-顶部按钮-字体大小-窗口
 */
public final class FlipDialogLessonTextsizeBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
