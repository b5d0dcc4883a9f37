// Stand-in for the Kotlin Android Extensions view accessors of layout act_offline_center.
package kotlinx.android.synthetic.main.act_offline_center

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zhujiayi.lanrenenglish.R

/**
 * Non-null type: an absent view throws, unlike the plugin's null.
 */
val Activity.tv_topbar_title: AppCompatTextView get() = findViewById(R.id.tv_topbar_title)
val Activity.mSwipeRecyclerView: SwipeRecyclerView get() = findViewById(R.id.mSwipeRecyclerView)
val Activity.mEmptyView: LinearLayout get() = findViewById(R.id.mEmptyView)
