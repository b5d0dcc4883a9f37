// Stand-in for the Kotlin Android Extensions view accessors of layout activity_agent_web.
package kotlinx.android.synthetic.main.activity_agent_web

import com.zhujiayi.lanrenenglish.R

/**
 * Declared non-null, so a view missing from the layout throws NullPointerException instead of
 * giving null as the plugin does.
 */
val android.app.Activity.toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
val android.app.Activity.iv_topbar_back: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_back)
val android.app.Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val android.app.Activity.iv_btn_close: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_btn_close)
val android.app.Activity.fl_content: android.widget.FrameLayout get() = findViewById(R.id.fl_content)
val android.app.Activity.mLinearLayout: android.widget.LinearLayout get() = findViewById(R.id.mLinearLayout)
