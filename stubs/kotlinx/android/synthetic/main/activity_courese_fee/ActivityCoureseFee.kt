// Stand-in for the Kotlin Android Extensions view accessors of layout activity_courese_fee.
package kotlinx.android.synthetic.main.activity_courese_fee

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zhujiayi.lanrenenglish.R

/**
 * Each getter's non-null type makes an id absent from the layout throw NullPointerException, where
 * the plugin's accessor gives null.
 */
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.tv_course_fee_rules: TextView get() = findViewById(R.id.tv_course_fee_rules)
val Activity.tv_current_money: TextView get() = findViewById(R.id.tv_current_money)
val Activity.tv_total_save_money: TextView get() = findViewById(R.id.tv_total_save_money)
val Activity.rl_course_fee_details: RelativeLayout get() = findViewById(R.id.rl_course_fee_details)
val Activity.tv_course_fee_tips: TextView get() = findViewById(R.id.tv_course_fee_tips)
val Activity.refresh_course_fee: SmartRefreshLayout get() = findViewById(R.id.refresh_course_fee)
val Activity.rv_course_fee: RecyclerView get() = findViewById(R.id.rv_course_fee)
val Activity.empty_course_fee: QMUIEmptyViewCustom get() = findViewById(R.id.empty_course_fee)
