/*
 * Gives a fragment a ViewModel whose class is read from its generic superclass, fetched with the
 * host activity as scope so it is shared with that activity and its other fragments. It also
 * passes night mode, taken from the configuration's uiMode bits, to the onNightModeChanged hook on
 * every resume and configuration change.
 */
package com.zalravia.common.base.mvvm;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zalravia.common.base.CommonFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVVM框架的Fragment的基类
 * @param <VM> ViewModel的子类
 */
public abstract class CommonVMFragment<VM extends ViewModel> extends CommonFragment {
    public VM viewModel;

    private void onUiModeChanged(Configuration newConfig) {
        // For uiMode 0x21 (normal type, night yes) the mask 0x30 leaves 0x20, UI_MODE_NIGHT_YES,
        // so the hook gets true.
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        onNightModeChanged((currentNightMode == Configuration.UI_MODE_NIGHT_YES));
    }

    public void onNightModeChanged(boolean isNightMode) {
    }

    public void initViewModel() {
        if (viewModel == null) {
            Class model;
            Type type = getClass().getGenericSuperclass();
            // Climbs plain class superclasses until a parameterized one: for Foo extends Bar
            // extends CommonVMFragment<HomeVM>, it steps past Bar and reads HomeVM; a raw
            // CommonVMFragment ends the loop and falls back.
            while (!(type instanceof ParameterizedType) && type instanceof Class && type != CommonVMFragment.class) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            if (type instanceof ParameterizedType) {
                model = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                model = CommonViewModel.class;
            }
            viewModel = (VM) ViewModelProviders.of(getActivity()).get(model);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        onUiModeChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initViewModel();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Re-reported on every resume so a change made while the fragment was paused reaches the
        // hook.
        onUiModeChanged(getResources().getConfiguration());
        super.onResume();
    }

    public boolean isNightMode() {
        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        // Reads the UiModeManager setting, so auto night mode counts as false.
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;

    }
}
