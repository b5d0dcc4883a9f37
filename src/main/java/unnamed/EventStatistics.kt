/*
 * Event ID strings for the statistics tracker, with onEvent as the single call that sends one.
 */
package unnamed

import android.content.Context

/** Counted user actions of the main tabs, the video-study and the listening pages, sent to the statistics tracker. */
object EventStatistics {
    const val wordClick = "LR_VideoStudy_Word_Click"
    const val answerChoose = "LR_VideoStudy_Answer_Choose"
    const val videoNext = "LR_VideoStudy_Next"
    const val videoCollect = "LR_VideoStudy_Collect"
    const val videoShare = "LR_VideoStudy_Share"
    const val shareQq = "LR_VideoStudy_Share_QQ"
    const val shareWechat = "LR_VideoStudy_Share_Wechat"
    const val shareMoments = "LR_VideoStudy_Share_Moments"
    const val countUsedUp = "LR_VideoStudy_Count_UsedUp"
    const val openVip = "LR_VideoStudy_Open_Vip"
    /**
     * Each speed ID carries the playback rate in its suffix, for example Speed_0_8 for speedSlow.
     */
    const val speedSlow = "LR_VideoStudy_Speed_0_8"
    const val speedNormal = "LR_VideoStudy_Speed_1_0"
    const val speedQuick = "LR_VideoStudy_Speed_1_3"
    const val speed15 = "LR_VideoStudy_Speed_1_5"
    const val speed20 = "LR_VideoStudy_Speed_2_0"
    const val discoverTabEvent = "LR_Main_Tab_Discover"
    const val systematicsTabEvent = "LR_Main_Tab_Systematics"
    const val categoryTabEvent = "LR_Main_Tab_Category"
    const val myTabEvent = "LR_Main_Tab_My"

    /**
     * Both arguments are passed on unchanged, so a null context or ID reaches trackEvent as it is;
     * JvmStatic lets Java callers skip INSTANCE.
     */
    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) = TalkingDataTracker.trackEvent(context, eventId)
}
