/*
 * Provides a placeholder view that switches between a loading indicator and a result panel made of
 * an image, a message, a retry button and a login link. The constructor inflates the layout
 * through initViews and always starts in the loading state. The show methods fill the result panel
 * by calling applyEmptyType with one of EmptyPageBean's type codes. They then hide the loading
 * container, reveal the result container and may attach click listeners. Each show method returns
 * this, so calls can be chained.
 */
package com.zalravia.common.qmui_expande;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.common.R;
import com.zalravia.library_model.bean.EmptyPageBean;

public class FlipQMUIEmptyViewCustom extends FrameLayout {

    /**
     * 空页面的重试按钮
     */
    public TextView emptyViewButton;

    /**
     * 空页面的图片
     */
    public ImageView contentImage;


    /**
     * 空的详细信息
     */
    public TextView detailText;

    /**
     * 登录按钮
     */
    public TextView loginText;

    /**
     * 显示结果内容的容器
     */
    public LinearLayout resultView;

    /**
     * 显示加载动画的component
     */
    public FrameLayout loadingView;

    @SuppressWarnings("unused")
    public FlipQMUIEmptyViewCustom(Context context) {
        // Both shorter constructors delegate with defStyle 0, so all setup lives in the
        // three-argument constructor.
        this(context, null, 0);
    }

    @SuppressWarnings("unused")
    public FlipQMUIEmptyViewCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipQMUIEmptyViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Views must be inflated before showLoadingView runs, because it dereferences loadingView
        // and resultView.
        initViews();

        // 读取的属性值未被使用，始终先显示加载中
        TypedArray a = context.obtainStyledAttributes(attrs, com.qmuiteam.qmui.R.styleable.QMUIEmptyView);
        a.getBoolean(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_show_loading, false);
        a.getString(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_title_text);
        a.getString(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_detail_text);
        a.getString(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_btn_text);
        a.recycle();

        showLoadingView();
    }

    public final void initViews() {
        // Attaches the inflated layout to this frame, so the findViewById calls below search the
        // children of this view; an id missing from the layout leaves its field null.
        LayoutInflater.from(getContext()).inflate(R.layout.qmui_empty_view_dymamic, this, true);
        emptyViewButton = (TextView) findViewById(R.id.empty_view_button);
        detailText = (TextView) findViewById(R.id.empty_view_detail);
        loginText = (TextView) findViewById(R.id.tv_login);
        resultView = (LinearLayout) findViewById(R.id.ll_result_view);
        loadingView = (FrameLayout) findViewById(R.id.fl_loading_view);
        contentImage = (ImageView) findViewById(R.id.iv_content);
        // The login link starts hidden; only the unlogin empty type shows it.
        loginText.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据不同的 类型显示出不同的动态页面
     */
    public final void applyEmptyType(int emptyType) {
        // Resets the shared state first because the same view is reused across types. Without
        // this, the login link from the unlogin type or the removed image from the reply type
        // would carry over. A code that matches no branch keeps the previous image and text but
        // still gets these resets.
        loginText.setVisibility(View.INVISIBLE);
        contentImage.setVisibility(View.VISIBLE);
        detailText.setTextColor(ContextCompat.getColor(getContext(), com.qmuiteam.qmui.R.color.qmui_config_color_gray_3));
        // Type codes come from EmptyPageBean's companion getters and are compared in order; the
        // first equal code wins.
        EmptyPageBean.Companion companion = EmptyPageBean.Companion;
        // 找不到网络
        if (emptyType == companion.getEMPTY_TYPE_NET_ERROR()) {
            contentImage.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_emptyview_data_error);
            detailText.setText("找不到网络了…");
            emptyViewButton.setVisibility(View.VISIBLE);


            // 加载失败
        } else if (emptyType == companion.getEMPTY_TYPE_DATA_ERROR()) {
            contentImage.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_emptyview_data_error);
            detailText.setText("加载失败");
            emptyViewButton.setVisibility(View.VISIBLE);
            // 空空如也
        } else if (emptyType == companion.getEMPTY_TYPE_NO_DATA()) {
            contentImage.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_emptyview_no_data);
            detailText.setText("空空如也");
            emptyViewButton.setVisibility(View.INVISIBLE);
        } else if (emptyType == companion.getEMPTY_TYPE_NO_DATA_SYS_QA()) {
            contentImage.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_emptyview_no_notes);
            detailText.setText("暂无消息哦，赶紧去评论吧～");
            emptyViewButton.setVisibility(View.INVISIBLE);
        } else if (emptyType == companion.getEMPTY_TYPE_NO_DATA_SYS_QA_INFO_RCV()) {
            // This type shows text only. The image is removed from the layout rather than hidden,
            // so the message moves up into its space.
            contentImage.setVisibility(View.GONE);
            detailText.setText("还没有收到回复");
            emptyViewButton.setVisibility(View.INVISIBLE);
            // 空的笔记
        } else if (emptyType == companion.getEMPTY_TYPE_NO_NOTES()) {
            contentImage.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_emptyview_no_notes);
            detailText.setText("暂无笔记");
            emptyViewButton.setVisibility(View.INVISIBLE);
            // 空的单词
        } else if (emptyType == companion.getEMPTY_TYPE_NO_WORDS()) {
            contentImage.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_emptyview_no_words);
            detailText.setText("暂无单词");
            emptyViewButton.setVisibility(View.INVISIBLE);
        } else if (emptyType == companion.getEMPTY_TYPE_NO_UNIT_UNLOGIN()) {
            contentImage.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_emptyview_no_data);
            // Here loginText carries the action and detailText the rest of the prompt. The retry
            // button stays hidden, so the login link is the only tappable element.
            loginText.setText("立即登录");
            detailText.setText("并添加课程");
            loginText.setVisibility(View.VISIBLE);
            emptyViewButton.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isEmptyViewVisible() {
        // Checks the visibility of this whole view, not which inner container is shown, so it is
        // also true while loading.
        return this.getVisibility() == VISIBLE;
    }


    /**
     * 设置结果内容的对齐方式
     */
    @SuppressWarnings("unused")
    public FlipQMUIEmptyViewCustom setContentGravity(int gravity) {
        // Gravity applies only to the result container, not to the loading view.
        resultView.setGravity(gravity);
        return this;
    }

    public void showLoadingView() {
        loadingView.setVisibility(VISIBLE);
        resultView.setVisibility(INVISIBLE);

    }

    public FlipQMUIEmptyViewCustom showLoading() {
        // Same effect as showLoadingView, but it returns this for chaining.
        loadingView.setVisibility(VISIBLE);
        resultView.setVisibility(INVISIBLE);
        return this;
    }

    /*
     * 展示所选页面
     */
    public FlipQMUIEmptyViewCustom showEmptyType(int emptyType) {
        applyEmptyType(emptyType);
        // INVISIBLE rather than GONE keeps both containers measured inside the frame.
        loadingView.setVisibility(INVISIBLE);
        resultView.setVisibility(VISIBLE);
        return this;
    }

    /*
     * 展示所选页面，带监听事件
     */
    public FlipQMUIEmptyViewCustom showEmptyTypeWithListener(int emptyType, View.OnClickListener listener) {
        applyEmptyType(emptyType);
        loadingView.setVisibility(INVISIBLE);
        resultView.setVisibility(VISIBLE);
        // The same listener is attached to both views; in every branch of applyEmptyType at most
        // one of them is visible.
        emptyViewButton.setOnClickListener(listener);
        loginText.setOnClickListener(listener);
        return this;
    }

    /*
     * 展示所选页面并且给文字，带监听
     */
    public FlipQMUIEmptyViewCustom showEmptyTypeWithTextAndListener(int emptyType, String detail, View.OnClickListener listener) {
        applyEmptyType(emptyType);
        // A null or empty detail keeps the type's default message. Otherwise it replaces that
        // message; it is set after applyEmptyType so the default cannot overwrite it. Only the
        // retry button gets the listener here.
        if (!TextUtils.isEmpty(detail)) {
            detailText.setText(detail);
        }
        loadingView.setVisibility(INVISIBLE);
        resultView.setVisibility(VISIBLE);
        emptyViewButton.setOnClickListener(listener);
        return this;
    }


}
