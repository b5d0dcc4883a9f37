// Stand-in for the Kotlin Android Extensions view accessors of layout activity_sys_video_play.
package kotlinx.android.synthetic.main.activity_sys_video_play

import com.zhujiayi.lanrenenglish.R

/**
 * Each read does a fresh findViewById, whereas the Kotlin Android Extensions accessors cache
 * views.
 */
val android.app.Activity.topbar: android.widget.LinearLayout get() = findViewById(R.id.topbar)
val android.app.Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val android.app.Activity.mPlayerView: com.zalravia.universal.others.flipped.mvp.view.widget.SysVideoPlayerView get() = findViewById(R.id.mPlayerView)
val android.app.Activity.tv_video_title: android.widget.TextView get() = findViewById(R.id.tv_video_title)
val android.app.Activity.ll_bottom: android.widget.LinearLayout get() = findViewById(R.id.ll_bottom)
val android.app.Activity.tv_submit: android.widget.TextView get() = findViewById(R.id.tv_submit)
