/*
 * Receives the push SDK's callback when a system notification is opened, logs it, routes any extra
 * key-value data, and closes; parse failures are logged and passed on to the SDK.
 */
package com.elrivio.alipush;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

import unnamed.ErrorLogger;
import unnamed.PushRegistrar;
import unnamed.PushRouter;

public class PopupPushActivity extends AndroidPopupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        ErrorLogger.log("PopupPushActivity: onSysNoticeOpened :  title: " + title + ", summary: " + summary + "extMap: " + PushRegistrar.mapToString(extMap));
        //推送点击事件处理
        if(!extMap.isEmpty()){
            PushRouter.handleExtraMap(extMap, true);
        }
        // Closes straight away, since the activity only relays the tap.
        finish();
    }

    @Override
    public void onParseFailed(Intent intent) {
        ErrorLogger.log("onParseFailed");
        super.onParseFailed(intent);
    }

}
