// Stand-in for the Kotlin Android Extensions view accessors of layout flip_act_message_center.
package kotlinx.android.synthetic.main.flip_act_message_center

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Each read calls findViewById again, whereas the plugin caches views per Activity.
 */
val Activity.iv_topbar_back: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_back)
val Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.tv_topbar_right: android.widget.TextView get() = findViewById(R.id.tv_topbar_right)
val Activity.mSwipeLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.mSwipeLayout)
val Activity.recyclerView: com.zalravia.common.widget.recyclerview.SuperRecyclerView get() = findViewById(R.id.recyclerView)
