/*
 * Handles a tab selection: unless isUgc is true, it shows or hides the bottom controls and
 * placeholder, and sets the bottom sheet state by whether the last tab was chosen.
 */
package com.zalravia.universal.ui.activity

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.zalravia.universal.R

class TabSelectedHandler(private val activity:ListeningActivity):Function1<TabLayout.Tab?, Unit> {
    override fun invoke(tab: TabLayout.Tab?) {
        if(activity.isUgc == true) return
        // A null tab counts as not final, and with three fragments only position 2 hides the
        // controls.
        val finalTab = tab?.let { it.position == activity.fragments.lastIndex } == true
        val viewVisibility = if (finalTab) View.GONE else View.VISIBLE
        activity.bottomController?.visibility = viewVisibility
        activity.v_bottom_split?.visibility = viewVisibility
        activity.findViewById<FrameLayout>(R.id.fl_placeholder).visibility = viewVisibility
        // The sheet is hidden first, and only the non-final branch collapses it again.
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        if (finalTab) {
            // The guide shows only when playback was running and got paused.
            val audioOfPlaying = activity.audioService?.isPlayingNow() == true
            if (audioOfPlaying) {
                activity.audioService?.pausePlayback()
                activity.showReadModeGuide()
            }
        } else {
            activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            activity.expandLayout?.performClick()
        }
    }
}
