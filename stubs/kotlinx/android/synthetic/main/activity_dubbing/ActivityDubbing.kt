// Stand-in for the Kotlin Android Extensions view accessors of layout activity_dubbing.
package kotlinx.android.synthetic.main.activity_dubbing

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.zalravia.universal.video.player.SampleCoverVideo
import com.zhujiayi.lanrenenglish.R

/**
 * Each read here does a fresh findViewById. The plugin's generated accessors cache the view after
 * the first lookup.
 */
val Activity.video_player: SampleCoverVideo get() = findViewById(R.id.video_player)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.vp_dubbing: ViewPager2 get() = findViewById(R.id.vp_dubbing)
val Activity.iv_dubbing_previous: ImageView get() = findViewById(R.id.iv_dubbing_previous)
val Activity.tv_preview_dub: TextView get() = findViewById(R.id.tv_preview_dub)
val Activity.iv_dubbing_next: ImageView get() = findViewById(R.id.iv_dubbing_next)
val Activity.rl_dubbing_loading: RelativeLayout get() = findViewById(R.id.rl_dubbing_loading)
val Activity.iv_dubbing_loading: ImageView get() = findViewById(R.id.iv_dubbing_loading)
