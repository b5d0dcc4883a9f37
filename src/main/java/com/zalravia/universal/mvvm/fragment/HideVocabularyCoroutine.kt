/*
 * Handles a close request by pausing the audio or hiding the vocabulary, depending on which
 * activity hosts the fragment.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.universal.ui.activity.ListeningActivity
import com.zalravia.universal.ui.activity.ListeningMediaActivity

internal class HideVocabularyCoroutine(
    private val fragment: ProgramFragment,
) {
    //关闭
    fun run() {
        // Does nothing once the fragment is no longer added or its host is destroyed. Any other
        // host type is also ignored.
        if (fragment.isAdded && !fragment.isDetached && !fragment.hostActivity.isDestroyed) {
            when (val activity = fragment.hostActivity) {
                is ListeningActivity -> activity.pauseAudio()
                is ListeningMediaActivity -> activity.hideVocabulary()
            }
        }

    }
}
