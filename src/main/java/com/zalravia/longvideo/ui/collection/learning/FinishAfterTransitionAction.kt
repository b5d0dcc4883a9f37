/*
 * Callable that releases the activity's video, then finishes it after its transition.
 */
package com.zalravia.longvideo.ui.collection.learning

class FinishAfterTransitionAction(private val activity: CollectionNewLearningActivity) : () -> Unit {
    override fun invoke() {
        activity.releaseVideo()
        activity.finishAfterTransition()
    }

}
