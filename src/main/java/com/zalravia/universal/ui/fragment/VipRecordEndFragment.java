/*
 * Inflates the fragment's layout through xUtils injection, routes clicks on the pay view to this
 * fragment and keeps the hosting activity as its context. A click only reads the clicked view's
 * id.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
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

@ContentView(R.layout.fragment_vip_record_end)
public class VipRecordEndFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_pay)
    public TextView payView;

    public Context context;

    /**
     * 初始化事件对象
     */
    public final void setListeners() {
        payView.setOnClickListener(this);
    }

    /**
     * 初始化上下文对象
     */
    public final void initContext() {
        // getActivity returns the host activity while the fragment is attached, which holds during
        // onCreateView, the only caller shown.
        context = getActivity();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run first: it binds payView, and setListeners would otherwise call
        // setOnClickListener on a null field.
        View view = x.view().inject(this, inflater, container);
        setListeners();
        initContext();
        return view;
    }
}
