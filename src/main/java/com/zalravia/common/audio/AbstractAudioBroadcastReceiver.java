/*
 * Passes audio playback events around inside one app as broadcasts on a single action string. The
 * static send methods build an intent with that action, limit it to the app's own package, tag it
 * with an EXTRA_TYPE value and add any data under the matching extras. A subclass is installed
 * with register, and onReceive reads the tag and calls the matching abstract callback. Sender and
 * receiver rely on the same key and type strings, so both sides must use these fields.
 */
package com.zalravia.common.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.AudioInfo;

public abstract class AbstractAudioBroadcastReceiver extends BroadcastReceiver {

    /**
     * Every intent built here and the register filter use this action, and onReceive ignores
     * intents carrying any other action.
     */
    private final static String ACTION_PLAY_RECEIVER = "com.example.audio.action.play_receiver";

    /**
     * The type values below are compared with TextUtils.equals, so an intent with no type or an
     * unknown type reaches no callback.
     */
    public static String EXTRA_TYPE = "type";
    public static String TYPE_INIT_SOURCE = "onInitSource";
    public static String TYPE_PREPARED = "onPrepared";
    public static String TYPE_COMPLETION = "onCompletion";
    public static String TYPE_AUDIO_STATUS = "onAudioStatus";
    public static String TYPE_BUFFERING_UPDATE = "onBufferingUpdate";
    public static String TYPE_ERROR = "onError";


    /**
     * Carries a Parcelable AudioInfo, used only with TYPE_INIT_SOURCE.
     */
    public static String EXTRA_SOURCE = "source";
    public static String EXTRA_PERCENT = "percent";

    /**
     * Error codes passed unchanged as the two int arguments of onError.
     */
    public static String EXTRA_WHAT = "what";
    public static String EXTRA_EXTRA = "extra";


    public abstract void onInitSource(AudioInfo source);
    public abstract void onPrepared();
    public abstract void onAudioStatus();
    public abstract void onBufferingUpdate(int percent);
    public abstract void onCompletion();
    public abstract void onError(int what, int extra);


    /**
     * From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so only this
     * app can deliver to it. Older versions register without a flag. Each register needs a
     * matching unregister.
     */
    public static void register(Context context, AbstractAudioBroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY_RECEIVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * A null receiver is skipped. Android's unregisterReceiver throws IllegalArgumentException for
     * a receiver that is not registered, so call this once per register.
     */
    public static void unregister(Context context, AbstractAudioBroadcastReceiver receiver) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are dropped, but every send method here adds EXTRA_TYPE, so
        // extras are always present on intents sent by this class.
        if (TextUtils.equals(ACTION_PLAY_RECEIVER, intent.getAction()) && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String type = bundle.getString(EXTRA_TYPE);
            if (TextUtils.equals(TYPE_INIT_SOURCE, type)) {
                // getParcelable returns null when EXTRA_SOURCE is absent, and that null is passed
                // to onInitSource.
                onInitSource((AudioInfo) bundle.getParcelable(EXTRA_SOURCE));

            } else if (TextUtils.equals(TYPE_PREPARED, type)) {
                onPrepared();

            } else if (TextUtils.equals(TYPE_COMPLETION, type)) {
                onCompletion();

            } else if (TextUtils.equals(TYPE_AUDIO_STATUS, type)) {
                onAudioStatus();

            } else if (TextUtils.equals(TYPE_BUFFERING_UPDATE, type)) {
                // Bundle.getInt returns 0 for a missing key, so a missing percent arrives as 0.
                onBufferingUpdate(bundle.getInt(EXTRA_PERCENT));

            } else if (TextUtils.equals(TYPE_ERROR, type)) {
                onError(bundle.getInt(EXTRA_WHAT), bundle.getInt(EXTRA_EXTRA));
            }
        }
    }


    public static void sendAudioStatus(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY_RECEIVER);

        // Setting the package makes the broadcast explicit to this app, which the not-exported
        // registration needs on newer Android versions.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_AUDIO_STATUS);

        context.sendBroadcast(intent);
    }



    public static void sendBufferingUpdate(Context context, int percent) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY_RECEIVER);

        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_BUFFERING_UPDATE);
        intent.putExtra(EXTRA_PERCENT, percent);

        context.sendBroadcast(intent);
    }


    public static void sendCompletion(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY_RECEIVER);

        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_COMPLETION);

        context.sendBroadcast(intent);
    }

    public static void sendError(Context context,int what, int extra) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY_RECEIVER);

        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_ERROR);
        intent.putExtra(EXTRA_WHAT, what);
        intent.putExtra(EXTRA_EXTRA, extra);

        context.sendBroadcast(intent);
    }

    public static void sendPrepared(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY_RECEIVER);

        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_PREPARED);

        context.sendBroadcast(intent);
    }
}
