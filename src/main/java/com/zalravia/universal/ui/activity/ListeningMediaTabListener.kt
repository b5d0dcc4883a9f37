/*
 * Reacts to a tab selection by switching the bottom media controls and placeholder and resetting
 * the bottom sheet. The tab whose position equals CollectionUtils.lastIndex of the fragments hides
 * them and resets the player. Every other tab shows them, collapses the sheet and clicks the
 * expand bar. Tab 0 also gets a 50dp bottom margin on the channel container.
 */
package com.zalravia.universal.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.zalravia.universal.R
import unnamed.CollectionUtils
import unnamed.DensityUtil

/** Tab 选中回调：按所选位置切换媒体相关视图的可见性与底部面板状态。 */
class ListeningMediaTabListener(
    private val activity: ListeningMediaActivity
) : (TabLayout.Tab?) -> Unit {
    override fun invoke(tab: TabLayout.Tab?) {
        // A null isFromHistory counts as false, so only an explicit true skips all changes.
        if (activity.isFromHistory == true) return
        val mediaVisibility = if (tab?.position == CollectionUtils.lastIndex(activity.fragments)) View.GONE else View.VISIBLE
        activity.findViewById<View?>(R.id.v_bottom_split)?.visibility = mediaVisibility
        activity.findViewById<LinearLayout>(R.id.ll_bottom_control).visibility = mediaVisibility
        // The sheet is hidden first, and for every tab but the last it is set to collapsed again
        // below.
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        activity.findViewById<FrameLayout>(R.id.fl_media_placeholder).visibility = mediaVisibility
        val channelContainer = activity.findViewById<LinearLayout>(R.id.rl_media_channel_view)
        val layoutParams = channelContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = if (tab?.position == 0) DensityUtil.dp2px(activity, 50f) else 0
        // Reassigning the params is what applies the changed margin to the view.
        channelContainer.layoutParams = layoutParams
        if (tab?.position == CollectionUtils.lastIndex(activity.fragments)) {
            activity.resetPlayer()
        } else {
            activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            activity.findViewById<RelativeLayout>(R.id.rl_bar1_expand).performClick()
        }
    }
}
