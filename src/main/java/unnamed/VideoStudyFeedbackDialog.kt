/*
 * A full-screen transparent dialog that collects feedback for the video vid. Tapping either preset
 * reason row toggles its check icon and its label in selectedReasons, and the user types a
 * free-text opinion. Confirm requires non-empty text, then launches on the activity's
 * lifecycleScope to post vid, the text and any selected labels as JSON through
 * NetworkRequestManager. The dialog dismisses itself only on a successful response. A failure
 * shows a toast and leaves it open for another try.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R
import kotlinx.coroutines.launch

class VideoStudyFeedbackDialog(
    val activity: CommonActivity,
    val vid: String
) : Dialog(activity) {

    /**
     * Holds the labels of the checked reasons. Each toggle either adds or removes its own label,
     * so a label never appears twice.
     */
    val selectedReasons = ArrayList<String>()

    init {
        // Runs after the Dialog constructor, so context here is the passed activity.
        initView(context)
    }

    private fun initView(context: Context) {
        setContentView(R.layout.dialog_video_study_feedback)
        // 设置 dialog 透明样式
        window!!.apply {
            // 取消边框对齐
            decorView.setPadding(0, 0, 0, 0)
            // Attributes are reassigned so the window applies them. MATCH_PARENT in both
            // directions with zero margins makes the dialog cover the screen.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                verticalMargin = 0f
                horizontalMargin = 0f
                gravity = Gravity.CENTER
            }
            decorView.apply {
                // 取消边框对齐
                minimumWidth = context.resources.displayMetrics.widthPixels
                minimumHeight = context.resources.displayMetrics.heightPixels
            }
            // 设置背景透明
            decorView?.setBackgroundColor(ContextCompat.getColor(context, com.elrivio.alipush.R.color.transparent))
        }

        // 点击空白不取消
        setCanceledOnTouchOutside(false)

        // 勾选的图标
        val gramImageView = findViewById<ImageView>(R.id.iv_reason_grammar)
        // Both icons are captured by the toggle listeners below, which swap their check drawable.
        val qualityImageView = findViewById<ImageView>(R.id.iv_reason_quality)
        // 反馈的内容
        val opinionEditText = findViewById<EditText>(R.id.et_reason)

        // 加入反馈群
        findViewById<AppCompatImageView>(R.id.iv_feedback_contact).apply {
            setOnClickListener {
                MarketLauncher.joinQqGroup("YOUR_QQ_GROUP_NUMBER", "YOUR_QQ_GROUP_KEY", activity)
            }
        }

        // 取消
        findViewById<AppCompatImageView>(R.id.iv_feedback_cancel).apply {
            setOnClickListener {
                this@VideoStudyFeedbackDialog.dismiss()
            }
        }

        // 语法错误
        findViewById<LinearLayout>(R.id.ll_reason_grammar).apply {
            setOnClickListener {
                // The list membership test decides the toggle direction. The icon and the list
                // change together, so what is shown matches what is submitted.
                if (selectedReasons.contains("语法错误")) {
                    gramImageView.setBackgroundResource(R.drawable.icon_login_agree_uncheck)
                    selectedReasons.remove("语法错误")
                } else {
                    gramImageView.setBackgroundResource(R.drawable.icon_login_agree_check)
                    selectedReasons.add("语法错误")
                }
            }
        }

        // 质量太低
        findViewById<LinearLayout>(R.id.ll_reason_quality).apply {
            setOnClickListener {
                // Works the same way as the grammar toggle, using its own label and icon.
                if (selectedReasons.contains("视频质量太低")) {
                    qualityImageView.setBackgroundResource(R.drawable.icon_login_agree_uncheck)
                    selectedReasons.remove("视频质量太低")
                } else {
                    qualityImageView.setBackgroundResource(R.drawable.icon_login_agree_check)
                    selectedReasons.add("视频质量太低")
                }
            }
        }

        // 提交反馈
        findViewById<AppCompatImageView>(R.id.iv_feedback_confirm).apply {
            setOnClickListener {
                // Only the free text is required; checked reasons alone cannot be submitted. The
                // text is not trimmed, so whitespace-only input passes.
                if (opinionEditText.text.toString().isEmpty()) {
                    ViewUtils.showSystemToast("请输入反馈问题")
                } else {
                    // The coroutine only starts the request, because submitFeedback does not
                    // suspend.
                    activity.lifecycleScope.launch(CoroutineDispatchers.mainDispatcher) {
                        submitFeedback(
                            opinionEditText.text.toString(),
                            selectedReasons
                        )
                    }
                }
            }
        }
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback(opinionText: String, selections: ArrayList<String>) {
        // The subscription is handed to NetworkRequestManager's task container. Callbacks run on the
        // main thread because they show toasts and dismiss the dialog.
        NetworkRequestManager.addTask(
            ApiServiceProvider.createApiService()
                .submitFeedback(RequestHelper.toJsonRequestBody(JSONObject().apply {
                    put("vid", vid)
                    put("opinionText", opinionText)
                    // The selection key is left out entirely when no reason is checked.
                    if (selections.size > 0) put("selection", selections)
                }))
                .observeOn(SchedulerProvider.main())
                .subscribe({
                    // A response that is not a success does nothing: there is no toast and the
                    // dialog stays open.
                    if (it.isSuccess) {
                        // 提交成功提示
                        ViewUtils.showSystemToast("反馈成功")
                        this@VideoStudyFeedbackDialog.dismiss()
                    }
                }, {
                    // Errors emitted by the observable land here and leave the dialog open.
                    ToastUtils.showToast(activity, "提交反馈失败")
                })
        )
    }
}
