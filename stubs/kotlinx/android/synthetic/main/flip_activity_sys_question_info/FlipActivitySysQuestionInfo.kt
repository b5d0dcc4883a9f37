// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_sys_question_info.
package kotlinx.android.synthetic.main.flip_activity_sys_question_info

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Searches the layout on every read; the real accessors cache each found view per activity.
 */
val Activity.iv_topbar_back: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_back)
val Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.ll_top_push: android.widget.LinearLayout get() = findViewById(R.id.ll_top_push)
val Activity.tv_push_content: android.widget.TextView get() = findViewById(R.id.tv_push_content)
val Activity.spl_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.spl_refresh)
val Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
val Activity.tv_uncan_replay: android.widget.TextView get() = findViewById(R.id.tv_uncan_replay)
val Activity.iv_dub_btn_: android.widget.ImageView get() = findViewById(R.id.iv_dub_btn_)
val Activity.tv_reply: android.widget.TextView get() = findViewById(R.id.tv_reply)
val Activity.tv_send_reply_: android.widget.TextView get() = findViewById(R.id.tv_send_reply_)
