// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.MessageReceiver), not served: the broadcast form of
// AliyunMessageIntentService; each push (see PushChannel) reaches the matching callback.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver implements PushChannel.Callbacks {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushChannel.dispatch(context, intent, this);
    }

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    /**
     * No action in this stub reaches onNotificationReceivedInApp, because PushChannel.dispatch
     * never calls it; the Aliyun SDK calls it for notifications that arrive while the app is open.
     */
    public abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    public abstract void onNotificationRemoved(Context context, String messageId);
}
