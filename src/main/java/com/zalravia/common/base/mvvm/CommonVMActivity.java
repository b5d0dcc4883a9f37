/*
 * Gives an activity a ViewModel whose class is read from its generic superclass, fetched through
 * ViewModelProviders with the activity as scope so the same instance survives recreation.
 * ResultCallback turns Resource results into toasts and a loading dialog on the enclosing
 * activity, unless built with showMessages false.
 */
package com.zalravia.common.base.mvvm;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zalravia.common.base.CommonActivity;
import com.zalravia.library_model.base.Resource;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import unnamed.ViewUtils;

/**
 * MVVM框架的Activity的基类
 * @param <VM> ViewModel的子类
 */
public abstract class CommonVMActivity<VM extends ViewModel> extends CommonActivity {
    public VM viewModel;

    public void initViewModel() {
        // Resolved once; a viewModel already assigned, for example by a subclass before onCreate,
        // is kept.
        if (viewModel == null) {
            Class model;
            // Reads VM from the nearest parameterized superclass. For example, Foo extends
            // CommonVMActivity<LoginViewModel> yields LoginViewModel, and a subclass of Foo gets it
            // too. An activity extending the raw CommonVMActivity falls back to CommonViewModel.
            Class<?> cls = getClass();
            while (!(cls.getGenericSuperclass() instanceof ParameterizedType) && cls.getSuperclass() != CommonVMActivity.class) cls = cls.getSuperclass();
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Takes the first type argument as the ViewModel class.
                model = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                model = CommonViewModel.class;
            }
            viewModel = (VM) ViewModelProviders.of(this).get(model);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so viewModel is set for code the superclass runs there.
        initViewModel();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoadingHidden() {
    }

    /**
     * Inner, not static, so its callbacks can show and dismiss the enclosing activity's loading
     * dialog.
     */
    public abstract class ResultCallback<T> implements Resource.OnHandleCallback<T> {

        public boolean showMessages;

        public ResultCallback() {
            // Messages and the loading dialog are shown by default.
            this(true);
        }

        public ResultCallback(boolean showMessages) {
            this.showMessages = showMessages;
        }

        @Override
        public void onSuccess(T data) {
            new StringBuilder().append("onSuccess --> data: ").append((data == null ? "null" : data.toString())).toString();
        }

        @Override
        public void onFailure(String message) {
            new StringBuilder().append("onFailure: message = ").append(message).toString();
            if (showMessages) ViewUtils.showToast(message);
        }

        @Override
        public void onError(Throwable throwable) {
            new StringBuilder().append("onError: error message = ").append(throwable.getMessage()).toString();
            if (showMessages) ViewUtils.showToast(throwable.getMessage());
        }

        @Override
        public void onCompleted() {
            // Dismissal is tied to showMessages, matching onLoading, so a silent callback neither
            // opens nor closes the dialog.
            if (showMessages) dismissLoading();
        }

        @Override
        public void onLoading(String showMessage) {
            new StringBuilder().append("onLoading: showMessage = ").append(showMessage).toString();
            // Shows a fixed loading label; the showMessage argument is not displayed.
            if (showMessages) showLoading(false, "加载中...");
        }
    }
}
