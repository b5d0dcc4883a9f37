/*
 * Second introduction page. It reports taps on its back and next buttons to the shared EventBus as
 * IndexHolder events rather than changing pages itself. onCreateView performs injection, then
 * onVisibleToUser, bindListeners and loadData, and the two outer hooks do nothing.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.IndexHolder;
import unnamed.EventBus;

@ContentView(R.layout.fragment_ipa_introduce_2)
public class IpaIntroduceTwoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_last)
    public TextView tvLast;

    @ViewInject(R.id.tv_next)
    public TextView tvNext;

    public final void onVisibleToUser() {

    }

    public final void bindListeners() {
        this.tvLast.setOnClickListener(this);
        this.tvNext.setOnClickListener(this);
    }

    public final void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Back sends 1 and next sends 0, matching the third, fourth and fifth pages. Views with
        // other ids are ignored because there is no default branch.
        switch (v.getId()) {
            case R.id.tv_last:
                EventBus.getInstance().post(new IndexHolder(1));
                break;
            case R.id.tv_next:
                EventBus.getInstance().post(new IndexHolder(0));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection fills the button fields that bindListeners uses next. Reordering these calls
        // would hit null references.
        View view = x.view().inject(this, inflater, container);

        onVisibleToUser();
        bindListeners();
        loadData();
        return view;
    }
}
