/*
 * Dialog shown when a topic's practice unit is finished, built in the constructor from
 * FinishUnitData through view binding. It picks a tip from the right rate and shows the rate and
 * any coins. Its one button dismisses the dialog and exits the activity's page.
 */
package unnamed

import android.app.Dialog
import android.view.View
import androidx.core.content.ContextCompat
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.databinding.DialogCourseTopicFinishBinding
import com.zalravia.kidcourse.ui.video.CourseVideoActivity
import com.zalravia.library_model.bean.FinishUnitData

/**
 * @Description 课程主题完成
 **/
class TopicFinishDialog(private val activity: CourseVideoActivity, private val unitData: FinishUnitData) : Dialog(activity) {


    private fun onConfirmClick(view: View) {
        // 确定，退出界面
        dismiss()
        activity.exitPage()
    }

    private fun initViews() {

        val viewBinding = DialogCourseTopicFinishBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        window?.decorView?.setBackgroundColor(
            ContextCompat.getColor(context, R.color.transparent)
        )

        // Strips "%" and parses the rest. For example, "75%" becomes 75 and gives the praise tip,
        // while "59%" becomes 59 and gives the encouragement. A value that is not a whole number
        // makes parseInt throw NumberFormatException.
        val intRightRate = Integer.parseInt(unitData.rightRate.replace("%", ""));
        if (intRightRate >= 60) {
            viewBinding.tvTip.text = "恭喜你完成练习课\r\n表现非常棒 再接再厉哦!"
        } else {
            viewBinding.tvTip.text = "恭喜你完成练习课  要继续加油哦!"
        }

        viewBinding.tvRightRate.text = unitData.rightRate
        if (unitData.coin > 0) {
            viewBinding.tvCoinCount.text = "${unitData.coin}个"
            viewBinding.coinContainer.visibility = View.VISIBLE
        } else {
            viewBinding.coinContainer.visibility = View.GONE
        }


        ViewClickHelper.setDebouncedClick(
            viewBinding.btnTopicConfirm, 1000,
            false
        ) { onConfirmClick(it) }
    }


    init {
        initViews()
    }
}
