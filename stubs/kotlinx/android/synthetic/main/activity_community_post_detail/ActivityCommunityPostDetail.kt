// Stand-in for the Kotlin Android Extensions view accessors of layout activity_community_post_detail.
package kotlinx.android.synthetic.main.activity_community_post_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhujiayi.lanrenenglish.R

/**
 * Non-null getters: an absent id throws NullPointerException, where the plugin's accessor returns
 * null.
 */
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.rl_detail_create_post: RelativeLayout get() = findViewById(R.id.rl_detail_create_post)
val Activity.spl_refresh_post_detail: SmartRefreshLayout get() = findViewById(R.id.spl_refresh_post_detail)
val Activity.rv_post_detail: RecyclerView get() = findViewById(R.id.rv_post_detail)
val Activity.ll_bottom_comment: LinearLayout get() = findViewById(R.id.ll_bottom_comment)
val Activity.iv_comment_avatar: ImageView get() = findViewById(R.id.iv_comment_avatar)
