// Stand-in for the Kotlin Android Extensions view accessors of layout activity_flip_major_part_prepare.
package kotlinx.android.synthetic.main.activity_flip_major_part_prepare

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Looks up anew on every read, unlike the plugin's per-Activity view cache.
 */
val Activity.tv_topbar_title: com.zalravia.common.widget.CustomFontTextView get() = findViewById(R.id.tv_topbar_title)
val Activity.spl_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.spl_refresh)
val Activity.rcv_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcv_list)
