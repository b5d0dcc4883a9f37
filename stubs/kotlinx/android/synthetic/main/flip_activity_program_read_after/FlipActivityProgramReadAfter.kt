// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_program_read_after.
package kotlinx.android.synthetic.main.flip_activity_program_read_after

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Unlike the real accessors, this stub never caches views.
 */
val Activity.iv_topbar_back: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_back)
val Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.spl_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.spl_refresh)
val Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
