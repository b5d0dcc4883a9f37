/*
 * Base fragment that adds opt-in event-bus subscription, a toast helper and activity-launch
 * shortcuts to the parent base fragment. A subclass returns true from isEventBusEnabled to be
 * registered in onCreate and unregistered in onDestroy.
 */
package com.zalravia.universal.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastMaker;

public class BaseFragment extends com.zalravia.universal.others.flipped.base.BaseFragment {

    public Intent intent;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh Intent is made on each creation and kept in a public field for subclasses to
        // fill before calling openActivity.
        intent = new Intent();
        registerEventBus();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    /**
     * [事件总线 通知相关]
     *
     */

    public boolean isEventBusEnabled() {
        // Read in both onCreate and onDestroy, so the answer must stay the same for the fragment's
        // lifetime or registration and unregistration get out of step.
        return false;
    }

    private void unregisterEventBus() {
        if (isEventBusEnabled()) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    private void registerEventBus() {
        if (isEventBusEnabled()) {
            EventBusHelper.getInstance().register(this);
        }
    }

    /**
     * Catch-all subscriber for events of any type; subclasses override it to handle events posted
     * while they are registered.
     */
    @Subscribe
    public void onEvent(Object event) {
    }



    public void showToast3(String content) {
        ToastMaker.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus();
        super.onDestroy();
    }

}
