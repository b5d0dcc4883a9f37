/*
 * Closes the activity it was given once a router navigation reports that its target has been
 * reached.
 */
package com.zalravia.universal.others.flipped.activity

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback

class FinishOnArrivalCallback(private val activity: SysPrepareActivity) : NavCallback() {
    override fun onArrival(postcard: Postcard?) {
        activity.finish()
    }
}
