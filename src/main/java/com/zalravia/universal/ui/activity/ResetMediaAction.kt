/*
 * Runs the activity's resetPlayback whenever it is invoked.
 */
package com.zalravia.universal.ui.activity

/** 以默认参数复位 Activity 的媒体状态。 */
class ResetMediaAction(
    private val activity: ListeningMediaActivity
) : () -> Unit {
    override fun invoke() {
        activity.resetPlayback()
    }
}
