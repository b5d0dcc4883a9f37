/*
 * Function object that releases the CollectionLearningActivity player before finishing that
 * activity.
 */
package com.zalravia.longvideo.ui.collection.learning

class ResetAndFinishCallback(private val activity: CollectionLearningActivity) : () -> Unit {
    override fun invoke() {
        activity.releasePlayer()
        activity.finish()
    }
}
