// Stand-in for the Kotlin Android Extensions view accessors of layout activity_courese_fee_details.
package kotlinx.android.synthetic.main.activity_courese_fee_details

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zhujiayi.lanrenenglish.R

/**
 * Non-null getters make an absent view throw NullPointerException, unlike the plugin, which
 * returns null.
 */
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.tv_details_current_money: TextView get() = findViewById(R.id.tv_details_current_money)
val Activity.refresh_course_fee_details: SmartRefreshLayout get() = findViewById(R.id.refresh_course_fee_details)
val Activity.rv_course_fee_details: RecyclerView get() = findViewById(R.id.rv_course_fee_details)
val Activity.empty_course_fee_details: QMUIEmptyViewCustom get() = findViewById(R.id.empty_course_fee_details)
