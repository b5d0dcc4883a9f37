// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_part_list.
package kotlinx.android.synthetic.main.flip_activity_part_list

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Each read calls findViewById again, unlike Kotlin Android Extensions, which caches each found
 * view per activity after the first lookup.
 */
val Activity.col_content: android.widget.LinearLayout get() = findViewById(R.id.col_content)
val Activity.appbar_layout: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appbar_layout)
val Activity.iv_bg_top: android.widget.ImageView get() = findViewById(R.id.iv_bg_top)
val Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val Activity.tv_desc: android.widget.TextView get() = findViewById(R.id.tv_desc)
val Activity.tv_label: android.widget.TextView get() = findViewById(R.id.tv_label)
val Activity.topbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.topbar)
val Activity.tv_topbar_title: com.zalravia.common.widget.CustomFontTextView get() = findViewById(R.id.tv_topbar_title)
val Activity.iv_topbar_right1: android.widget.ImageView get() = findViewById(R.id.iv_topbar_right1)
val Activity.iv_topbar_right: android.widget.ImageView get() = findViewById(R.id.iv_topbar_right)
val Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
val Activity.cl_bottom: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_bottom)
val Activity.ll_bottom_media: android.widget.LinearLayout get() = findViewById(R.id.ll_bottom_media)
val Activity.iv_bottom_icon: com.qmuiteam.qmui.widget.QMUIRadiusImageView get() = findViewById(R.id.iv_bottom_icon)
val Activity.tv_bottom_title: android.widget.TextView get() = findViewById(R.id.tv_bottom_title)
val Activity.tv_longtime: android.widget.TextView get() = findViewById(R.id.tv_longtime)
val Activity.circleProgressBar: com.qmuiteam.qmui.widget.QMUIProgressBar get() = findViewById(R.id.circleProgressBar)
val Activity.cb_paly: android.widget.CheckBox get() = findViewById(R.id.cb_paly)
val Activity.iv_bottom_close: android.widget.ImageView get() = findViewById(R.id.iv_bottom_close)
