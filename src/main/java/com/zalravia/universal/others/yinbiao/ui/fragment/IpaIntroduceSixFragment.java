/*
 * Sixth introduction page, with back and next buttons whose taps become IndexHolder events on the
 * shared EventBus instead of direct navigation. The index values it posts are described inside
 * onClick. onCreateView injects the annotated views, then calls the hooks in order, and only
 * bindListeners registers anything.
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

@ContentView(R.layout.fragment_ipa_introduce_6)
public class IpaIntroduceSixFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_last)
    public TextView tvLast;

    @ViewInject(R.id.tv_next)
    public TextView tvNext;

    public final void onVisibleToUser() {

    }

    /**
     * Both buttons share this fragment as their listener, so onClick tells them apart by view id.
     */
    public final void bindListeners() {
        this.tvLast.setOnClickListener(this);
        this.tvNext.setOnClickListener(this);
    }

    public final void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Back posts 2 and next posts 3, not the 1 and 0 posted elsewhere. Subscribers on the
        // EventBus see different numbers from this page.
        switch (v.getId()) {
            case R.id.tv_last:
                EventBus.getInstance().post(new IndexHolder(2));
                break;
            case R.id.tv_next:
                EventBus.getInstance().post(new IndexHolder(3));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The annotated fields are filled here from the layout given in @ContentView. Calling
        // bindListeners before this would dereference null TextViews and crash.
        View view = x.view().inject(this, inflater, container);

        onVisibleToUser();
        bindListeners();
        loadData();
        return view;
    }
}
