// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_share.
package kotlinx.android.synthetic.main.flip_activity_share

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Calls findViewById on every read, where Kotlin Android Extensions caches each view per activity
 * after its first lookup.
 */
val Activity.fl_content: android.widget.FrameLayout get() = findViewById(R.id.fl_content)
val Activity.cl_content: android.widget.LinearLayout get() = findViewById(R.id.cl_content)
val Activity.iv_cover: android.widget.ImageView get() = findViewById(R.id.iv_cover)
val Activity.iv_white_circle: android.widget.ImageView get() = findViewById(R.id.iv_white_circle)
val Activity.iv_share_more: android.widget.ImageView get() = findViewById(R.id.iv_share_more)
val Activity.iv_headview: android.widget.ImageView get() = findViewById(R.id.iv_headview)
val Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val Activity.tv_userno: android.widget.TextView get() = findViewById(R.id.tv_userno)
val Activity.tv_desc: android.widget.TextView get() = findViewById(R.id.tv_desc)
val Activity.tv_teacher_name: android.widget.TextView get() = findViewById(R.id.tv_teacher_name)
val Activity.tv_teacher_days: android.widget.TextView get() = findViewById(R.id.tv_teacher_days)
val Activity.tv_teacher_ability: android.widget.TextView get() = findViewById(R.id.tv_teacher_ability)
val Activity.ll_share: android.widget.LinearLayout get() = findViewById(R.id.ll_share)
val Activity.iv_close: android.widget.ImageView get() = findViewById(R.id.iv_close)
val Activity.qempty_view: com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom get() = findViewById(R.id.qempty_view)
