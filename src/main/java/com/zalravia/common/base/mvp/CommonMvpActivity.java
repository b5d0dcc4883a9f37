/*
 * Builds the activity's presenter and hands it this activity, a model and a view before the
 * superclass onCreate runs, then detaches it after the superclass onDestroy; a null presenter
 * skips both steps.
 */
package com.zalravia.common.base.mvp;

import android.os.Bundle;

import com.zalravia.common.base.CommonActivity;

import unnamed.BasePresenter;
import unnamed.ErrorListener;
import unnamed.ModelViewPresenter;
import unnamed.ProgressView;
import unnamed.Tagged;

/**
 * MVP框架Activity的基类
 */
public abstract class CommonMvpActivity<M extends Tagged, V extends ErrorListener, P extends BasePresenter> extends CommonActivity implements ModelViewPresenter<M, V, P>, ProgressView {
    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the presenter is ready for anything the superclass
        // starts there.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
            presenter.setModel(createModel());
            presenter.setView(createView());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
