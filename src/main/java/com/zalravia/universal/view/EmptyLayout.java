/*
 * Shows a fixed empty or error state: the constructor inflates view_empty_error into this
 * FrameLayout, keeps its image, detail text and two buttons in public fields, then fills in
 * default text. Callers then swap the image, relabel the buttons, attach click listeners or toggle
 * visibility through the setters. inflateView has to run before applyDefaultText, because
 * applyDefaultText writes to the fields that inflateView fills in.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalravia.universal.R;

public class EmptyLayout extends FrameLayout {
    public AppCompatImageView ivContent;
    public AppCompatButton btnLogin;
    public AppCompatTextView tvErrorDetail;
    public AppCompatButton btnReload;

    public EmptyLayout(@NonNull Context context) {
        this(context, null);
    }

    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here. Inflating first is required: applyDefaultText
     * dereferences tvErrorDetail, btnReload and btnLogin, which stay null until inflateView has
     * run.
     */
    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        applyDefaultText();
    }

    public final void applyDefaultText() {
        tvErrorDetail.setText("网络异常 \n 请稍后重试 ~");
        btnReload.setText("点击重新加载");
        btnLogin.setText("去登录");
    }

    public final void inflateView(Context context) {
        // attachToRoot is false, so the inflated root itself is returned and its child views can
        // be looked up on it before addView attaches it below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty_error, this, false);
        ivContent = view.findViewById(R.id.iv_content);
        btnLogin = view.findViewById(R.id.btn_login);
        tvErrorDetail = view.findViewById(R.id.tv_error_detail);
        btnReload = view.findViewById(R.id.btn_reload);
        // The content fills this layout both ways.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * All three setIvContent overloads write to the same image view, so whichever one is called
     * last decides the picture.
     */
    public void setIvContent(@DrawableRes int imgId) {
        ivContent.setImageResource(imgId);
    }

    public void setIvContent(Drawable drawable) {
        ivContent.setImageDrawable(drawable);
    }

    public void setIvContent(Bitmap bitmap) {
        ivContent.setImageBitmap(bitmap);
    }

    /**
     * Unlike setReloadButton, this leaves the login button's visibility unchanged, so a button
     * hidden earlier stays hidden.
     */
    public void setLoginButton(String btnName, OnClickListener clickListener) {
        btnLogin.setText(btnName);
        btnLogin.setOnClickListener(clickListener);
    }

    /**
     * Forces the reload button visible, undoing any earlier setBtnReLoadVisibly(false).
     */
    public void setReloadButton(String btnName, OnClickListener clickListener) {
        btnReload.setVisibility(View.VISIBLE);
        btnReload.setText(btnName);
        btnReload.setOnClickListener(clickListener);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
     */
    public void setBtnLoginVisibly(boolean isVisibly) {
        btnLogin.setVisibility(isVisibly ? View.VISIBLE : View.GONE);
    }

    public void setBtnReLoadVisibly(boolean isVisibly) {
        btnReload.setVisibility(isVisibly ? View.VISIBLE : View.GONE);
    }

    /**
     * As a side effect this also hides the login button, so showing a detail message and offering
     * login are not combined by this call.
     */
    public void setErrorDetail(String error) {
        tvErrorDetail.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
        tvErrorDetail.setText(error);
    }
}
