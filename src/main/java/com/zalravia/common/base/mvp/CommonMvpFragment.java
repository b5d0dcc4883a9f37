/*
 * Builds the fragment's presenter each time the fragment attaches, giving it this fragment, a
 * model and a view, and detaches it in onDetach, so the presenter lives only while the fragment is
 * attached to a context.
 */
package com.zalravia.common.base.mvp;

import android.content.Context;

import com.zalravia.common.base.CommonFragment;

import unnamed.BasePresenter;
import unnamed.ErrorListener;
import unnamed.ModelViewPresenter;
import unnamed.ProgressView;
import unnamed.Tagged;

/**
 * MVP框架Fragment的基类
 */
public abstract class CommonMvpFragment<M extends Tagged, V extends ErrorListener, P extends BasePresenter> extends CommonFragment implements ModelViewPresenter<M, V, P>, ProgressView {
    public P presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter replaces the old one on every attach.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
            presenter.setModel(createModel());
            presenter.setView(createView());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
