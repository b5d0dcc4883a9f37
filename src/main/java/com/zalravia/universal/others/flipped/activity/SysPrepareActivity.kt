/*
 * Shows one part of a task's preparation sequence as a web page with a bottom button that moves on
 * through the part list. initData reads the serialized part list, the index of the current part,
 * the phase name and the task id from the intent. From these it picks the current and next parts
 * and sets the button text. A click opens the screen for the next part and passes the same list
 * with the index plus one. When there is no next part, the click submits the task instead. The
 * server reply then chooses between the question route and the share screen.
 */
package com.zalravia.universal.others.flipped.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.others.flipped.bean.SysCommitResponse
import com.zalravia.universal.others.flipped.bean.SysPartlistBean
import com.zalravia.universal.others.flipped.bean.SysPartlistResponse
import com.zalravia.universal.others.flipped.bean.eventbus.EventSYSQuestionComplete
import com.zalravia.universal.others.flipped.mvp.view.activity.AgentWebActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysPracticeActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysVideoPlayActivity
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.ResponseCallback
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.ClickUtils
import unnamed.CollectionUtils
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.ParamFactory
import unnamed.RouteNavigator
import unnamed.ToastUtils


class SysPrepareActivity : AgentWebActivity() {

    /**
     * Holds the serialized part-list JSON, not a single id; it is parsed in initData and passed
     * unchanged to the next screen.
     */
    var partId: String = ""

    var taskId: String = ""

    var phaseName: String = ""

    var partlistResponse: SysPartlistResponse? = null

    var partIndex: Int = 0

    var currentPart: SysPartlistBean? = null

    var nextPart: SysPartlistBean? = null

    public override fun getPageTitle(): String {

        return "系统学-课前预习"

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        partId = intent.getStringExtra(IntentExtras.getParams()) ?: ""

        // The whole part list is rebuilt from the intent on every screen of the sequence, so
        // partIndex alone selects the position.
        partlistResponse = JsonParser().fromJson(partId, SysPartlistResponse::class.java)

        partIndex = intent.getIntExtra( IntentExtras.getPosition(), 0)
        phaseName = intent.getStringExtra(IntentExtras.getTitleKey()) ?: ""
        taskId = intent.getStringExtra(IntentExtras.getTaskIdKey()) ?: ""

        var text = "打卡"

        partlistResponse?.datas?.let {
            if (it.isNotEmpty()) {
                // The current part's resourceUrl and phaseName are written back into this
                // activity's intent under the study-date and title keys.
                currentPart = partlistResponse?.datas?.get(partIndex)
                intent.putExtra(IntentExtras.getStudyDate(), currentPart?.resourceUrl)
                intent.putExtra(IntentExtras.getTitleKey(), currentPart?.phaseName)
                // For example, with 3 parts and index 1, 1 < 2, so part 2 becomes nextPart and the
                // button reads "进入" plus its phase name. With index 2 nothing is set, the button
                // stays "打卡", and a click submits the task.
                if (partIndex < CollectionUtils.size(partlistResponse?.datas!!) - 1) {
                    nextPart = partlistResponse?.datas?.get(partIndex + 1)
                    text = "进入" + nextPart?.phaseName
                }
            }
        }

        val customBottomView = LayoutInflater.from(this).inflate(com.zalravia.universal.R.layout.activity_sys_prepare_foot, LinearLayout(this), false).apply {
            findViewById<TextView>(com.renrabex.video.course.R.id.tv_submit).text = text
            findViewById<TextView>(com.renrabex.video.course.R.id.tv_submit).setOnClickListener {

                onSubmitClick(this@SysPrepareActivity, it)

            }
        }
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        customBottomView.elevation = 10F
        params.gravity = Gravity.BOTTOM
        customBottomView.layoutParams = params
        addBottomView(customBottomView, Gravity.BOTTOM, params)

    }

    /**
     * thiz is the activity whose fields are read and which starts and finishes; the view is only
     * used for fast-click filtering.
     */
    fun onSubmitClick(thiz: SysPrepareActivity, v: View) {

            if (ClickUtils.isFastClick(v)) {
                return
            }

            val intent = Intent()

            intent.putExtra(IntentExtras.getParams(), thiz.partId)

            intent.putExtra(IntentExtras.getTitleKey(), thiz.phaseName)

            // The next screen reads the same list with this index, which matches the position
            // nextPart was taken from.
            intent.putExtra(IntentExtras.getPosition(), thiz.partIndex + 1)

            intent.putExtra(IntentExtras.getTaskIdKey(), thiz.taskId)

            if (null != thiz.nextPart) {

                // Type 0 opens video playback, 2 opens another preparation page and 4 opens
                // practice; any other type returns without navigating or finishing.
                when (thiz.nextPart?.resourceType) {

                    0 -> {

                        intent.setClass(thiz, SysVideoPlayActivity::class.java)

                    }

                    2 -> {

                        intent.setClass(thiz, SysPrepareActivity::class.java)

                    }

                    4 -> {

                        intent.setClass(thiz, SysPracticeActivity::class.java)

                    }

                    else -> return

                }

                // The web view is released before the next activity starts, and this activity
                // finishes so the sequence does not stack.
                thiz.releaseWeb()
                thiz.startActivity(intent)

                thiz.finish()
            } else {

                thiz.commitTask()

            }

    }

    /**
     * Posts the taskId JSON to the course-complete URL; only the last part reaches this, because
     * nextPart is null there.
     */
    fun commitTask() {

        val sendUrl = ApiConfig.getInstance().coursesSubmitCompleteUrl

        ApiRequestHelper.requestJson(sendUrl, getTaskParams(), true, this, object : ResponseCallback {

            override fun onError(call: Call<ResponseBody>?, t: Throwable?) {

                super.onError(call, t)

            }

            override fun onFailure(call: Call<ResponseBody>?, exception: Throwable?) {

                // Shows the exception's message, or a fixed retry hint when there is none.
                ToastUtils.showToast(this@SysPrepareActivity, exception?.message?:"打卡失败，请稍后再试")

            }

            override fun onResponse(call: Call<ResponseBody>?, responseText: String) {

                val response = JsonParser().fromJson(responseText, SysCommitResponse::class.java)

                // The completion event is posted on every parsed response, before the needRecord
                // check, so listeners hear it on both branches.
                EventBusHelper.getDefault().post(EventSYSQuestionComplete("1"))

                response?.apply {

                    if ("1" == datas?.needRecord) {

                        // This activity finishes only when the question route arrives; the return
                        // skips opening the share screen.
                        RouteNavigator.navigateToQuestion(taskId, 1, FinishOnArrivalCallback(this@SysPrepareActivity))

                        return@onResponse

                    }

                }

                // Opens the share screen with the task id, then finishes.
                startActivityWithParams(SysShareShowActivity::class.java, CollectionUtils.toMap(ParamFactory.pair(IntentExtras.getTaskIdKey(), taskId)))

                finish()

            }

        })

    }

    fun getTaskParams(): JSONObject {

        var params = JSONObject()

        params.put("taskId", taskId)

        return params

    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun getView(viewId: Int): View? {

        // Only non-null lookups are cached, so an id not yet in the layout is searched again on
        // the next call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

}
