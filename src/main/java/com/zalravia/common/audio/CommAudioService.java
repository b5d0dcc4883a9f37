/*
 * Runs as a started, unbound service that turns action-tagged start intents into calls on the
 * AudioPlayer singleton. onCreate attaches AudioNotifier to this service. onDestroy releases the
 * player and detaches the notifier, so the notifier and player follow the service's lifetime.
 */
package com.zalravia.common.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalravia.common.CommonApplication;

import unnamed.AudioNotifier;
import unnamed.AudioPlayer;

public class CommAudioService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        AudioNotifier.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        AudioNotifier.getInstance().detach();
    }


    /**
     * Uses the application context so it can be called from anywhere. It returns quietly if that
     * context is not yet available. startService creates the service first if it is not running,
     * which runs onCreate and attaches the notifier before the stop is handled.
     */
    public static void stopPlayback() {
        Context appContext = CommonApplication.Companion.getAppContext();
        if (appContext == null) {
            return;
        }
        final Intent intent = new Intent(appContext, CommAudioService.class);
        intent.setAction(ACTION_STOP);
        appContext.startService(intent);
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * These action strings are only matched inside onStartCommand. ACTION_STOP is the only one
     * built in this class, by stopPlayback.
     */
    private final static String ACTION_START = "ACTION_START";
    private final static String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    private final static String ACTION_NEXT = "ACTION_NEXT";
    private final static String ACTION_PAUSE = "ACTION_PAUSE";
    private final static String ACTION_GONE = "ACTION_GONE";

    private final static String ACTION_STOP = "ACTION_STOP";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart may deliver a null intent, so both the intent and its action are checked. An
        // unknown action does nothing.
        if (intent != null && intent.getAction() != null) {
            if (TextUtils.equals(ACTION_START, intent.getAction())) {
                AudioPlayer.getInstance().play();

            } else if (TextUtils.equals(ACTION_PREVIOUS, intent.getAction())) {
                AudioPlayer.getInstance().previous();

            } else if (TextUtils.equals(ACTION_NEXT, intent.getAction())) {
                AudioPlayer.getInstance().next();

            } else if (TextUtils.equals(ACTION_PAUSE, intent.getAction())) {
                AudioPlayer.getInstance().pause();

            } else if (TextUtils.equals(ACTION_GONE, intent.getAction())) {
                // ACTION_GONE releases the player but leaves the service running. Only onDestroy
                // also detaches the notifier.
                AudioPlayer.getInstance().release();

            } else if (TextUtils.equals(ACTION_STOP, intent.getAction())) {
                AudioPlayer.getInstance().stop();
            }
        }

        // START_NOT_STICKY tells the system not to recreate the service after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }
}
