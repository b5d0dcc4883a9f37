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

/**
 * First introduction page, which has a next button but no back button. Its layout is bound by
 * xUtils, and the button only posts an IndexHolder on the EventBus.
 */
@ContentView(R.layout.fragment_ipa_introduce_1)
public class IpaIntroduceOneFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_next)
    public TextView tvNext;

    public final void onVisibleToUser() {

    }

    public final void bindListeners() {
        this.tvNext.setOnClickListener(this);
    }

    public final void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Next posts 0, the same value the other pages' next buttons send, except the sixth.
            case R.id.tv_next:
                EventBus.getInstance().post(new IndexHolder(0));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection fills tvNext. bindListeners would throw on a null field if it ran first.
        View view = x.view().inject(this, inflater, container);

        onVisibleToUser();
        bindListeners();
        loadData();
        return view;
    }
}
