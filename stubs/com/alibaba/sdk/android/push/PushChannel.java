// Part of the Aliyun push SDK stand-in (not served; no such class in the SDK): plays the push server. Each method
// builds the intent the SDK hands to the app's push service (the one set with setPushIntentService) or to a
// MessageReceiver, and starts that service; a test runs the service (or the receiver) with the intent.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public final class PushChannel {
    static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.RECEIVE";
    static final String ACTION_NOTIFICATION = "com.alibaba.push2.action.NOTIFICATION_RECEIVED";
    static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    static final String ACTION_NO_ACTION = "com.alibaba.push2.action.NOTIFICATION_CLICKED_NO_ACTION";
    static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    static final String TITLE = "title", SUMMARY = "summary", EXTRAS = "extraMap", MESSAGE_ID = "messageId";

    private PushChannel() {
    }

    /** What the app's push service and receiver are told. */
    interface Callbacks {
        void onMessage(Context context, CPushMessage message);

        void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

        void onNotificationOpened(Context context, String title, String summary, String extraMap);

        void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

        void onNotificationRemoved(Context context, String messageId);
    }

    public static Intent message(Context context, String messageId, String title, String content) {
        return send(context, new Intent(ACTION_MESSAGE).putExtra(MESSAGE_ID, messageId).putExtra(TITLE, title).putExtra(SUMMARY, content));
    }

    /** A notification arriving while the app runs. */
    public static Intent notification(Context context, String title, String summary, Map<String, String> extras) {
        return send(context, notice(ACTION_NOTIFICATION, title, summary, extras));
    }

    /** The user opened a notification from the system tray. */
    public static Intent opened(Context context, String title, String summary, Map<String, String> extras) {
        return send(context, notice(ACTION_OPENED, title, summary, extras));
    }

    public static Intent clickedWithNoAction(Context context, String title, String summary, Map<String, String> extras) {
        return send(context, notice(ACTION_NO_ACTION, title, summary, extras));
    }

    public static Intent removed(Context context, String messageId) {
        return send(context, new Intent(ACTION_REMOVED).putExtra(MESSAGE_ID, messageId));
    }

    /** A vendor channel's click: the intent that opens popupActivity with the notice. */
    public static Intent vendorClick(Context context, Class<? extends AndroidPopupActivity> popupActivity, String title, String summary, Map<String, String> extras) {
        return notice(null, title, summary, extras).setClass(context, popupActivity);
    }

    private static Intent notice(String action, String title, String summary, Map<String, String> extras) {
        return new Intent(action).putExtra(TITLE, title).putExtra(SUMMARY, summary)
                .putExtra(EXTRAS, extras == null ? "{}" : JSON.toJSONString(extras));
    }

    private static Intent send(Context context, Intent intent) {
        Class<? extends AliyunMessageIntentService> service = ((PushServiceFactory.PushService) PushServiceFactory.getCloudPushService()).getPushIntentService();
        if (service != null) {
            intent.setClass(context, service);
            context.startService(intent);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> extras(Intent intent) {
        String json = intent.getStringExtra(EXTRAS);
        return json == null ? null : (Map<String, String>) (Map<?, ?>) JSON.parseObject(json);
    }

    /** Calls the callback the intent's action names. */
    static void dispatch(Context context, Intent intent, Callbacks callbacks) {
        String action = intent.getAction(), title = intent.getStringExtra(TITLE), summary = intent.getStringExtra(SUMMARY);
        if (ACTION_MESSAGE.equals(action)) {
            callbacks.onMessage(context, new CPushMessage(intent.getStringExtra(MESSAGE_ID), title, summary));
        } else if (ACTION_NOTIFICATION.equals(action)) {
            callbacks.onNotification(context, title, summary, extras(intent));
        } else if (ACTION_OPENED.equals(action)) {
            callbacks.onNotificationOpened(context, title, summary, intent.getStringExtra(EXTRAS));
        } else if (ACTION_NO_ACTION.equals(action)) {
            callbacks.onNotificationClickedWithNoAction(context, title, summary, intent.getStringExtra(EXTRAS));
        } else if (ACTION_REMOVED.equals(action)) {
            callbacks.onNotificationRemoved(context, intent.getStringExtra(MESSAGE_ID));
        }
    }
}
