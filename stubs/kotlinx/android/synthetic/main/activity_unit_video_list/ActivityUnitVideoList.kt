// Stand-in for the Kotlin Android Extensions view accessors of layout activity_unit_video_list.
package kotlinx.android.synthetic.main.activity_unit_video_list

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zhujiayi.lanrenenglish.R

/**
 * Each read does a fresh lookup, unlike the plugin's view cache.
 */
val Activity.iv_topbar_back: ImageView get() = findViewById(R.id.iv_topbar_back)
val Activity.tv_topbar_title: TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.tv_unit_count: TextView get() = findViewById(R.id.tv_unit_count)
val Activity.rv_unit_list: RecyclerView get() = findViewById(R.id.rv_unit_list)
