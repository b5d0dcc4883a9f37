/*
 * Dialog shown when a course is finished, built in the constructor from a coin count and a finish
 * type. The coin line and which buttons show are chosen once in initViews. Every button dismisses
 * the dialog and then calls exitPage on the owning CourseVideoActivity, so the screen closes
 * whichever one is tapped. Only the upload button also records a tracking event.
 */
package unnamed

import android.app.Dialog
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.ui.video.CourseVideoActivity

/**
 * @Description 课程学习完成的对话框
 **/
class CourseFinishDialog constructor(
    private val activity: CourseVideoActivity,
    private val coinCount: Int,
    private val finishType: Int
) : Dialog(activity) {

    private fun onConfirmClick(view: View) {
        dismiss()
        activity.exitPage()
    }

    private fun onDelayUploadClick(view: View) {
        // 以后再说
        dismiss()
        activity.exitPage()
    }

    /**
     * Tracks the event before dismissing; no upload happens here, and the page just closes.
     */
    private fun onUploadClick(view: View) {
        // 现在上传
        EventTracker.trackEvent("open_upload_note", "上传笔记")
        dismiss()
        activity.exitPage()
    }

    private fun initViews() {
        setContentView(R.layout.dialog_course_finish)
        window?.decorView?.setBackgroundColor(
            ContextCompat.getColor(context, R.color.transparent)
        )
        val tvCoin = findViewById<AppCompatTextView>(R.id.tv_coin)
        val btnDelayUpload = findViewById<AppCompatButton>(R.id.btn_delay_upload)
        val btnUpload = findViewById<AppCompatButton>(R.id.btn_upload)
        val btnConfirm = findViewById<AppCompatButton>(R.id.btn_confirm)
        val ll_course_finish_control = findViewById<LinearLayoutCompat>(R.id.ll_course_finish_control)

        // Zero or negative counts hide the line; for example, coinCount 5 shows 金币+5.
        if (coinCount <= 0) {
            tvCoin.visibility = View.GONE
        } else {
            tvCoin.visibility = View.VISIBLE
            tvCoin.text = "金币+$coinCount"
        }

        // 根据条件，判断什么显示
        if (finishType == 1) {
            // 显示确定按钮
            btnConfirm.visibility = View.VISIBLE
        } else if (finishType == 2) {
            // 显示上传笔记的按钮区域
            ll_course_finish_control.visibility = View.VISIBLE
        }


        ViewClickHelper.setDebouncedClick(btnConfirm, 1000, false) { onConfirmClick(it) }
        ViewClickHelper.setDebouncedClick(btnDelayUpload, 1000, false) { onDelayUploadClick(it) }
        ViewClickHelper.setDebouncedClick(btnUpload, 1000, false) { onUploadClick(it) }
    }


    init {
        initViews()
    }
}
