// Stand-in for the Kotlin Android Extensions view accessors of layout activity_feedback.
package kotlinx.android.synthetic.main.activity_feedback

import com.zhujiayi.lanrenenglish.R

val android.app.Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val android.app.Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
