/*
 * Callable action that releases the activity's player, then finishes that activity.
 */
package com.zalravia.longvideo.ui.collection.learning

class FinishAfterResetCallback(private val activity: CollectionLearningActivity) : () -> Unit {
    override fun invoke() {
        activity.releasePlayer()
        activity.finish()
    }
}
