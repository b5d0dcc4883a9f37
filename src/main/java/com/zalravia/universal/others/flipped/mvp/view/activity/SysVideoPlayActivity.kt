/*
 * Plays one part of a course's part list, passed in as JSON with a start position, and leads the
 * learner through the parts in order. initViews reads the intent extras and sets up the player,
 * and initData relies on that parsed list to pick the current and next part and start the video.
 * The submit button either opens the next part's page, chosen by its resourceType, with position+1
 * and the same raw JSON, or, on the last part, posts task completion and then opens the
 * question-ask route or the share page. Playback speed is kept in the companion object: the pause
 * and destroy callbacks save it and onResume applies it again.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.activity.SysPrepareActivity
import com.zalravia.universal.others.flipped.activity.SysShareShowActivity
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysCommitResponse
import com.zalravia.universal.others.flipped.bean.SysPartlistBean
import com.zalravia.universal.others.flipped.bean.SysPartlistResponse
import com.zalravia.universal.others.flipped.bean.eventbus.EventSYSQuestionComplete
import kotlinx.android.synthetic.main.activity_sys_video_play.*
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.ClickUtils
import unnamed.CollectionUtils
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.ParamFactory
import unnamed.QuestionDetailPresenter
import unnamed.QuestionDetailModel
import unnamed.QuestionDetailRequestView
import unnamed.QuestionListUiView
import unnamed.ResponseCallback
import unnamed.RouteNavigator
import unnamed.ToastUtils

/**
 * 系统学习-视频讲解
 */
class SysVideoPlayActivity : BaseMvpActivity<QuestionDetailRequestView, QuestionListUiView, QuestionDetailPresenter>(), QuestionListUiView, View.OnClickListener {

    //视频倍速
    companion object {
        /**
         * Shared by every instance for the life of the process, so the page opened for the next
         * part starts at the speed the learner last chose; starts at 1.0f.
         */
        var videoSpeed: Float = 1.0f
    }

    //分部列表数据
    private var partlistResponse : SysPartlistResponse?=null
    //页面位置
    private var position : Int = 0
    //课件信息
    private var currentPart : SysPartlistBean?=null
    /**
     * Stays null when the current part is the last one or the list is empty, and that null sends
     * the submit button to submitTask instead of another part's page.
     */
    private var nextPart : SysPartlistBean?=null
    //任务信息
    private var partlistJson : String="" //分部列表
    private var taskId : String="" //任务ID
    private var videoTitle : String="" //视频标题

    override fun createPresenter(): QuestionDetailPresenter {
        return QuestionDetailPresenter()
    }

    override fun createModel(): QuestionDetailRequestView {
        return QuestionDetailModel()
    }

    override fun createView(): QuestionListUiView {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_video_play
    }

    override fun getPageTitle(): String {
        return "系统学-视频讲解"
    }

    /**
     * For example, with position 1 and a later part after it, nextPart becomes datas[2] and the
     * button reads "进入" plus its phaseName. When no later part exists the button keeps "打卡".
     */
    override fun initData()  {
        //获取课件列表
        var nextvideotitle = "打卡"
        if(partlistResponse?.datas!=null&&partlistResponse?.datas?.size!!>0) {
            currentPart = partlistResponse?.datas?.get(position)
            tv_topbar_title.text = currentPart?.phaseName
            if(position<CollectionUtils.getLastIndex(partlistResponse?.datas!!)){
                nextPart = partlistResponse?.datas?.get(position+1)
                nextvideotitle = "进入"+nextPart?.phaseName
            }
        }
        tv_submit.text = nextvideotitle
        //刷新课件内容
        if(currentPart?.resourceUrl.isNullOrEmpty()) {
            mPlayerView.reset()
        }else{
            val videoUrl : String = currentPart?.resourceUrl?:""
            mPlayerView.setPath("")
                .setSource(videoUrl)
                .play()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tv_submit.setOnClickListener(this)
        // The raw JSON is kept as well as parsed, so onClick can forward it unchanged to the next
        // page. A missing extra becomes "".
        partlistJson = intent.getStringExtra(IntentExtras.getParams())?:""
        partlistResponse = JsonParser().fromJson(partlistJson,
            SysPartlistResponse::class.java
        )
        // Defaults to 0, the first part, when no position extra is given.
        position = intent?.getIntExtra(IntentExtras.getPosition(), 0)!!
        taskId = intent.getStringExtra(IntentExtras.getTaskIdKey())?:""
        videoTitle = intent.getStringExtra(IntentExtras.getTitleKey())?:""
        tv_topbar_title.text = "视频讲解"
        tv_video_title.text = videoTitle
        mPlayerView.setCEViewVisible(false)
        mPlayerView.setmRlCEViewVisible(false)
        mPlayerView.setmTvSpeedViewVisible(true)
    }

    /**
     * 提交任务
     */
    private fun submitTask() {
        // The request body holds only the task id, built by buildSubmitParams.
        ApiRequestHelper.requestJson(ApiConfig.getInstance().coursesSubmitCompleteUrl, buildSubmitParams(), true, this, object : ResponseCallback{
            override fun onSuccess(call: Call<ResponseBody>?, s: String?) {
                super.onSuccess(call, s)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: String) {
                val submitResponse = JsonParser().fromJson(
                    response,
                    SysCommitResponse::class.java
                )

                //发送完成事件
                EventBusHelper.getInstance()
                    .post(EventSYSQuestionComplete("1"))

                // With needRecord "1", this page closes only once the question-ask route reports
                // arrival. Otherwise the share page opens with the task id and this page closes at
                // once.
                if (submitResponse!=null&&submitResponse?.datas!=null&&"1"==submitResponse?.datas?.needRecord) {
                    RouteNavigator.openQuestionAsk(taskId,
                        1,object :NavCallback(){
                            override fun onArrival(postcard: Postcard?) {
                                finish()
                            }
                        })
                }else{
                    openActivity(SysShareShowActivity::class.java,
                        CollectionUtils.toBundle(ParamFactory.create(IntentExtras.getTaskIdKey(), taskId)))
                    finish()
                }
            }

            override fun onError(call: Call<ResponseBody>?, e: Throwable?) {
                super.onError(call, e)
            }

            // On failure the page stays open, so the learner can tap the button again; the
            // exception message is shown, or fallback text when it has none.
            override fun onFailure(call: Call<ResponseBody>?, e: Throwable?) {
                //显示失败信息
                ToastUtils.show(this@SysVideoPlayActivity, e?.message ?: "打卡失败，请稍后再试")
            }
        })
    }

    private fun buildSubmitParams(): JSONObject {
        val json = JSONObject()
        json["taskId"] = taskId
        return json
    }

    /**
     * The player handles back first, and the activity closes only when handleBackPress returns
     * false.
     */
    override fun onBackPressed() {
        if (mPlayerView.handleBackPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        //防止重复多次点击
        if (ClickUtils.isFastClick(v)) {
            return
        }
        if (v == tv_submit){
            val intent = Intent()
            intent.putExtra(IntentExtras.getParams(), partlistJson)
            intent.putExtra(IntentExtras.getTitleKey(), videoTitle)
            // The next page reads the same list at position+1, so each part page advances the
            // index by one.
            intent.putExtra(IntentExtras.getPosition(), position+1)
            intent.putExtra(IntentExtras.getTaskIdKey(), taskId)
            // resourceType 0 opens another instance of this activity, 2 the prepare page and 4 the
            // practice page. Any other value returns from onClick with no navigation and no
            // submit.
            nextPart?.apply {
                when (resourceType) {
                    0 -> {
                        intent.setClass(this@SysVideoPlayActivity, SysVideoPlayActivity::class.java)
                    }
                    2 -> {
                        intent.setClass(this@SysVideoPlayActivity, SysPrepareActivity::class.java)
                    }
                    4 -> {
                        intent.setClass(this@SysVideoPlayActivity, SysPracticeActivity::class.java)
                    }
                    else -> return
                }
                startActivity(intent)
                finish()
            }?: run {
                // Reached only when nextPart is null, meaning this is the last part.
                submitTask()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPlayerView.onConfigChanged(newConfig)
        // Landscape hides the bottom bar and top bar so the player fills the screen; portrait
        // shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_bottom.visibility = View.GONE
            topbar.visibility = View.GONE
        } else {
            ll_bottom.visibility = View.VISIBLE
            topbar.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The speed is read before release, while the player still holds it.
        videoSpeed = mPlayerView.speed
        mPlayerView.release()
    }

    override fun onPause() {
        super.onPause()
        // Saved here as well as in onDestroy, because the next part's page resumes before this one
        // is destroyed.
        videoSpeed = mPlayerView.speed
        mPlayerView.pause()
    }

    override fun onResume() {
        super.onResume()
        mPlayerView.resume()
        mPlayerView.play()
        // The speed is applied right after play and again 500 ms later through postDelayed.
        mPlayerView.setSpeed(videoSpeed)
        //延迟后再次设置倍速
        postDelayed({
            mPlayerView.setSpeed(videoSpeed)
        },500)
    }
}
