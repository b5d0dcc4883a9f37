// Stand-in for the Kotlin Android Extensions view accessors of layout activity_sentence_layout.
package kotlinx.android.synthetic.main.activity_sentence_layout

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhujiayi.lanrenenglish.R

/**
 * Looks up the view on every read, unlike the plugin's per-Activity cache.
 */
val Activity.rl_title_left: RelativeLayout get() = findViewById(R.id.rl_title_left)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_title_right: TextView get() = findViewById(R.id.tv_title_right)
val Activity.sentenceRefresh: SmartRefreshLayout get() = findViewById(R.id.sentenceRefresh)
val Activity.sentenceRcv: RecyclerView get() = findViewById(R.id.sentenceRcv)
