/*
 * Receives the same Aliyun push callbacks as the intent service, but as a MessageReceiver
 * subclass. Each callback only writes one line to ErrorLogger and does no routing or display.
 */
package com.elrivio.alipush;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

import unnamed.ErrorLogger;

public class ElriVioMessageReceiver extends MessageReceiver {

    @Override
    public void onMessage(Context context, CPushMessage msg){
        // Logs the title and content; the prefix reads "received a push message".
        ErrorLogger.log("收到一条推送消息 ： " + msg.getTitle() + ", content:" + msg.getContent());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Only the title and summary are logged; extraMap is left out of this line.
        ErrorLogger.log("收到一条推送通知 ： title:" + title + ", summary:" + summary);
    }

    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        ErrorLogger.log("onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        ErrorLogger.log("onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // extraMap is concatenated through its own toString here, not through
        // PushRegistrar.mapToString as in the intent service.
        ErrorLogger.log("onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        ErrorLogger.log("onNotificationRemoved ： " + messageId);
    }
}
