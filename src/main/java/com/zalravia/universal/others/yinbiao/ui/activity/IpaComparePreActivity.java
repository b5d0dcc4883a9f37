/*
 * Shows the list of IPA comparison sets held by the application and loads them on first use if the
 * application has none yet. onCreate finds the views before wiring the back button and attaching
 * the adapter, since both use them. Each new intent may also show a comment dialog.
 */
package com.zalravia.universal.others.yinbiao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.universal.RenrabexApplication;
import com.zalravia.universal.R;
import com.zalravia.universal.others.yinbiao.base.BaseUI;

import unnamed.GoToCommentDialog;
import unnamed.CompareAdapter;
import unnamed.PrefsHelper;
import unnamed.StatusBarUtil;

public class IpaComparePreActivity extends BaseUI implements View.OnClickListener {

    public TextView titleBack;
    public ListView listView;

    public CompareIpaEntity compareEntity;
    public CompareAdapter adapter;

    public final void loadCompareEntity() {
        compareEntity = RenrabexApplication.getInstance().getCompareIpaEntity();
        // When the application has no compare data yet, initIpa runs and the value is read again.
        if (null == compareEntity) {
            RenrabexApplication.getInstance().initIpa();
            compareEntity = RenrabexApplication.getInstance().getCompareIpaEntity();
        }
        adapter = new CompareAdapter(this, compareEntity);
        listView.setAdapter(adapter);
    }

    public final void bindListeners() {
        titleBack.setOnClickListener(this);
    }

    public final void findViews() {
        listView = findView(R.id.lv_compare);
        titleBack = findView(R.id.tv_title_back);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipa_compare);
        StatusBarUtil.setStatusBar(this, 0, Boolean.TRUE);
        StatusBarUtil.setPaddingTop(findViewById(R.id.tv_title_back));
        findViews();
        bindListeners();
        loadCompareEntity();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Shows the comment dialog on each new intent until the "isCommentDialogShow" preference
        // is true.
        if (!PrefsHelper.getBoolean("isCommentDialogShow", this)) {
            new GoToCommentDialog(this).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the list gets a second
        // adapter built from the same entity.
        listView.setAdapter(new CompareAdapter(this, compareEntity));
    }
}
