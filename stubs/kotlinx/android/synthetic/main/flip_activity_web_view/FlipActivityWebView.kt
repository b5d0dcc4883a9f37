// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_web_view.
package kotlinx.android.synthetic.main.flip_activity_web_view

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Each read calls findViewById again; the real accessors cache found views per activity.
 */
val Activity.toolbar: android.widget.LinearLayout get() = findViewById(R.id.toolbar)
val Activity.topbar: android.widget.FrameLayout get() = findViewById(R.id.topbar)
val Activity.iv_topbar_back: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_back)
val Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.tv_topbar_right: android.widget.TextView get() = findViewById(R.id.tv_topbar_right)
val Activity.tv_custom_skip: android.widget.TextView get() = findViewById(R.id.tv_custom_skip)
val Activity.pb_progress: android.widget.ProgressBar get() = findViewById(R.id.pb_progress)
val Activity.ll_content: android.widget.FrameLayout get() = findViewById(R.id.ll_content)
val Activity.web_content: com.github.lzyzsd.jsbridge.BridgeWebView get() = findViewById(R.id.web_content)
val Activity.page_error: com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom get() = findViewById(R.id.page_error)
val Activity.flVideoContainer: android.widget.FrameLayout get() = findViewById(R.id.flVideoContainer)
