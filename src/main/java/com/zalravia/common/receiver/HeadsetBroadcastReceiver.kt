/*
 * Turns headset broadcasts into onPlugged and onUnplugged calls on the callback given at
 * construction. It handles three broadcasts: Bluetooth headset connection changes, wired plug
 * events and audio becoming noisy. register subscribes the receiver to these three actions through
 * a context, and unregister removes it and ignores null. Because a context unregisters by
 * instance, the receiver passed to unregister must be the same one that was registered.
 */
package com.zalravia.common.receiver

import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.text.TextUtils

class HeadsetBroadcastReceiver
/**
 * 耳机广播
 */
    (private val callback: HeadsetCallback) : BroadcastReceiver() {
    private val TAG = "HeadSetBR"

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.getAction()
        if (TextUtils.equals(action, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            // A missing extra gives -1, which matches no branch. The connecting and disconnecting
            // states do nothing, so only the final connected or disconnected state reaches the
            // callback.
            when (intent?.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1)) {
                BluetoothHeadset.STATE_CONNECTING -> {
                }
                BluetoothHeadset.STATE_CONNECTED -> callback.onPlugged()
                BluetoothHeadset.STATE_DISCONNECTING -> {
                }
                BluetoothHeadset.STATE_DISCONNECTED -> callback.onUnplugged()
            }
        } else if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
            intent?.let {
                // The extra is checked first because the default 0 would otherwise report an
                // unplug for a broadcast without state. The sticky plug broadcast that register
                // replays at once is the current state, not a change, so it is skipped.
                if (it.hasExtra("state") && !isInitialStickyBroadcast) {
                    // Any state value other than 0 or 1 produces no callback.
                    when (it.getIntExtra("state", 0)) {
                        0 -> callback.onUnplugged()
                        1 -> callback.onPlugged()
                    }
                }
            }
        } else if (TextUtils.equals(action, AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Noisy is treated as an unplug on its own. One wired removal can therefore produce
            // onUnplugged twice, once here and once for a plug broadcast with state 0.
            callback.onUnplugged()
        }
    }

    // Callbacks run on the thread that delivers the broadcast, which is the main thread for a
    // receiver registered this way.
    interface HeadsetCallback {
        fun onPlugged()
        fun onUnplugged()
    }

    companion object {
        fun register(context: Context, receiver: HeadsetBroadcastReceiver) {
            val intent = IntentFilter()
            intent.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            intent.addAction(Intent.ACTION_HEADSET_PLUG)
            intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            context.registerReceiver(receiver, intent)
        }

        fun unregister(context: Context, receiver: HeadsetBroadcastReceiver?) {
            if (receiver != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // so each register must be matched by exactly one unregister.
                context.unregisterReceiver(receiver)
            }
        }
    }
}
