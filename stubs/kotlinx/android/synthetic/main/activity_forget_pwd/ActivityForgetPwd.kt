// Stand-in for the Kotlin Android Extensions view accessors of layout activity_forget_pwd.
package kotlinx.android.synthetic.main.activity_forget_pwd

import com.zhujiayi.lanrenenglish.R

val android.app.Activity.topbar: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.topbar)
val android.app.Activity.cv_register_countdown: com.zalravia.common.widget.CountdownView get() = findViewById(R.id.cv_register_countdown)
