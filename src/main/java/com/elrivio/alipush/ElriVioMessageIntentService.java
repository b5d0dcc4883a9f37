/*
 * Handles Aliyun push SDK callbacks in an intent service. For an arriving notification it logs the
 * fields through MutedLog, then posts a custom toast to the main thread. When the user taps that
 * toast, its extra map goes to PushRouter. When the user opens or taps a system notification, the
 * extra data arrives as a string and goes to PushRouter as JSON. The remaining callbacks take no
 * action beyond building a text summary.
 */
package com.elrivio.alipush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

import unnamed.MutedLog;
import unnamed.PushRegistrar;
import unnamed.PushRouter;

public class ElriVioMessageIntentService extends AliyunMessageIntentService {

    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread the SDK
     * uses for the callback; one instance is shared by all service instances.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The tap always routes with false as the second argument, the same value the JSON routes
     * below pass.
     */
    public static void onNotificationClick(Map extraMap, View view) {
        PushRouter.handleExtraMap(extraMap, false);
    }

    /**
     * Must run on the main thread because it builds and shows a view-based toast; onNotification
     * meets this by posting through mainHandler.
     */
    public static void showNotification(Context context, String title, String summary, Map extraMap) {
        CustomToast.Builder builder = new CustomToast.Builder(context);
        // The time label is fixed to "现在" (now) rather than taken from the message, and the click
        // listener captures this call's extraMap.
        CustomToast toast = builder
                .setTitle(title)
                .setMessage(summary)
                .setTime("现在")
                .setDuration(Toast.LENGTH_LONG)
                .setDismissible()
                .setClickListener(view -> onNotificationClick(extraMap, view))
                .setGravity(Gravity.TOP)
                .build();
        toast.show();
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        new StringBuilder().append("onMessage ： title: ")
                .append(cPushMessage.getTitle())
                .append(", content:")
                .append(cPushMessage.getContent());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        MutedLog.INSTANCE.debug("onNotification ： title:" + title + ", summary:" + summary + ", extraMap: " + PushRegistrar.mapToString(extraMap));
        // Posting defers the toast to the UI thread, and the lambda keeps context, title, summary
        // and extraMap until it runs.
        mainHandler.post(() -> showNotification(context, title, summary, extraMap));
    }

    /**
     * @param context   上下文
     * @param title     通知标题
     * @param summary   通知内容
     * @param extraMap  额外通知信息
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        new StringBuilder().append("onNotificationClickedWithNoAction ： title: ")
                .append(title).append(",  summary: ")
                .append(summary).append(",extraMap: ")
                .append(extraMap);

        // Here the extra data comes as a string, so it goes through the JSON entry point rather
        // than handleExtraMap.
        PushRouter.handleExtraJson(extraMap, false);
    }


    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        new StringBuilder().append("onNotificationOpened ： ")
                .append(" title: ").append(title)
                .append(", summary: ").append(summary)
                .append(",extraMap: ").append(extraMap);
        // Opening a notification routes its extra data the same way as a tap with no action.
        PushRouter.handleExtraJson(extraMap, false);
    }

    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        new StringBuilder().append("onNotificationReceivedInApp ： ")
                .append(" title: ").append(title)
                .append("\n summary: ").append(summary)
                .append("\n extraMap: ").append(PushRegistrar.mapToString(extraMap))
                .append("\n openType: ").append(openType)
                .append("\n openActivity : ").append(openActivity)
                .append("\n openUrl : ").append(openUrl);
    }

    /*
     * Push通道通知删除的回调
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        new StringBuilder().append("onNotificationRemoved ： ").append(messageId);
    }
}
