/*
 * Shows a fragment whose whole layout is an empty-state view. onCreateView inflates the layout,
 * stores the QMUIEmptyViewCustom in the public field and centers it. Until onCreateView has run,
 * getEmptyView returns null and centerEmptyView throws a NullPointerException.
 */
package com.zalravia.universal.mvvm.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

public class RenrabexSysBlankFragment extends BaseFragment {

    public QMUIEmptyViewCustom emptyView;

    public QMUIEmptyViewCustom getEmptyView() {
        return emptyView;
    }

    public final void centerEmptyView() {
        emptyView.setResultGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container argument is not used and no parent is given, so the returned view is
        // attached later by the fragment framework.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_renrabex_sys_blank, null);
        emptyView = (QMUIEmptyViewCustom) view.findViewById(R.id.q_empty_view);
        // Centering here runs on every view creation, so a re-created view is also centered.
        centerEmptyView();
        return view;
    }
}
