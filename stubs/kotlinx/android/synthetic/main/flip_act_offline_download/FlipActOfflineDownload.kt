// Stand-in for the Kotlin Android Extensions view accessors of layout flip_act_offline_download.
package kotlinx.android.synthetic.main.flip_act_offline_download

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Every read does a new lookup, unlike the plugin's cached accessors.
 */
val Activity.iv_topbar_back: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_back)
val Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.mSwipeRecyclerView: com.yanzhenjie.recyclerview.SwipeRecyclerView get() = findViewById(R.id.mSwipeRecyclerView)
val Activity.mEmptyView: android.widget.LinearLayout get() = findViewById(R.id.mEmptyView)
