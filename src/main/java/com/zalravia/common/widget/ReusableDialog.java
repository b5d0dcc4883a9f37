/*
 * Docks the dialog window full-width at a chosen gravity and records the root view it shows. The
 * gravity field is read only in onCreate, so it has to be set before the dialog is first created
 * or shown, and each setContentView overload updates contentView so callers can reach the layout.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.zalravia.common.R;

public class ReusableDialog  extends AppCompatDialog {

    public View contentView;

    public int gravity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.windowBackground);
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Gravity is applied once here, so changing the field afterwards does not move the window.
        layoutParam.gravity = gravity;
        window.setAttributes(layoutParam);
    }

    @Override
    public void setContentView(@NonNull View view) {
        this.contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Inflating by resource id returns no view, so the root is taken as the first child of the
        // window's content frame, or null if that frame isn't found.
        ViewGroup content = findViewById(android.R.id.content);
        contentView = content != null ? content.getChildAt(0) : null;
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        this.contentView = view;
        super.setContentView(view, params);
    }

    protected ReusableDialog(Context context) {
        super(context);
    }
}
