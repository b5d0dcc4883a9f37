/*
 * A placeholder FrameLayout that switches between a loading panel and a result panel holding an
 * image, a detail text, an action button and a login text. Every constructor funnels into the
 * four-argument one, which inflates the layout, caches the child views and starts in the loading
 * state. Callers then pick an integer type code through showEmptyType, showEmptyWithAction or
 * showEmptyWithActionAndText. These run setType to fill the result panel, then hide the loading
 * panel and show the results, while showCustom fills the panel from a caller's drawable and text
 * instead.
 */
package com.zalravia.common.qmui_expande;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.common.R;

/**
 * 有两种状态，1：loading，2：空的
 *
 */
public class QMUIEmptyViewCustom extends FrameLayout {
    /**
     * The type codes are matched by plain equality in setType, so they need not be contiguous: 301
     * and 302 sit apart from the small codes, and 1 and 9 have no branch at all.
     */
    public static int TYPE_NO_NETWORK = 0;//网络链接异常
    public static int TYPE_LOAD_FAILED = 2;//加载失败
    public static int TYPE_EMPTY = 3;//空空如也

    public static int TYPE_NO_MESSAGE = 301;//暂无消息
    public static int TYPE_NO_REPLY = 302;//暂未收到回复消息

    public static int TYPE_NO_NOTE = 4;//暂无笔记
    public static int TYPE_NO_WORD = 5;//暂无单词
    public static int TYPE_NO_DUBBING = 7;//还没有人配音
    public static int TYPE_NO_COMMENT = 8;//暂无评论
    public static int TYPE_LOGIN = 6;//登录

    public static int TYPE_NO_MORE_PROGRAM = 10;//暂无更多节目
    public static int TYPE_NO_MORE_CHAPTER = 11;//暂无更多节目
    public static int TYPE_NO_FOLLOW = 12;//暂无关注
    public static int TYPE_NO_MY_NOTE = 13;//暂无我的笔记

    //现在就去看看
    public static int TYPE_GO_READ = 14;
    /**
     * Child views are looked up once in initViews and are public, so callers may also change them
     * directly; each is non-null only if the inflated layout contains its id.
     */
    public LinearLayout resultView;
    public FrameLayout loadingView;
    public TextView actionButton, detailText;
    public TextView loginText;
    public ImageView imageView;


    /**
     * Construction from code passes isLogF false, so the result panel keeps the gravity set in the
     * layout.
     */
    public QMUIEmptyViewCustom(Context context) {
        this(context,false);
    }

    public QMUIEmptyViewCustom(Context context,Boolean isLogF) {
        this(context, null,isLogF);
    }

    public QMUIEmptyViewCustom(Context context, AttributeSet attrs,Boolean isLogF) {
        this(context, attrs, 0,isLogF);
    }
    /**
     * This two-argument form is the one layout inflation uses, and it passes isLogF true, so a
     * view declared in XML gets its result panel centered.
     */
    public QMUIEmptyViewCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0,true);
    }


    /**
     * initViews must run before startLoading, because startLoading uses loadingView and
     * resultView, which initViews looks up; attrs may be null when reached from the code-only
     * constructors.
     */
    public QMUIEmptyViewCustom(Context context, AttributeSet attrs, int defStyle,Boolean isLogF) {
        super(context, attrs, defStyle);
        initViews(isLogF);
        TypedArray array = context.obtainStyledAttributes(attrs, com.qmuiteam.qmui.R.styleable.QMUIEmptyView);
        // the attributes are read but not applied
        array.getBoolean(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_show_loading, false);
        array.getString(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_title_text);
        array.getString(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_detail_text);
        array.getString(com.qmuiteam.qmui.R.styleable.QMUIEmptyView_qmui_btn_text);
        // recycle hands the TypedArray back to the framework, so it must not be read after this
        // line.
        array.recycle();
        startLoading();
    }

    public final void initViews(Boolean isLogF) {
        // Inflating with attachToRoot true adds the layout's children directly under this
        // FrameLayout, so the findViewById calls below search this view's own tree.
        LayoutInflater.from(getContext()).inflate(R.layout.qmui_empty_view_dymamic, this, true);
        actionButton = (TextView) findViewById(R.id.empty_view_button);
        detailText = (TextView) findViewById(R.id.empty_view_detail);
        loginText = (TextView) findViewById(R.id.tv_login);
        resultView = (LinearLayout) findViewById(R.id.ll_result_view);
        loadingView = (FrameLayout) findViewById(R.id.fl_loading_view);
        imageView = (ImageView) findViewById(R.id.iv_content);
        // The login text stays hidden until setType receives TYPE_LOGIN.
        loginText.setVisibility(INVISIBLE);
        if (isLogF) {
            setResultGravity(Gravity.CENTER);
        }
    }

    /**
     * Performs the same visibility switch as startLoading, but returns this so calls can be
     * chained.
     */
    public QMUIEmptyViewCustom showLoading() {
        loadingView.setVisibility(VISIBLE);
        resultView.setVisibility(INVISIBLE);
        return this;
    }

    public void startLoading() {
        loadingView.setVisibility(VISIBLE);
        resultView.setVisibility(INVISIBLE);
    }

    /**
     * First resets the login text, the image visibility and the detail color, then one branch
     * overrides them for the given code. A code with no branch keeps only those resets, so the
     * image, text and button keep whatever the previous call left. Example: TYPE_NO_REPLY hides
     * the image, and a later TYPE_EMPTY call shows it again through the reset. Panel visibility is
     * not changed here; the show methods do that.
     */
    public final void setType(int type) {
        loginText.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        detailText.setTextColor(ContextCompat.getColor(getContext(), com.qmuiteam.qmui.R.color.qmui_config_color_gray_3));
        if (type == TYPE_NO_NETWORK) {
            imageView.setImageResource(R.drawable.ic_bg_emptyview_data_error);
            detailText.setText("找不到网络了…");
            actionButton.setVisibility(VISIBLE);
        } else if (type == TYPE_LOAD_FAILED) {
            imageView.setImageResource(R.drawable.ic_bg_emptyview_data_error);
            detailText.setText("加载失败");
            actionButton.setVisibility(VISIBLE);
        } else if (type == TYPE_EMPTY) {
            imageView.setImageResource(R.drawable.ic_bg_emptyview_no_data);
            detailText.setText("空空如也");
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_MESSAGE) {
            imageView.setImageResource(R.drawable.ic_bg_emptyview_no_notes);
            detailText.setText("暂无消息哦，赶紧去提问吧～");
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_REPLY) {
            // GONE, unlike the INVISIBLE used elsewhere, removes the image from layout instead of
            // keeping its space.
            imageView.setVisibility(GONE);
            detailText.setText("还没有收到回复");
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_NOTE) {
            imageView.setImageResource(R.drawable.ic_bg_emptyview_no_notes);
            detailText.setText("暂无笔记");
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_WORD) {
            imageView.setImageResource(R.drawable.ic_bg_emptyview_no_words);
            detailText.setText("暂无单词");
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_DUBBING) {
            imageView.setImageResource(R.drawable.svg_emptyview_nobody);
            detailText.setText("还没有人配音，赶紧去配音吧！");
            detailText.setTextColor(ContextCompat.getColor(getContext(), com.qmuiteam.qmui.R.color.qmui_config_color_gray_8));
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_COMMENT) {
            imageView.setImageResource(R.drawable.svg_emptyview_sofa);
            detailText.setText("暂无评论，赶紧来抢占沙发吧!");
            detailText.setTextColor(ContextCompat.getColor(getContext(), com.qmuiteam.qmui.R.color.qmui_config_color_gray_8));
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_LOGIN) {
            imageView.setImageResource(R.drawable.ic_bg_emptyview_no_data);
            loginText.setText("立即登录");
            detailText.setText("并添加课程");
            loginText.setVisibility(VISIBLE);
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_GO_READ) {
            imageView.setImageResource(R.drawable.icon_current_read_empty);
            detailText.setText("现在就去看看");
            detailText.setTextColor(Color.parseColor("#bbbbbb"));
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_MORE_PROGRAM) {
            imageView.setImageResource(R.drawable.icon_empty_my_program);
            detailText.setText("暂无更多节目");
            detailText.setTextColor(Color.parseColor("#bbbbbb"));
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_MORE_CHAPTER) {
            imageView.setImageResource(R.drawable.icon_empty_current_read);
            detailText.setText("暂无更多节目");
            detailText.setTextColor(Color.parseColor("#bbbbbb"));
            actionButton.setVisibility(INVISIBLE);
        } else if (type == TYPE_NO_MY_NOTE) {
            imageView.setImageResource(R.drawable.icon_empty_my_note);
            detailText.setText("暂无笔记");
            detailText.setTextColor(Color.parseColor("#bbbbbb"));
            actionButton.setVisibility(INVISIBLE);
        }else if (type == TYPE_NO_FOLLOW) {
            imageView.setImageResource(R.drawable.icon_empty_my_note);
            detailText.setText("暂无关注");
            detailText.setTextColor(Color.parseColor("#bbbbbb"));
            actionButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Reports the visibility of the whole view, not which panel is showing, so it is also true
     * while loading.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Null or empty input leaves the current detail text in place rather than clearing it.
     */
    public QMUIEmptyViewCustom setDetailText(String detailStr) {
        if (!TextUtils.isEmpty(detailStr)) {
            detailText.setText(detailStr);
        }
        return this;
    }

    public QMUIEmptyViewCustom setResultGravity(int gravity) {
        resultView.setGravity(gravity);
        return this;
    }

    /**
     * Only the top padding is set; the left, right and bottom padding of both panels become zero.
     */
    public QMUIEmptyViewCustom setContentPadding(int paddingTop) {
        loadingView.setPadding(0, paddingTop, 0, 0);
        resultView.setPadding(0, paddingTop, 0, 0);
        return this;
    }

    /**
     * setType runs before the panels switch, so the result panel is already filled when it
     * appears.
     */
    public QMUIEmptyViewCustom showEmptyType(int type) {
        setType(type);
        loadingView.setVisibility(INVISIBLE);
        resultView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * One listener goes to both the action button and the login text, so a login screen and a
     * retry screen can share a single handler.
     */
    public QMUIEmptyViewCustom showEmptyWithAction(int type, OnClickListener listener) {
        setType(type);
        loadingView.setVisibility(INVISIBLE);
        resultView.setVisibility(VISIBLE);
        actionButton.setOnClickListener(listener);
        loginText.setOnClickListener(listener);
        return this;
    }

    /**
     * The given detail replaces setType's text only when it is non-empty; otherwise the type's
     * default text stays. Only the action button receives the listener here.
     */
    public QMUIEmptyViewCustom showEmptyWithActionAndText(int type, String detail, OnClickListener listener) {
        setType(type);
        if (!TextUtils.isEmpty(detail)) {
            detailText.setText(detail);
        }
        loadingView.setVisibility(INVISIBLE);
        resultView.setVisibility(VISIBLE);
        actionButton.setOnClickListener(listener);
        return this;
    }


    /**
     * Skips setType, so the login text and image visibility remain as the last setType call left
     * them; after TYPE_NO_REPLY, for instance, the image stays GONE and the new drawable is not
     * seen.
     */
    public QMUIEmptyViewCustom showCustom(int resourceId,String detail  ) {
        imageView.setImageResource(resourceId);
        detailText.setText(detail);
        detailText.setTextColor(Color.parseColor("#bbbbbb"));
        actionButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        resultView.setVisibility(VISIBLE);
        return this;
    }

}
