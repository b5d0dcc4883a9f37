// Stand-in for the Kotlin Android Extensions view accessors of layout activity_unit_video_play.
package kotlinx.android.synthetic.main.activity_unit_video_play

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.zalravia.universal.video.player.SampleCoverVideo
import com.zhujiayi.lanrenenglish.R

val Activity.iv_unit_video_back: ImageView get() = findViewById(R.id.iv_unit_video_back)
val Activity.tv_unit_title: TextView get() = findViewById(R.id.tv_unit_title)
val Activity.unit_video_player: SampleCoverVideo get() = findViewById(R.id.unit_video_player)
