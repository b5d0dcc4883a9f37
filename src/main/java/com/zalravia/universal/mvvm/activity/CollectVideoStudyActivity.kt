/*
 * Plays one collected video clip and shows its Chinese line, English subtitle and two English
 * answer strings, turning each English word into a tappable tag that fetches a translation.
 * observeViewModel parses the "videoInfo" intent extra, starts the player and fills three
 * TagFlowLayouts. Each tag tap is debounced, highlighted, stripped to letters and apostrophes and
 * sent to viewModel.translateWord. The LiveData result opens a bottom dialog that clears the
 * highlight when dismissed. lastClickTime is shared by all tag listeners, and lastTappedView links
 * a tap to its dialog. Speed buttons change the playback rate, and the back arrow, back press and
 * destroy all release the player.
 */
package com.zalravia.universal.mvvm.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.common.widget.flowlayout.TagFlowLayout
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectVideoStudyModel
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.VideoAnswerViewModel
import com.zalravia.common.widget.video.EmptyControlVideo

import unnamed.DimenUtil
import unnamed.JsonUtils
import unnamed.LearningModeStore
import unnamed.StatusBarUtil
import unnamed.UserSession
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.ViewUtils

/**
 * Loading the data, the player and the observers happens in observeViewModel, not initView.
 */
class CollectVideoStudyActivity : CommonVMActivity<VideoAnswerViewModel>() {

    /**
     * Both fonts are assigned at the start of observeViewModel, before any tag adapter is built,
     * because each adapter's getView reads them.
     */
    lateinit var answerFont: Typeface
    lateinit var subtitleFont: Typeface
    /**
     * Starts true and is cleared by the first onPrepared callback, so only that first callback
     * reveals rl_video_control.
     */
    var controlPanelVisible = true
    /**
     * getView appends every tag TextView it builds, so these lists grow with each view the flow
     * layouts create.
     */
    val answerViewsA = ArrayList<TextView>()
    val answerViewsB = ArrayList<TextView>()
    /**
     * All three tag listeners share this timestamp, so a tap on one flow layout also blocks a tap
     * on another within the window. Its starting value of 0 lets the first tap through.
     */
    private var lastClickTime: Long = 0
    private var selectedAnswerView: View? = null
    /**
     * Set on every accepted tap and read when the translation dialog closes, to clear that tag's
     * highlight.
     */
    private var lastTappedView: View? = null
    private var videoInfo: CollectVideoStudyModel.CollectVideoInfo? = null
    /**
     * Read by both collect handlers. While it is null, those handlers only show their toast.
     */
    private var currentWord: UnitWordsTab? = null


    override fun getLayoutId(): Int = R.layout.activity_collect_video_study

    override fun getPageName(): String = "视频学收藏详情界面"

    /**
     * If the extra is missing or empty, or parsing yields null, the player and texts stay unset,
     * but the three observers are still registered.
     */
    override fun observeViewModel() {
        answerFont = Typeface.createFromAsset(getResources().assets, "inter_medium.otf")
        subtitleFont = Typeface.createFromAsset(getResources().assets, "inter_semibold.otf")
        val json = intent.getStringExtra("videoInfo")
        if (json != null && json.length > 0) {
            videoInfo = JsonUtils.fromJson(json, CollectVideoStudyModel.CollectVideoInfo::class.java)
            videoInfo?.let { setupVideoPlayer(it) }
        }

        viewModel.collectWordResult.observe(this) { onWordCollectResult(it) }
        viewModel.markResult.observe(this) { onCancelCollectResult(it) }
        viewModel.getWordsTranslateLiveData().observe(this) { onWordTranslateResult(it) }
    }

    /**
     * The status bar and the navigation bar get the same dark colour.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val color = Color.parseColor("#2d2d2d")
        StatusBarUtil.setStatusBarColor(this, color, false)
        getWindow().setNavigationBarColor(color)

        findViewById<AppCompatImageView>(R.id.iv_video_study_back).setOnClickListener { onBackClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_speed_low).setOnClickListener { onSpeedLowClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_retry).setOnClickListener { onRetryClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_speed_quick).setOnClickListener { onSpeedQuickClick(it) }
    }

    /**
     * The stored learning mode is written only when it is not already 4. The player is set up and
     * started before the callback is attached and before the texts are bound.
     */
    private fun setupVideoPlayer(info: CollectVideoStudyModel.CollectVideoInfo) {
        val mode = LearningModeStore.getMode()
        if (mode != 4) {
            LearningModeStore.setMode(4)
        }

        findViewById<EmptyControlVideo>(R.id.video_player).setUp(info.videoUrl, true, "视频学收藏")
        findViewById<EmptyControlVideo>(R.id.video_player).setNeedOrientationUtils(false)
        findViewById<EmptyControlVideo>(R.id.video_player).startPlayLogic()
        findViewById<EmptyControlVideo>(R.id.video_player).setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                // The first call reveals the control panel, later ones the speed controls
                if (controlPanelVisible) {
                    controlPanelVisible = false
                    findViewById<RelativeLayout>(R.id.rl_video_control).setVisibility(View.VISIBLE)
                } else {
                    findViewById<LinearLayoutCompat>(R.id.ll_speed_control).setVisibility(View.VISIBLE)
                }
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
            }
        })

        bindVideoInfo(info)
    }

    /**
     * The Chinese text goes straight into a TextView. The English subtitle and both answers are
     * split into word tags.
     */
    private fun bindVideoInfo(info: CollectVideoStudyModel.CollectVideoInfo) {
        findViewById<AppCompatTextView>(R.id.tv_video_study_subtitle_chines).setText(info.cntext)
        populateSubtitle(info.entext)
        populateAnswerA(info.enAnswer)
        populateAnswerB(info.enAnswerBlur)
    }

    private fun populateAnswerA(answer: String) {
        val tags = answer.split(" ".toRegex()).toTypedArray()
        findViewById<TagFlowLayout>(R.id.tf_answer_a).setAdapter(object : com.zalravia.common.widget.flowlayout.TagAdapter<String>(tags) {
            override fun getView(parent: com.zalravia.common.widget.flowlayout.FlowLayout, i: Int, s: String?): View {
                // Each tag gets only a 3 dp left margin.
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(DimenUtil.dpToPx(parent.context, 3), 0, 0, 0)
                val tv = TextView(parent.context)
                tv.setLayoutParams(params)
                tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
                tv.setTextSize(12.0f)
                tv.setTypeface(answerFont)
                tv.setText(s)
                answerViewsA.add(tv)
                return tv
            }
        })
        // The lambda always returns false, whatever the handler returns.
        findViewById<TagFlowLayout>(R.id.tf_answer_a).setOnTagClickListener { view, position, parent ->
            onAnswerTagClickA(tags, view, position, parent)
            false
        }
    }

    /**
     * Same as populateAnswerA but fed the enAnswerBlur string, drawn in tf_answer_b and collected
     * in answerViewsB.
     */
    private fun populateAnswerB(answer: String) {
        val tags = answer.split(" ".toRegex()).toTypedArray()
        findViewById<TagFlowLayout>(R.id.tf_answer_b).setAdapter(object : com.zalravia.common.widget.flowlayout.TagAdapter<String>(tags) {
            override fun getView(parent: com.zalravia.common.widget.flowlayout.FlowLayout, i: Int, s: String?): View {
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(DimenUtil.dpToPx(parent.context, 3), 0, 0, 0)
                val tv = TextView(parent.context)
                tv.setLayoutParams(params)
                tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
                tv.setTextSize(12.0f)
                tv.setTypeface(answerFont)
                tv.setText(s)
                answerViewsB.add(tv)
                return tv
            }
        })
        findViewById<TagFlowLayout>(R.id.tf_answer_b).setOnTagClickListener { view, position, parent ->
            onAnswerTagClickB(tags, view, position, parent)
            false
        }
    }

    /**
     * Subtitle tags use 14 sp text and the semibold font, against 12 sp for the answer tags.
     */
    private fun populateSubtitle(subtitle: String) {
        val tags = subtitle.split(" ".toRegex()).toTypedArray()
        findViewById<TagFlowLayout>(R.id.tf_subtitle).setAdapter(object : com.zalravia.common.widget.flowlayout.TagAdapter<String>(tags) {
            override fun getView(parent: com.zalravia.common.widget.flowlayout.FlowLayout, i: Int, s: String?): View {
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(DimenUtil.dpToPx(parent.context, 3), 0, 0, 0)
                val tv = TextView(parent.context)
                tv.setLayoutParams(params)
                tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
                tv.setTextSize(14.0f)
                tv.setTypeface(subtitleFont)
                tv.setText(s)
                answerViewsA.add(tv)
                return tv
            }
        })
        findViewById<TagFlowLayout>(R.id.tf_subtitle).setOnTagClickListener { view, position, parent ->
            onSubtitleTagClick(tags, view, position, parent)
            false
        }
    }

    /**
     * A tap passes the debounce only if more than 500 ms have passed. With lastClickTime at 1000,
     * a tap at 1400 is ignored and one at 1600 passes. After the timestamp is updated, the word is
     * highlighted and looked up only when neither answer container is clickable.
     */
    private fun onAnswerTagClickA(tags: Array<String>, view: View, position: Int, parent: com.zalravia.common.widget.flowlayout.FlowLayout): Boolean {
        // Ignore taps that follow the previous one within 500 ms
        if (System.currentTimeMillis() - lastClickTime <= 500L) return false
        lastClickTime = System.currentTimeMillis()
        if (!findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable() && !findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable()) {
            selectedAnswerView = view
            selectedAnswerView?.setBackgroundResource(R.drawable.yellow_bg)
            val word = tags[position]
            onWordTapped(word, view)
        }
        return false
    }

    /**
     * Same as onAnswerTagClickA. The two clickable checks are written in the other order, with the
     * same result.
     */
    private fun onAnswerTagClickB(tags: Array<String>, view: View, position: Int, parent: com.zalravia.common.widget.flowlayout.FlowLayout): Boolean {
        if (System.currentTimeMillis() - lastClickTime <= 500L) return false
        lastClickTime = System.currentTimeMillis()
        if (!findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable() && !findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable()) {
            selectedAnswerView = view
            selectedAnswerView?.setBackgroundResource(R.drawable.yellow_bg)
            val word = tags[position]
            onWordTapped(word, view)
        }
        return false
    }

    /**
     * Subtitle taps have the debounce but no clickable gate, so they always reach onWordTapped
     * once 500 ms have passed.
     */
    private fun onSubtitleTagClick(tags: Array<String>, view: View, position: Int, parent: com.zalravia.common.widget.flowlayout.FlowLayout): Boolean {
        if (System.currentTimeMillis() - lastClickTime <= 500L) return false
        lastClickTime = System.currentTimeMillis()
        selectedAnswerView = view
        selectedAnswerView?.setBackgroundResource(R.drawable.yellow_bg)
        val word = tags[position]
        onWordTapped(word, view)
        return false
    }

    /**
     * A token made only of ASCII letters is passed unchanged, for example "Hello". Any other token
     * is rebuilt from its ASCII letters and apostrophes, so "don't," becomes "don't" and "café"
     * becomes "caf". A token with neither, such as "42", yields an empty string, which is still
     * passed on.
     */
    private fun onWordTapped(word: String, view: View) {
        lastTappedView = view
        if (word.matches("[a-zA-Z]+".toRegex())) {
            speakWord(word)
        } else {
            // Keep only letters and apostrophes
            val chars = word.toCharArray()
            var cleanWord = ""
            for (ch in chars) {
                if (ch.toString().matches("[a-zA-Z]+".toRegex())) {
                    cleanWord += ch
                } else if (ch.toString() == "'") {
                    cleanWord += ch
                }
            }
            speakWord(cleanWord)
        }
    }

    /**
     * Passes straight through to speakText, which only requests a translation. The result comes
     * back through the getWordsTranslateLiveData observer.
     */
    private fun speakWord(word: String) {
        speakText(word)
    }

    private fun speakText(text: String) {
        viewModel.translateWord(text)
    }

    /**
     * Each result opens a new dialog. On dismiss, the dismissCallback resets lastTappedView to a
     * transparent background, undoing the yellow_bg set on tap.
     */
    private fun onWordTranslateResult(data: WordsTranslateData) {
        val dialog = WordTranslateBottomFragmentDialog.Factory.newInstance(data)
        dialog.show(getSupportFragmentManager(), "wordTranslateDialog")
        dialog.dismissCallback = {
            lastTappedView?.setBackground(ColorDrawable(0))
        }
    }

    /**
     * On success, currentWord is stored locally if it is set. The toast is shown whenever the
     * response succeeds.
     */
    private fun onWordCollectResult(response: CommonResponse<*>) {
        if (response.isSuccess) {
            currentWord?.let { UserSession.saveWord(it) }
            ViewUtils.showSystemToast("单词收藏成功")
        }
    }

    /**
     * Deletes the local rows matching both the word's wordNo and the current user number. The
     * delete is skipped when wordNo is null or empty, but the toast still appears.
     */
    private fun onCancelCollectResult(response: CommonResponse<*>) {
        if (response.isSuccess) {
            currentWord?.let {
                if (!it.wordNo.isNullOrEmpty()) {
                    UserSession.delete(UnitWordsTab::class.java, "wordNo = ? and userNo = ? ", it.wordNo, UserSession.getUserNo())
                }
            }
            ViewUtils.showSystemToast("取消收藏单词成功")
        }
    }

    /**
     * The player is released before finish so playback stops at once.
     */
    private fun onBackClick(view: View) {
        releaseVideo()
        finish()
    }

    private fun onSpeedLowClick(view: View) {
        applyPlaybackSpeed(0.8f)
    }

    /**
     * The three buttons call applyPlaybackSpeed with 0.8, 1.0 and 1.3. Retry only resets the rate
     * to 1.0.
     */
    private fun onRetryClick(view: View) {
        applyPlaybackSpeed(1.0f)
    }

    private fun onSpeedQuickClick(view: View) {
        applyPlaybackSpeed(1.3f)
    }

    /**
     * A snapshot is requested before release so the last frame can be shown in
     * iv_shot_video_complete. Any exception from that request is discarded, so release always
     * runs. Clearing the callback stops later onPrepared calls from touching the views.
     */
    private fun releaseVideo() {
        try {
            findViewById<EmptyControlVideo>(R.id.video_player).taskShotPic { bitmap -> onBitmapCaptured(bitmap) }
        } catch (e: Exception) {
        }
        findViewById<EmptyControlVideo>(R.id.video_player).release()
        findViewById<EmptyControlVideo>(R.id.video_player).setVideoAllCallBack(null)
    }

    private fun onBitmapCaptured(bitmap: Bitmap) {
        findViewById<AppCompatImageView>(R.id.iv_shot_video_complete).setImageBitmap(bitmap)
        findViewById<AppCompatImageView>(R.id.iv_shot_video_complete).setVisibility(View.VISIBLE)
    }

    /**
     * INVISIBLE keeps the panel's layout space. A later onPrepared call makes it visible again.
     */
    private fun applyPlaybackSpeed(speed: Float) {
        findViewById<EmptyControlVideo>(R.id.video_player).setSpeed(speed, false)
        findViewById<LinearLayoutCompat>(R.id.ll_speed_control).setVisibility(View.INVISIBLE)
    }

    /**
     * Releases the player before the default back handling closes the activity.
     */
    override fun onBackPressed() {
        releaseVideo()
        super.onBackPressed()
    }

    /**
     * Pauses and resumes the player in step with the activity lifecycle.
     */
    override fun onPause() {
        super.onPause()
        findViewById<EmptyControlVideo>(R.id.video_player).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<EmptyControlVideo>(R.id.video_player).onVideoResume()
    }

    /**
     * The player is released and its callback cleared before the superclass teardown. This also
     * runs after releaseVideo has already done the same on the back paths.
     */
    override fun onDestroy() {
        findViewById<EmptyControlVideo>(R.id.video_player).release()
        findViewById<EmptyControlVideo>(R.id.video_player).setVideoAllCallBack(null)
        super.onDestroy()
    }
}
