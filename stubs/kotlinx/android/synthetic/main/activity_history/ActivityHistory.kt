// Stand-in for the Kotlin Android Extensions view accessors of layout activity_history.
package kotlinx.android.synthetic.main.activity_history

import com.zhujiayi.lanrenenglish.R

/**
 * Each getter calls findViewById every time, whereas the plugin caches views per Activity.
 */
val android.app.Activity.rl_title_left: android.widget.RelativeLayout get() = findViewById(R.id.rl_title_left)
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val android.app.Activity.tv_title_right: android.widget.TextView get() = findViewById(R.id.tv_title_right)
val android.app.Activity.spl_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.spl_refresh)
val android.app.Activity.rcv_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcv_list)
