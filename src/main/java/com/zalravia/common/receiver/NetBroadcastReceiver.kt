/*
 * On each connectivity-change broadcast, passes the receiving context to
 * NetworkState.isNetworkOnline.
 */
package com.zalravia.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import unnamed.NetworkState

/**
 * desc   : 网络状态广播接收器
 */
class NetBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        // A null action makes Kotlin's nullable equals return false, so such intents do nothing.
        if (intent.action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkState.isNetworkOnline(context)

        }
    }
}
