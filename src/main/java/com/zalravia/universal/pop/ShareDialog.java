/*
 * Share bottom sheet whose visible rows are decided in two passes: findViews swaps qzoneLayout for
 * a code row according to showCodeView, and bindView then changes rows by night mode, a preference
 * check and the application id. setShowCodeView has to be called before the view is bound, because
 * findViews reads the flag only once. Every click goes through onClick, which closes the sheet and
 * posts one event per row.
 */
package com.zalravia.universal.pop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalravia.universal.R;
import com.zalravia.universal.ui.activity.ListeningActivity;

import me.shaohui.bottomdialog.BaseBottomDialog;

import unnamed.AppInfo;
import unnamed.AppPrefs;
import unnamed.EventBus;
import unnamed.ShareEvent;
import unnamed.GuideManager;

/**
 * Bottom sheet of share targets. A tap closes it and posts a ShareEvent with a per-row code
 * through EventBus, so the receiver of that event does the sharing, not this class.
 */
public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {

    public RelativeLayout cancelLayout;
    public RelativeLayout wechatLayout;
    public RelativeLayout wechatGroupLayout;
    public RelativeLayout sinaLayout;
    public RelativeLayout qqLayout;
    public RelativeLayout qzoneLayout;
    /**
     * Read only in findViews; true shows the code row and hides qzoneLayout, false does the
     * reverse.
     */
    public boolean showCodeView;

    @Override
    public void bindView(View view) {
        findViews(view);
        setListeners();
        initData();

        // The skin is applied only when night mode is on and the host activity is a
        // ListeningActivity; in every other case the layout keeps its own colours.
        if (GuideManager.getInstance().isNightMode()) {
            if (getActivity() instanceof ListeningActivity)
                GuideManager.getInstance().applySkin(view);
        }
        // The two wechat rows are hidden when this preference check is true, but the
        // application-id check below runs afterwards and can show them again, so its result wins.
        if (AppPrefs.isUnderReview(getActivity())) {
            wechatLayout.setVisibility(View.GONE);
            wechatGroupLayout.setVisibility(View.GONE);
        }
        // These apps always offer WeChat sharing
        if (AppInfo.getApplicationId(requireContext()).equals("com.example.readerapp") || AppInfo.getApplicationId(requireContext()).equals("com.binfenyinbiao.elrivio")) {
            wechatLayout.setVisibility(View.VISIBLE);
            wechatGroupLayout.setVisibility(View.VISIBLE);
        }
        // Set last, after every other visibility change, so sinaLayout is always hidden even
        // though its click case in onClick stays wired.
        sinaLayout.setVisibility(View.GONE);
    }

    public final void setListeners() {
        cancelLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wechatGroupLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
    }

    public final void findViews(View view) {
        cancelLayout = view.findViewById(R.id.rl_cancel);
        wechatLayout = view.findViewById(R.id.rl_share_wechat);
        wechatGroupLayout = view.findViewById(R.id.rl_share_wechat_group);
        sinaLayout = view.findViewById(R.id.rl_share_sina);
        qqLayout = view.findViewById(R.id.rl_share_qq);
        qzoneLayout = view.findViewById(R.id.rl_share_qzone);
        // The code row is kept in a local, not a field, so its click handler and visibility are
        // set here; its visibility and qzoneLayout's are always opposite.
        LinearLayout mShareCodeView = view.findViewById(R.id.rl_share_code_view);
        mShareCodeView.setOnClickListener(this);
        mShareCodeView.setVisibility(showCodeView ? View.VISIBLE : View.GONE);
        qzoneLayout.setVisibility(showCodeView ? View.GONE : View.VISIBLE);
    }

    public void setShowCodeView(boolean showCodeView) {
        this.showCodeView = showCodeView;
    }

    @Override
    public void onClick(View view) {
        // Each tap closes the sheet first, whichever row it was, and only then posts; an id
        // outside the switch just closes it with no event.
        dismiss();
        switch (view.getId()) {
            case R.id.rl_cancel:
                dismiss();
                break;
            case R.id.rl_share_code_view:
                EventBus.getInstance().post(new ShareEvent(5));
                break;
            case R.id.rl_share_wechat:
                EventBus.getInstance().post(new ShareEvent(3));
                break;
            case R.id.rl_share_wechat_group:
                EventBus.getInstance().post(new ShareEvent(4));
                break;
            case R.id.rl_share_sina:
                EventBus.getInstance().post(new ShareEvent(2));
                break;
            case R.id.rl_share_qq:
                EventBus.getInstance().post(new ShareEvent(0));
                break;
            case R.id.rl_share_qzone:
                EventBus.getInstance().post(new ShareEvent(1));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogNew);

    }

    @Override
    public float getDimAmount() {
        return 0.4f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pop_share;
    }

    public final void initData() {

    }

}
