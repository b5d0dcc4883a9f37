// Stand-in for the Kotlin Android Extensions view accessors of layout activity_common_titleview_recyclerview.
package kotlinx.android.synthetic.main.activity_common_titleview_recyclerview

import com.zhujiayi.lanrenenglish.R

val android.app.Activity.iv_topbar_back: android.widget.ImageView get() = findViewById(R.id.iv_topbar_back)
val android.app.Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val android.app.Activity.recycler_view: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_view)
