/*
 * Plays a lesson video with ExoPlayer and pauses it at set times to show questions, reading tasks,
 * word cards or role-play lines in a shared content container. Once the player is ready, a 20 ms
 * ticker feeds the playback position to onPlaybackProgress, which compares it with the next
 * question or chat start time and with subtitle cue times. Each overlay fragment reports back
 * through a callback that adds its answers to reportQuestions and resumes playback, which restarts
 * the ticker. When playback ends, the collected answers go to the report view model and
 * onCompleteAction runs.
 */
package com.renrabex.video.course.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brioal.selectabletextview.SelectableTextView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Chat
import com.renrabex.video.course.bean.Detail
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportBean
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.viewmodel.LessonDetailViewModel
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.renrabex.video.course.viewmodel.StageStepViewModel
import com.loukwn.stagestepbar.StageStepBar
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.WordsTranslateData
import unnamed.ApiObservable
import unnamed.Disposable
import unnamed.IoScheduler
import unnamed.ErrorLogger
import unnamed.SchedulerProvider
import unnamed.ThrottleAction
import unnamed.ToastUtils
import unnamed.parseDurationMs
import unnamed.setKeepScreenOn
import java.util.concurrent.TimeUnit

/**
 *角色扮演/短剧播放中夹杂阅读问答
 */
class ReadAndRolePlayFragment : CommonVMFragment<CommonViewModel>() {

    /**
     * Read from the arguments in initView; its type field chooses between the question flow and
     * the role-play flow for the rest of the fragment.
     */
    private var detail: Detail? = null
    private var reportBean: SaveReportBean? = null
    /**
     * The one live position ticker; it is disposed whenever playback pauses for an overlay and
     * replaced by startTimer.
     */
    private var intervalDisposable: Disposable? = null
    /**
     * Next entry to trigger, indexing detail.questions in the question flow and detail.chatList in
     * the role-play flow.
     */
    private var questionIndex = 0
    /**
     * Next subtitle cue to show; it only moves forward.
     */
    private var lrcIndex = 0
    private var subtitleMode = DEFAULT
    /**
     * Created in playVideo only when a URL is present, so it stays null after an empty or missing
     * URL.
     */
    private var player: ExoPlayer? = null
    private var lrcMessages: List<LrcBean.MessageBean> = ArrayList()
    /**
     * Cycled by cyclePlaybackSpeed and applied with 1.0f when null.
     */
    private var playbackSpeed: Float? = 1.0f

    private val lessonDetailViewModel by viewModels<LessonDetailViewModel>()

    //答题集合
    private val reportQuestions = mutableListOf<SaveReportQuestion>()

    //报告
    private val shortMovieViewModel by viewModels<ShortMovieStudyReportViewModel>()

    //头部
    private val stageStepViewModel by activityViewModels<StageStepViewModel>()
    override fun getLayoutId(): Int = R.layout.fragment_read_and_role_layout

    override fun initView(view: View) {
        // The safe casts leave detail or reportBean null if an argument is missing or of another
        // type; later code then falls back through its null checks.
        detail = arguments?.getSerializable(DETAIL_KEY) as? Detail
        reportBean = arguments?.getSerializable(REPORT_BEAN_KEY) as? SaveReportBean
        setKeepScreenOn(true)
        mActivity.window.navigationBarColor = Color.BLACK
        if (detail?.type == "rolePlay") {
            // Any roles value other than "roleA", including null, picks roleB's video.
            var videoUrl = when (detail?.roles) {
                "roleA" -> detail?.roleA?.videoUrl
                else -> detail?.roleB?.videoUrl
            }
            playVideo(videoUrl)
        } else {
            playVideo(detail?.videoUrl)
        }
        requireView().findViewById<ImageView>(R.id.readQuestionFragmentBack).setOnClickListener {
            mActivity.finishAfterTransition()
        }
        requireView().findViewById<QMUILinearLayout>(R.id.lesson_video_srt_switch)
            .setOnClickListener {
                toggleSubtitle()
            }
        requireView().findViewById<QMUILinearLayout>(R.id.lesson_video_speed_switch)
            .setOnClickListener {
                cyclePlaybackSpeed()
            }
    }

    override fun initData(bundle: Bundle?) {
        // Only non-empty lists replace the cues, so an empty result keeps the current subtitles;
        // the cue at lrcIndex is shown right away if it is still in range.
        lessonDetailViewModel.lrcMessages.observe(this) { messages ->
            if (messages?.isNotEmpty() == true) {
                lrcMessages = messages
                if (lrcIndex < lrcMessages.size) {
                    updateSubtitleText(lrcIndex)
                }
            }
        }
        stageStepViewModel.stepList.observe(this) { stepList ->
            requireView().findViewById<StageStepBar>(R.id.readQuestionFragmentStageStep)
                .setStageStepConfig(
                    stepList
                )
        }

        stageStepViewModel.stepState.observe(this) { step ->
            requireView().findViewById<StageStepBar>(R.id.readQuestionFragmentStageStep)
                .setCurrentState(step)
        }
        shortMovieViewModel.wordsTranslateLiveData.observe(this) { data ->
            showWordTranslation(data)
        }
    }

    /**
     * Cycles 1.0 to 1.25 to 0.85 and back to 1.0.
     */
    private fun cyclePlaybackSpeed() {
        when (playbackSpeed) {
            1.0f -> playbackSpeed = 1.25f
            1.25f -> playbackSpeed = 0.85f
            0.85f -> playbackSpeed = 1.0f
            2.0f -> playbackSpeed = 0.85f
        }
        player?.setPlaybackSpeed(playbackSpeed ?: 1.0f)
        // Shows 1 instead of the Float 1.0, so normal speed is labelled "1X" while the others read
        // "1.25X" or "0.85X".
        val speedText = if (playbackSpeed == 1.0f) 1 else playbackSpeed
        requireView().findViewById<TextView>(R.id.lesson_video_speed_text).text = "${speedText}X"
    }

    /**
     * Cycles default (both lines shown) to Chinese only, then English only, then back to both,
     * updating the label to match.
     */
    private fun toggleSubtitle() {
        val srtEn = requireView().findViewById<SelectableTextView>(R.id.readQuestionFragmentSrtEn)
        val srtCh = requireView().findViewById<AppCompatTextView>(R.id.readQuestionFragmentSrtCh)
        var msg = ""
        when (subtitleMode) {
            DEFAULT -> {
                subtitleMode = CH
                srtEn.visibility = View.GONE
                srtCh.visibility = View.VISIBLE
                msg = "中文字幕"
            }

            CH -> {
                subtitleMode = EN
                srtEn.visibility = View.VISIBLE
                srtCh.visibility = View.GONE
                msg = "英文字幕"
            }

            EN -> {
                subtitleMode = DEFAULT
                srtEn.visibility = View.VISIBLE
                srtCh.visibility = View.VISIBLE
                msg = "双语字幕"
            }

            else -> {
                msg = "双语字幕"
                srtEn.visibility = View.VISIBLE
                srtCh.visibility = View.VISIBLE
            }
        }
        requireView().findViewById<TextView>(R.id.lesson_video_srt_text).text = msg
    }

    //生词查询的弹窗
    private fun showWordTranslation(data: WordsTranslateData) {
        // Dismissing the dialog clears the word highlight and resumes playback and the ticker,
        // which were stopped by the word click in updateSubtitleText.
        WordTranslateBottomFragmentDialog.newInstance(data).apply {
            show(this@ReadAndRolePlayFragment.childFragmentManager, "bottomWordInfoDialog")
            dismissCallback = {
                this@ReadAndRolePlayFragment.requireView()
                    .findViewById<SelectableTextView>(R.id.readQuestionFragmentSrtEn)
                    .clearSelection()
                resumeVideo()
            }
        }
    }

    //角色扮演
    private fun showRolePlay(chat: Chat?) {
        //隐藏播放器控制栏
        val videoView = requireView().findViewById<PlayerView>(R.id.readQuestionFragmentVideo)
        // Controls stay hidden while the role-play content is shown, so the user cannot resume or
        // seek around it.
        videoView.useController = false
        val fragmentManager = parentFragmentManager
        val rolePlayTransaction = fragmentManager.beginTransaction()
        //先判断当前Fragment是否存在
        val questionFragment =
            fragmentManager.findFragmentByTag(ROLE_PLAY_FRAGMENT_TAG) as? ShortMovieRolePlayFragment
        // An attached role-play fragment with this tag is reused and given the new line; otherwise
        // a new one replaces whatever occupies the content container.
        if (questionFragment != null && questionFragment.isAdded) {
            questionFragment.setChat(chat)
            bindRolePlayFragment(questionFragment)
        } else {
            val roleFragment = ShortMovieRolePlayFragment.newInstance(chat)
            rolePlayTransaction.replace(
                R.id.readQuestionFragmentContent,
                roleFragment,
                ROLE_PLAY_FRAGMENT_TAG
            ).commit()
            bindRolePlayFragment(roleFragment)
        }
    }

    override fun onDestroyView() {
        // The ticker is disposed before the player is released because each tick reads
        // player.currentPosition.
        setKeepScreenOn(false)
        intervalDisposable?.dispose()
        player?.release()
        super.onDestroyView()
    }

    override fun onPause() {
        // Role-play playback keeps running when the fragment is paused; only the question flow
        // pauses here.
        if (detail?.type != "rolePlay") {
            player?.pause()
        }
        super.onPause()
    }

    /**
     * Undoes the changes made when an overlay appears: re-enables word selection, shows the
     * controls, plays and restarts the ticker.
     */
    private fun resumeVideo() {
        view?.findViewById<SelectableTextView>(R.id.readQuestionFragmentSrtEn)
            ?.isEnabled = true
        view?.findViewById<PlayerView>(R.id.readQuestionFragmentVideo)?.useController = true
        player?.play()
        startTimer()
    }

    //展示问题
    private fun showQuestion(question: Question?) {
        // Controls and word selection stay off while an overlay is shown; resumeVideo turns them
        // back on.
        requireView().findViewById<PlayerView>(R.id.readQuestionFragmentVideo).useController = false
        requireView().findViewById<SelectableTextView>(R.id.readQuestionFragmentSrtEn).isEnabled =
            false
        when (question?.type) {
            "1", "5" -> {
                //显示弹窗
                val fragment = ShortMovieStatisticiansAndChoiceFragment.newInstance(question)
                // When an answer comes back, the answer is stored, the fragment is found by its
                // tag and removed, and playback resumes.
                fragment.reportCallback = {
                    //开始继续播放视频
                    reportQuestions.add(it)
                    val fragment: Fragment? = fragment.parentFragmentManager.findFragmentByTag(
                        FRAGMENT_STATISTICIANSANDCHOICEFRAGMENT
                    )
                    removeChildFragment(fragment)
                    resumeVideo()
                }
                val transaction = parentFragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
                transaction.replace(
                    R.id.readQuestionFragmentContent,
                    fragment,
                    FRAGMENT_STATISTICIANSANDCHOICEFRAGMENT
                )
                transaction.commit()
            }

            "7" -> { //阅读
                //显示弹窗
                val transaction = parentFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
                val fragment = ReadAndQuestionsFragment.newInstance(question)
                // Same pattern as the choice overlay, keyed by the "VideoCourseReadFragment" tag.
                fragment.onSaveReport = {
                    reportQuestions.add(it)
                    val fragment: Fragment? = fragment.parentFragmentManager.findFragmentByTag(
                        "VideoCourseReadFragment"
                    )
                    removeChildFragment(fragment)
                    resumeVideo()
                }
                transaction.replace(
                    R.id.readQuestionFragmentContent, fragment,
                    "VideoCourseReadFragment"
                ).commit()
            }

            "9" -> {  //短剧单词卡片
                val transaction = parentFragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
                transaction.replace(
                    R.id.readQuestionFragmentContent,
                    ShortMovieWordsCardShowFragment.newInstance(question),
                    "wordCardShowFragment"
                )
                // commitNow attaches the card at once, so the tag lookup just below finds it.
                transaction.commitNow()
                val fragment: Fragment? = parentFragmentManager.findFragmentByTag(
                    "wordCardShowFragment"
                )
                // The word card adds an empty answer entry without user input, then closes itself
                // after 1200 ms and resumes the video.
                reportQuestions.add(SaveReportQuestion())
                view?.findViewById<SelectableTextView>(R.id.readQuestionFragmentSrtEn)
                    ?.postDelayed({
                        removeChildFragment(fragment)
                        resumeVideo()
                    }, 1200)
            }

            else -> {
                // Unknown or null question types show nothing and resume playback straight away.
                resumeVideo()
            }
        }
    }

    /**
     * A null fragment commits nothing; any exception from the transaction is logged instead of
     * thrown.
     */
    private fun removeChildFragment(fragment: Fragment?) {
        try {
            val transaction = parentFragmentManager.beginTransaction()
            if (fragment != null) {
                transaction.remove(fragment)
                transaction.commit()
            }
        } catch (e: Exception) {
            ErrorLogger.error(e)
        }
    }

    //绑定主要的弹窗
    private fun bindRolePlayFragment(rolePlayFragment: ShortMovieRolePlayFragment?) {
        rolePlayFragment?.onReportUpdated = {
            //保存到总的里面去
            reportQuestions.addAll(it)
            questionIndex++
            //重新恢复播放
            player?.play()
            if (questionIndex < (detail?.chatList?.size ?: 0)) {
                startTimer()
            }
        }
    }

    private fun submitReportBean() {
        // Keeps the id, index and movie id from the incoming report, adds all answers collected so
        // far, and passes 2 when detail.idEnd is true, otherwise 0.
        val submitBean = SaveReportBean(
            reportBean?.id,
            reportBean?.index,
            reportQuestions,
            reportBean?.shortMovieId,
            detail?.type,
            if (detail?.idEnd == true) 2 else 0
        )
        shortMovieViewModel.saveReport(submitBean)
    }

    //设置Srt
    private fun updateSubtitleText(index: Int?) {
        // A null index shows the first cue.
        val message = lrcMessages[index ?: 0]
        //更新字幕
        val en = message.english ?: ""
        val cn = message.chinese ?: ""
        requireView().findViewById<AppCompatTextView>(R.id.readQuestionFragmentSrtCh).text = cn
        requireView().findViewById<SelectableTextView>(R.id.readQuestionFragmentSrtEn).apply {
            text = en
            setSelectTextBackColor(Color.parseColor("#FFA51E"))
            setSelectTextFrontColor(Color.WHITE)
            // The click listener is set again for each cue; a word click pauses playback and the
            // ticker and asks the view model for a translation, which initData observes to open
            // the dialog.
            setOnWordClickListener(object : ThrottleAction() {
                override fun perform(t: String?) {
                    t?.let {
                        //暂停播放
                        player?.pause()
                        intervalDisposable?.dispose()
                        //关闭PlayView的Controller
                        requireView().findViewById<PlayerView>(R.id.readQuestionFragmentVideo)
                            .useController = false
                        //显示翻译卡片
                        shortMovieViewModel.translateWord(it)
                    }
                }
            })
        }
    }

    private fun startTimer() {
        // Any earlier ticker is disposed so that only one ever drives onPlaybackProgress.
        if (intervalDisposable?.isDisposed == false)
            intervalDisposable?.dispose()
        intervalDisposable =
            ApiObservable.interval(20, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ tick -> onPlaybackProgress(player?.currentPosition ?: 0) }, { e ->
                    if (e is Exception) ErrorLogger.error(e)
                })
    }

    private fun playVideo(video: String?) {
        // A null or empty URL shows a toast and leaves player null, so the later player calls do
        // nothing.
        if (video.isNullOrEmpty()) {
            ToastUtils.show("视频源有误，请稍后重试")
            return
        }
        // playWhenReady makes playback start as soon as prepare finishes buffering.
        player = ExoPlayer.Builder(requireContext()).build().apply { playWhenReady = true }
        requireView().findViewById<PlayerView>(R.id.readQuestionFragmentVideo).player = player
        val mediaItem: MediaItem = MediaItem.fromUri(Uri.parse(video))
        player?.setMediaItem(mediaItem)
        player?.prepare()
        // The extra speed and subtitle buttons show and hide together with the player's own
        // controls.
        requireView().findViewById<PlayerView>(R.id.readQuestionFragmentVideo)
            .setControllerVisibilityListener { visibility ->
                requireView().findViewById<LinearLayoutCompat>(R.id.lesson_video_controller_view)
                    .visibility = visibility
            }
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // Runs each time the player becomes ready, for example after rebuffering, so
                    // the ticker restarts; subtitles are loaded only in the question flow.
                    Player.STATE_READY -> {
                        startTimer()
                        if (detail?.type != "rolePlay") {
                            lessonDetailViewModel.loadSubtitles(detail?.srt)
                        }
                    }

                    // Stops the ticker, submits the collected answers and notifies the host.
                    Player.STATE_ENDED -> {
                        // 播放完成
                        intervalDisposable?.dispose()
                        submitReportBean()
                        onCompleteAction.invoke()
                    }
                }
            }
        })
    }

    /**
     * Set by the host to run after the video ends and the report is submitted; by default it does
     * nothing.
     */
    var onCompleteAction: () -> Unit = {}

    //播放的流程和进度
    private fun onPlaybackProgress(ms: Long) {
        var nextQuestion: Question? = null
        var questionIndexSize = 0
        if (detail?.type != "rolePlay") {
            //阅读任务或者问答
            val questions = detail?.questions
            questionIndexSize = questions?.size ?: 0
            // A question triggers once the position reaches its start time; a missing start time
            // gives -1, so that question never triggers and holds up all later ones.
            if (!questions.isNullOrEmpty() && questionIndex < questions.size) {
                nextQuestion = questions[questionIndex]
                val startMs =
                    nextQuestion.startTime?.replace(",", ":")?.parseDurationMs() ?: -1
                if (startMs != -1 && ms >= startMs) {
                    //暂停播放
                    player?.pause()
                    intervalDisposable?.dispose()//定时器
                    showQuestion(nextQuestion)//展示问题答案
                    // Moving past the question here keeps the next tick from showing it a second
                    // time while the overlay is open.
                    questionIndex++
                }
            }
        } else {
            //角色扮演
            val chatList = detail?.chatList
            questionIndexSize = chatList?.size ?: 0
            // getOrNull returns null once every line is used, which gives a -1 start time, so
            // nothing more triggers.
            val nextChatItem = chatList?.getOrNull(questionIndex)//获取对应的字幕
            val startTime =
                if (detail?.roles == "roleA") nextChatItem?.startTimeA else nextChatItem?.startTimeB
            //判断开始时间区间
            val startTimeMs = startTime?.replace(",", ":")?.parseDurationMs() ?: -1
            //判断开始的时间
            if (startTimeMs != -1 && ms >= startTimeMs && questionIndex < questionIndexSize) {
                //开始播放角色扮演
                //设置扮演者显示和隐藏，看筛选状态
                nextChatItem?.isNeedShowRecord = detail?.roles == nextChatItem?.role
                // The user's own line is shown with recording enabled; another role's line is
                // shown only for display.
                showRolePlay(nextChatItem)
                //先显示上一句，然后内容展示完成后才进入下一条
                if (detail?.roles != nextChatItem?.role) {
                    // Another role's line advances the index here and playback goes on, while the
                    // user's own line advances only through the report callback in
                    // bindRolePlayFragment.
                    questionIndex++
                }
                if (detail?.roles == nextChatItem?.role) {
                    //暂停播放，然后调起扮演的内容
                    intervalDisposable?.dispose()
                    player?.pause()
                    // Returning skips the subtitle update, so the cue stays frozen while the user
                    // records.
                    return
                }
            }
        }
        //根据当前播放时间更新字幕
        lrcMessages.subList(lrcIndex, lrcMessages.size).forEach {
            val startTimeMs =
                lrcMessages[lrcIndex].time_start.parseDurationMs()
            if (lrcIndex < lrcMessages.size && ms >= startTimeMs) {
                updateSubtitleText(lrcIndex)
                lrcIndex++
            }
        }
    }

    companion object {
        private const val DEFAULT = "default"
        private const val CH = "Chinese"
        private const val EN = "english"
        private const val DETAIL_KEY = "detail"
        private const val REPORT_BEAN_KEY = "reportBean"
        private const val ROLE_PLAY_FRAGMENT_TAG = "roleFragment"
        private const val FRAGMENT_STATISTICIANSANDCHOICEFRAGMENT = "statisticiansFragment"

        /**
         * Both values travel as Serializable arguments and are read back in initView.
         */
        fun newInstance(detail: Detail?, reportBean: SaveReportBean?) =
            ReadAndRolePlayFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(DETAIL_KEY, detail)
                bundle.putSerializable(REPORT_BEAN_KEY, reportBean)
                arguments = bundle
            }
    }
}
