/*
 * Shows a dialog that cannot be cancelled. It sends one JSON request carrying lid, and a
 * successful response fills the avatar, study time, rate and rank-change views from its datas.
 * initView wires two buttons and then starts the request. The close button records a tracking
 * event, dismisses the dialog and runs the caller's close callback. The share button opens a
 * ShareInformationDialog built from lid, cover and title.
 */
package com.zalravia.longvideo.dialog

import android.graphics.Typeface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zalravia.common.base.BaseDialog
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.DialogCollectionFinishBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EventTracker
import unnamed.JsonConverter
import unnamed.NetworkRequestManager
import unnamed.requestQueue
import unnamed.AppInfo
import unnamed.SchedulerProvider
import unnamed.VideoShareHelper
import unnamed.buildSpannableString
import unnamed.throttleClick
import kotlin.math.abs

/**
 * close is called only from onCloseClicked, after dismiss. The caller's reaction therefore runs
 * once the dialog is already being dismissed.
 */
class CollectionFinishDialog(
    private val activity: AppCompatActivity,
    private val lid: String,
    private val cover: String,
    private val title: String,
    private val close: () -> Unit,
    themeResId: Int,
) : BaseDialog<DialogCollectionFinishBinding>(activity, themeResId, sizeMode = 1, cancelable = false) {

    override fun initView() {
        viewBinding.completeStudy.throttleClick(1000, false) {
            onCloseClicked(it)
        }

        viewBinding.shareStudy.throttleClick(1000, false) {
            onShareClicked(it)
        }

        // The request starts right after both buttons are wired. The result views keep their
        // layout content until a successful response arrives, and keep it on failure too.
        requestLongVideoResult()
    }

    private fun onCloseClicked(it: View) {
        // The event is sent before dismiss and close, so it is recorded even if the close callback
        // fails.
        EventTracker.track("refresh_collection_list", "刷新合计详情长视频列表")
        dismiss()
        close.invoke()
    }

    private fun onShareClicked(it: View) {
        // appName prefixes both share texts. With appName "A" and title "T", the title becomes "A
        // · 沉浸式看剧学英语：T".
        val appInfo = AppInfo
        ShareInformationDialog(
            activity,
            VideoShareHelper.buildLvideoUrl(lid),
            cover,
            appInfo.appName + " · 沉浸式看剧学英语：" + title,
            appInfo.appName + " - 海量视频轻松学",
            49 * 2,
            com.zalravia.common.R.style.FullScreenDialogStyle
        ).show()
    }

    fun requestLongVideoResult() {
        // The coroutine runs in the activity's lifecycleScope on the main dispatcher. The network
        // result is delivered through the observeOn main scheduler, so views are only touched on
        // the main thread.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val map = hashMapOf<String, Any>()
            // The request body is the single-entry map {"lid": lid} converted to JSON.
            map["lid"] = lid

            NetworkRequestManager
                .addTasks(
                    NetworkRequestManager.requestQueue
                        .request(NetworkRequestManager.buildJsonBody(JsonConverter.toJson(map)))
                        .observeOn(SchedulerProvider.main())
                        .subscribe({ it ->
                            if (it.isSuccess) {
                                // datas may be null, and every field read uses a safe call. With
                                // null data, studyTime and rate render as the text "null", because
                                // toString on a null value returns that string.
                                val data = it.datas

                                Glide.with(activity)
                                    .load(data?.headImg)
                                    .into(viewBinding.avatar)

                                // The number is set in the semibold asset font and the unit at 0.7
                                // relative size. A studyTime of 25 shows "25分钟" with a smaller 分钟.
                                viewBinding.studyDuration.buildSpannableString {
                                    addText(
                                        data?.studyTime.toString(),
                                        changeStyle = {
                                            typeface = Typeface.createFromAsset(
                                                activity.resources.assets,
                                                "inter_semibold.otf"
                                            )
                                        })
                                    addText("分钟", changeStyle = {
                                        relativeSizeMultiplier = 0.7f
                                    })
                                }

                                viewBinding.studyRate.buildSpannableString {
                                    addText(
                                        data?.rate.toString(),
                                        changeStyle = {
                                            typeface = Typeface.createFromAsset(
                                                activity.resources.assets,
                                                "inter_semibold.otf"
                                            )
                                        })
                                    addText("%", changeStyle = {
                                        relativeSizeMultiplier = 0.7f
                                    })
                                }

                                // The rank text and icon change only when rankChange is present.
                                // Otherwise both keep what the layout shows.
                                data?.rankChange?.let {
                                    viewBinding.rankChange.buildSpannableString {
                                        // The sign is dropped from the text and carried by the
                                        // icon instead. A rankChange of -3 shows "3名" with the
                                        // down icon.
                                        addText(
                                            abs(it).toString(),
                                            changeStyle = {
                                                typeface = Typeface.createFromAsset(
                                                    activity.resources.assets,
                                                    "inter_semibold.otf"
                                                )
                                            })
                                        addText("名", changeStyle = {
                                            relativeSizeMultiplier = 0.7f
                                        })
                                    }
                                    // Zero counts as no loss, so it gets the up icon.
                                    if (it>=0) {
                                        viewBinding.rankIcon.setImageResource(R.drawable.icon_rank_up)
                                    } else {
                                        viewBinding.rankIcon.setImageResource(R.drawable.icon_rank_down)
                                    }
                                }
                            }
                        }, {
                            // Any error, including a failed request, goes to handleError with a
                            // failure message, and no view is updated.
                            NetworkRequestManager.handleError(it, "获取学习结果失败")
                        })
                )
        }
    }

    override fun createBinding(): DialogCollectionFinishBinding {
        // The binding is inflated and attached to the window's content view. When window is null,
        // the parent is null too.
        return DialogCollectionFinishBinding.inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }
}
