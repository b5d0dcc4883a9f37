/*
 * Plays one course unit's video and overlays quiz questions on it. initData parses the unit from
 * the "unitInfo" extra, collects exercises for type-3 units and starts the player. The
 * "show_topic_info" event opens the overlay for the question at currentTopicPosition. The confirm
 * button either submits the answers or closes the overlay, depending on its label. A successful
 * submit reveals the answers and advances the position, and the video finishing reports the unit.
 * topicContents is the one list shared by the adapter, revealAnswers and submitAnswers.
 */
package com.zalravia.kidcourse.ui.video

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.adapter.JudgmentQuestionsAdapter
import com.zalravia.kidcourse.adapter.MultipleChoiceQuestionsAdapter
import com.zalravia.kidcourse.player.CourseLectureVideo
import com.zalravia.library_model.bean.CourseTopicAnswerData
import com.zalravia.library_model.bean.CourseTopicContent
import com.zalravia.library_model.bean.CourseTopicData
import com.zalravia.library_model.bean.CourseUnitDetailData
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import unnamed.AnalyticsTracker
import unnamed.CourseFinishDialog
import unnamed.EventTracker
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.LearningModeStore
import unnamed.PlayerRegistry
import unnamed.StatusBarUtil
import unnamed.ToastCompat
import unnamed.ToastUtils
import unnamed.TopicFinishDialog
import unnamed.click

/**
 * @desc   : 魔法课程视频互动页面
 */
class CourseVideoActivity :
    CommonVMActivity<CourseVideoVM>() {

    /**
     * Assigned only in initData when the extra is non-empty, which is why onDestroy checks
     * isInitialized before touching it.
     */
    lateinit var unitData: CourseUnitDetailData
    /**
     * Index into topics of the next question to show; it only moves forward, by one per successful
     * submit. Once it reaches topics.size, showCurrentTopic, revealAnswers and submitAnswers all
     * return without effect.
     */
    var currentTopicPosition = 0
    /**
     * Filled only for unitType 3 units that have exercises; otherwise it stays empty and no
     * questions are shown or handed to the player.
     */
    val topics: ArrayList<CourseTopicData> = ArrayList()
    /**
     * Parsed from unitData.unitNoteNode as a JSON int array; stays empty when that string is null
     * or empty.
     */
    var noteNodeIds: ArrayList<Int> = ArrayList()
    /**
     * A single list instance that is cleared and refilled per question, so the adapter built on it
     * sees revealAnswers' in-place state changes after notifyDataSetChanged.
     */
    val topicContents = ArrayList<CourseTopicContent>()

    override fun getLayoutId(): Int = R.layout.activity_course_video

    override fun initData() {
        // The unit arrives as a JSON string of CourseUnitDetailData; a missing or empty extra
        // closes the page before any player setup.
        val unitInfoStr = intent.getStringExtra("unitInfo")
        if (unitInfoStr.isNullOrEmpty()) {
            ToastUtils.show(this, "课程信息异常")
            finish()
        } else {
            val fromJson =
                JsonUtils.fromJson(unitInfoStr, CourseUnitDetailData::class.java)
            unitData = fromJson
            // Event "1000" marks entering the unit; onDestroy sends the matching "1001" with the
            // same unitId and prefix.
            AnalyticsTracker.trackModuleEvent(
                "1000",
                "KC",
                unitData.unitId.toString(),
                unitData.prefix
            )
            if (unitData.unitType == 3 && !unitData.exercises.isNullOrEmpty()) {
                unitData.exercises?.let { topics.addAll(it) }
            }
            setupVideoPlayer()
        }

        // Answer to the reportUnitView request. The dialog depends on unitType: 3 shows
        // TopicFinishDialog, 2 shows CourseFinishDialog only when noteFlag is 0, and 1 always
        // shows it. Any other type only dismisses loading and posts the refresh event.
        viewModel.finishUnitData.observe(this) { finishUnit -> // 课程结束，用以获取当次课程奖励
            dismissLoading()
            EventTracker.trackEvent("refresh_course_detail", "刷新课程详情")
            if (unitData.unitType == 3) {
                TopicFinishDialog(this, finishUnit).show()
            } else if (unitData.unitType == 2) {
                if (unitData.noteFlag == 0) {
                    CourseFinishDialog(this, finishUnit.coin, 2).show()
                }
            } else if (unitData.unitType == 1) {
                CourseFinishDialog(this, finishUnit.coin, 1).show()
            }
        }

        viewModel.submitResult.observe(this) { submitData -> // 提交答案返回
            if (submitData.isSuccess) {
                // 按钮文案更新
                val btnConfirm = findViewById<AppCompatButton>(R.id.btn_topic_confirm)
                // Relabelling sends the next confirm click into the close branch in initView.
                // revealAnswers must run before the increment, because it reads
                // topics[currentTopicPosition], the question just answered.
                btnConfirm.text = "关闭"
                // 展示答案
                revealAnswers()
                // 自增
                currentTopicPosition += 1
                // 设置播放器当前题目的位置
                val videoPlayer = findViewById<CourseLectureVideo>(R.id.video_player)
                // The player gets the advanced index, e.g. 0 becomes 1 after the first question is
                // accepted. A non-success result is ignored by this observer.
                videoPlayer.setCurrentTopicPosition(currentTopicPosition)
                dismissLoading()
                ToastUtils.show(this, "答题成功")
            }
        }

        // Error responses from either request end loading and show the server's errorStr.
        viewModel.emptyPageLiveData.observe(this) { // 错误响应
            dismissLoading()
            ToastUtils.show(this, it.errorStr)
        }

        //字符串接受普通事件
        EventTracker.observe<Any?>(
            this,
            "show_topic_info"
        ) {
            // Runs each time the event fires while this activity's lifecycle is observing;
            // showCurrentTopic itself ignores the call if the overlay is already open.
            showCurrentTopic()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏状态
        StatusBarUtil.setStatusBarColor(this)
        StatusBarUtil.setLightMode(this, false)
        StatusBarUtil.setFullScreen(this, true)
        // 注册播放器
        PlayerRegistry.register(Exo2PlayerManager::class.java)
        // 题目框确定按钮
        val btnConfirm = findViewById<AppCompatButton>(R.id.btn_topic_confirm)
        // The action depends on the current label, not on separate state. "确定" submits, and any
        // other label hides the overlay and resumes the video with onVideoResume(false).
        btnConfirm.click(1000, false) {
            val btnText = btnConfirm.text.toString()
            if (btnText == "确定") {
                submitAnswers()
            } else {
                // 关闭题目框，继续播放
                findViewById<RelativeLayout>(R.id.rl_course_topic).visibility = View.GONE
                val videoPlayer = findViewById<CourseLectureVideo>(R.id.video_player)
                videoPlayer.onVideoResume(false)
            }
        }
        // 退出按钮
        val btnBack = findViewById<AppCompatImageView>(R.id.iv_back)
        btnBack.click(1000, false) {
            exitPage()
        }
        // 外层遮盖，不让点击
        val topicOuter = findViewById<RelativeLayout>(R.id.rl_course_topic)
        topicOuter.click(1000, false)
        // Learning mode is forced to 1 here and again in setupVideoPlayer, whichever runs first.
        if (LearningModeStore.getMode() != 1) {
            LearningModeStore.setMode(1)
        }
    }

    /**
     * Order matters: questions are added before the source is set and playback starts. Node
     * positions and the callback are attached after startPlayLogic.
     */
    fun setupVideoPlayer() {
        val learningMode = LearningModeStore.getMode()
        if (learningMode != 1) {
            LearningModeStore.setMode(1)
        }
        // 首先添加视频的互动题目
        if (topics.isNotEmpty()) {
            val videoPlayer = findViewById<CourseLectureVideo>(R.id.video_player)
            videoPlayer.addTopics(topics)
        }
        val videoPlayer = findViewById<CourseLectureVideo>(R.id.video_player)
        // 首先加载封面
        videoPlayer.loadVideo(
            unitData.cover,
            com.zalravia.library_res.R.mipmap.ic_place_bg_landscape_big
        )
        // 设置播放
        videoPlayer.setUp(unitData.videoUrl, false, null, null, unitData.unitTitle)
        //设置播放标识
        videoPlayer.setPlayTag("COURSE")
        videoPlayer.titleTextView.visibility = View.GONE //隐藏title
        videoPlayer.backButton.visibility = View.GONE//隐藏返回键
        //设置旋转
        videoPlayer.setRotateViewAuto(false)
        videoPlayer.setLockLand(false)
        videoPlayer.setReleaseWhenLossAudio(false)
        videoPlayer.setShowFullAnimation(true)//打开动画
        //开启触摸控制
        videoPlayer.setIsTouchWiget(true)
        //全屏时不需要锁定
        videoPlayer.setNeedLockFull(false)
        // 开始播放
        videoPlayer.startPlayLogic()
        // 设置播放互动点位
        val unitNoteNode = unitData.unitNoteNode
        if (!unitNoteNode.isNullOrEmpty()) {
            // A TypeToken is needed because List<Int> loses its element type at runtime, so a
            // plain class literal cannot describe it to Gson.
            val intType = object : TypeToken<List<Int>>() {}.type
            noteNodeIds = JsonUtils.fromJson(unitNoteNode, intType)
            // Both branches pass unitData.duration. Without node data the list passed is the
            // current noteNodeIds, which is empty unless it was set earlier.
            videoPlayer.setNodePositions(unitData.duration, noteNodeIds)
        } else {
            videoPlayer.setNodePositions(unitData.duration, noteNodeIds)
        }
        //设置播放回调监听
        videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
            }

            // Reaching the end of the video starts reportUnitView, whose response drives the
            // finish dialogs in the finishUnitData observer.
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                reportUnitView()
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                // A playback failure is only reported to Bugly with the URL; the page stays open
                // and nothing retries.
                CrashReport.postCatchedException(Exception("魔法课程播放失败:url:$url"))
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                super.onEnterFullscreen(url, *objects)
            }
        })
    }

    // 关闭页面
    fun exitPage() {
        // The player is released before finish(); onDestroy calls releasePlayer again when
        // unitData is set.
        releasePlayer()
        finish()
    }

    // 上报是否看完课里视频
    fun reportUnitView() {
        showLoading()
        // Sends {"unitId": ...}, plus "viewSessionId" for type-3 units only, to
        // viewModel.finishUnit.
        val postData: HashMap<String, Any?> = HashMap()
        postData["unitId"] = unitData.unitId
        if (unitData.unitType == 3) {
            postData["viewSessionId"] = unitData.viewSessionId
        }
        viewModel.finishUnit(JsonConverter.toJson(postData))
    }

    // 释放播放器
    fun releasePlayer() {
        val videoPlayer = findViewById<CourseLectureVideo>(R.id.video_player)
        // The callback is cleared right after pausing, so onAutoComplete and onPlayError can no
        // longer fire while the player and GSY's global videos are torn down.
        videoPlayer.onVideoPause()
        videoPlayer.setVideoAllCallBack(null)
        videoPlayer.gsyVideoManager.releaseMediaPlayer()
        videoPlayer.release()
        GSYVideoManager.releaseAllVideos()
    }

    // 展示当前题目
    fun showCurrentTopic() {
        val topicVisibility = findViewById<RelativeLayout>(R.id.rl_course_topic)
        // Returns while the overlay is visible (anything but GONE), so a repeated event cannot
        // rebuild an open question and discard its answers.
        if (topicVisibility.visibility != View.GONE || topics.isEmpty()) {
            return
        }
        // With 2 questions and position 2 after both are answered, this returns and no overlay
        // appears.
        if (currentTopicPosition < 0 || currentTopicPosition >= topics.size) {
            return
        }
        val btnConfirm = findViewById<AppCompatButton>(R.id.btn_topic_confirm)
        // The label is reset so the confirm button submits again for this new question.
        btnConfirm.text = "确定"
        val currentTopic = topics[currentTopicPosition]
        val topicContent = findViewById<RelativeLayout>(R.id.rl_course_topic)
        topicContent.visibility = View.VISIBLE
        val rvTopic = findViewById<RecyclerView>(R.id.rv_course_topic)
        rvTopic.layoutManager = LinearLayoutManager(this)
        val tvTopicTitle = findViewById<AppCompatTextView>(R.id.tv_topic_title)
        tvTopicTitle.text = currentTopic.exerciseTitle

        topicContents.clear()
        val listType = object : TypeToken<List<CourseTopicContent>>() {}.type
        // exerciseContent is a JSON array of CourseTopicContent; its items are copied into the
        // shared topicContents list rather than replacing it.
        val list: ArrayList<CourseTopicContent> =
            JsonUtils.fromJson(currentTopic.exerciseContent, listType)
        topicContents.addAll(list)
        // exerciseType 1 gets the true/false adapter, and every other type gets the
        // multiple-choice adapter.
        if (currentTopic.exerciseType == 1) {
            val adapterTf = JudgmentQuestionsAdapter(this, topicContents)
            rvTopic.adapter = adapterTf
        } else {
            val adapterMult = MultipleChoiceQuestionsAdapter(this, topicContents)
            rvTopic.adapter = adapterMult
        }
    }

    // 展示答案
    fun revealAnswers() {
        if (topics.isEmpty()) {
            return
        }
        if (currentTopicPosition < 0 || currentTopicPosition >= topics.size) {
            return
        }
        val currentTopic = topics[currentTopicPosition]
        // Non-type-2 questions: every item is disabled, and each answered item (state not 0) is
        // set to state 3. Type 2 questions: every item is disabled, and an option becomes state 2
        // if it was selected (state 1) or if its selection equals content.right.
        if (currentTopic.exerciseType != 2) {
            for (content in topicContents) {
                content.isDisable = true
                if (content.state != 0) {
                    content.state = 3
                }
            }
        } else {
            for (content in topicContents) {
                content.isDisable = true
                for (option in content.options) {
                    if (option.state == 1) {
                        option.state = 2
                    }
                    if (option.selection == content.right) {
                        option.state = 2
                    }
                }
            }
        }
        val rvTopic = findViewById<RecyclerView>(R.id.rv_course_topic)
        // Items are changed in place, so a full refresh of whichever adapter is attached is enough
        // to redraw them.
        rvTopic.adapter?.notifyDataSetChanged()
    }

    // 获取答案，提交
    fun submitAnswers() {
        if (topics.isEmpty()) {
            return
        }
        if (currentTopicPosition < 0 || currentTopicPosition >= topics.size) {
            return
        }
        val currentTopic = topics[currentTopicPosition]
        // 组装答案
        val postData: HashMap<String, Any?> = HashMap()
        postData["unitId"] = unitData.unitId
        postData["viewSessionId"] = unitData.viewSessionId
        postData["exerciseId"] = currentTopic.exerciseId
        val answers = ArrayList<CourseTopicAnswerData>()
        // For true/false questions, state 1 is recorded as answer "T" and state 2 as "F". Each is
        // marked 1 when it equals content.right and 0 otherwise. Items with state 0 or any other
        // value add nothing.
        if (currentTopic.exerciseType == 1) {// 判断题
            for (content in topicContents) {
                if (content.state != 0) {// 说明这题有做
                    val isCorrect =
                        if (content.state == 1) {// 是对的
                            "T" == content.right
                        } else if (content.state == 2){// 是错的
                            "F" == content.right
                        } else {
                            continue
                        }
                    val answerItem = if (content.state == 1) {
                        CourseTopicAnswerData("T", if (isCorrect) 1 else 0)
                    } else {
                        CourseTopicAnswerData("F", if (isCorrect) 1 else 0)
                    }
                    answers.add(answerItem)
                }
            }
            // Every item must be answered. For example, 3 statements with 2 answered gives 2
            // answers against 3 items, so a toast is shown and nothing is sent.
            if (answers.size != topicContents.size) {
                ToastCompat.makeText(this, "请做完全部题目再进行提交", Toast.LENGTH_SHORT).show()
                return
            }
            // 提交答案
            showLoading(true, "提交答案...")
            // The payload carries unitId, viewSessionId, exerciseId and the answer list; the
            // submitResult observer handles the reply.
            postData["answers"] = answers
            viewModel.submitUnit(JsonConverter.toJson(postData))
        } else {
            for (content in topicContents) {
                for (option in content.options) {
                    // Every option with state 1 adds one answer, so the count check below only
                    // passes when the number of selected options equals the number of items. For
                    // example, 2 items with 3 selected options is rejected.
                    if (option.state == 1) { // 说明 选过
                        if (option.selection == content.right) { // 答案是正确的
                            answers.add(CourseTopicAnswerData(option.selection, 1))
                        } else {// 答案是错误的
                            answers.add(CourseTopicAnswerData(option.selection, 0))
                        }
                    }
                }
            }
            if (answers.size != topicContents.size) {
                ToastCompat.makeText(this, "请做完全部题目再进行提交", Toast.LENGTH_SHORT).show()
                return
            }
            // 提交答案
            showLoading(true, "提交答案...")
            postData["answers"] = answers
            viewModel.submitUnit(JsonConverter.toJson(postData))
        }
    }

    override fun onBackPressed() {
        val topicVisibility = findViewById<RelativeLayout>(R.id.rl_course_topic)
        // Hiding the overlay does not keep the user on the page: exitPage runs every time back is
        // pressed.
        if (topicVisibility.visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.rl_course_topic).visibility = View.GONE
        }
        exitPage()
    }

    override fun onDestroy() {
        // 课程信息异常时页面直接关闭，unitData 未初始化
        if (::unitData.isInitialized) {
            // "1001" closes the "1000" entry event from initData.
            AnalyticsTracker.trackModuleEvent(
                "1001",
                "KC",
                unitData.unitId.toString(),
                unitData.prefix
            )
            releasePlayer()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        val videoPlayer = findViewById<CourseLectureVideo>(R.id.video_player)
        // Pauses on every pause; onResume decides whether playback comes back.
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        val videoPlayer = findViewById<CourseLectureVideo>(R.id.video_player)
        // Playback resumes only while no question is open, so returning to the app with a question
        // showing leaves the video paused until the overlay is closed.
        if (findViewById<RelativeLayout>(R.id.rl_course_topic).visibility == View.GONE) {
            videoPlayer.onVideoResume(true)
        }
    }

    override fun getPageName(): String = "课程视频页面"
}
