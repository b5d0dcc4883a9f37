/*
 * Lets only key-down presses of five media keys through and hands each to AudioService as a
 * numeric command. The service is started with startWakefulService, so a wake lock is held while
 * it starts.
 */
package com.zalravia.universal.receiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zalravia.universal.service.AudioService;

/**
 * Turns headset and media-button presses into AudioService commands (play/pause toggle 257, pause
 * 264, previous 259, next 260, stop 272). The service releases the wake lock.
 */
public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions return before the key event is even read.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A press arrives as ACTION_DOWN and then ACTION_UP; ignoring the release keeps it from
        // sending a second command, and a missing key extra is skipped.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
        int command;
        // Headset hook and play/pause share the toggle command, and keys not listed return without
        // starting the service.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = 257;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = 264;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = 259;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = 260;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = 272;
                break;
            default:
                return;
        }
        // The command goes under the COMMOND key, with MEDIA_BUTTON set to true, for the service
        // to read.
        startWakefulService(context, new Intent(context, AudioService.class)
                .putExtra("COMMOND", command)
                .putExtra("MEDIA_BUTTON", true));
    }
}
