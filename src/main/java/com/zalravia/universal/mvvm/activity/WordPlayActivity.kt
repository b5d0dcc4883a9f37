/*
 * Shows one dictionary word with a short video clip. It reads a JSON-encoded WordDetailsVideoInfo
 * from the "videoInfo" extra, fills the word, phonetic and meaning views, starts the video and
 * splits the English subtitle into tappable word tags. Tapping a tag highlights it, reduces it to
 * letters and apostrophes and asks VideoAnswerViewModel to translate it. The LiveData result opens
 * a bottom-sheet dialog whose dismissal clears the highlight through the shared selectedView. The
 * first video completion reveals the replay controls and later ones reveal the speed bar; leaving
 * by back or onDestroy releases the player after capturing a frame.
 */
package com.zalravia.universal.mvvm.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.common.widget.flowlayout.TagFlowLayout
import com.zalravia.library_model.bean.WordDetailsVideoInfo
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.VideoAnswerViewModel
import com.zalravia.common.widget.video.EmptyMultiControlVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.WordPlayer
import unnamed.DimenUtil
import unnamed.JsonUtils
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.fitStatusBarHeight
import unnamed.getStringExtraOrEmpty
import unnamed.setupStatusBar
import java.net.URLEncoder

/**
 * @describe 词典详情视频页面
 */
@Route(path = "/go/wordDetail")
class WordPlayActivity : CommonVMActivity<VideoAnswerViewModel>() {

    /**
     * Assigned only in setupSubtitleTags, so it stays uninitialised when the "videoInfo" extra is
     * empty.
     */
    private lateinit var wordAdapter: WordTagAdapter

    /**
     * Time of the last accepted tag tap, used for a 500 ms debounce.
     */
    private var lastClickTime = 0L

    /**
     * Tag view currently highlighted; the dialog's dismiss callback resets its background to
     * transparent.
     */
    private var selectedView: View? = null

    /**
     * Created on the first tap of the word title and reused for later taps.
     */
    private var audioPlayer: WordPlayer? = null

    /**
     * The word is UTF-8 URL-encoded and appended, e.g. "don't" becomes "don%27t".
     */
    private val audioUrlPrefix =
        "https://app.example/fz/word/queryWordAudioUrl?word="

    override fun getLayoutId(): Int = R.layout.activity_word_play

    /**
     * True until the first onAutoComplete. That first completion shows rl_video_control, and every
     * later one shows ll_speed_control instead.
     */
    var showVideoControl = true

    /**
     * Also read by WordTagAdapter to colour the tag that equals the word.
     */
    private var wordInfo: WordDetailsVideoInfo? = null

    //字体加载
    lateinit var subtitleFont: Typeface

    override fun getPageName(): String = "词典详情视频播放界面"

    override fun initData() {
        // Loaded before setupVideoPlayer builds the tags, because WordTagAdapter.getView reads
        // this lateinit font.
        subtitleFont = Typeface.createFromAsset(resources.assets, "inter_semibold.otf")
        getStringExtraOrEmpty("videoInfo").let {
            // With an empty extra, no view is filled and the video is never set up, but the
            // translation observer below is still registered.
            if (it.isNotEmpty()) {
                val info = JsonUtils.fromJson(it, WordDetailsVideoInfo::class.java)
                wordInfo = info
                wordInfo?.let {
                    setupVideoPlayer(it)
                    if (!it.word.isNullOrEmpty()){
                        findViewById<AppCompatTextView>(R.id.tv_word).text = it.word
                    }
                    // The UK phonetic wins, and US is used only when UK is null or empty. For
                    // example, ukphone "abc" is shown as "UK /abc/".
                    if (!it.ukphone.isNullOrEmpty()){
                        findViewById<AppCompatTextView>(R.id.tv_word_pronunciation).text = "UK /${it.ukphone}/"
                    }else if (!it.usphone.isNullOrEmpty()){
                        findViewById<AppCompatTextView>(R.id.tv_word_pronunciation).text = "US /${it.usphone}/"
                    }
                    if (!it.trans.isNullOrEmpty()){
                        // Only the first entry's Chinese meaning is shown.
                        findViewById<AppCompatTextView>(R.id.tv_word_Paraphrase).text = it.trans?.firstOrNull()?.tranCn
                    }

                }

            }
        }
        // Every translation result posted by the view model opens a new dialog.
        viewModel.getWordsTranslateLiveData().observe(this) {
            showTranslateDialog(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        findViewById<FrameLayout>(R.id.ll_collect_video_study_title).fitStatusBarHeight()
        window.navigationBarColor = Color.parseColor("#333333")
        // 返回点击
        findViewById<AppCompatImageView>(R.id.iv_video_study_back).setOnClickListener {
            // Releases the player first, so its captured frame covers the view, then waits 300 ms
            // before finishing.
            lifecycleScope.launch(Dispatchers.Main) {
                releasePlayer()
                delay(300)
                finish()
            }
        }
        // 降速
        findViewById<AppCompatImageView>(R.id.iv_speed_low).setOnClickListener {
            // Each speed button applies its rate and hides the speed bar again.
            setPlaySpeed(0.8f)
        }
        // 原速
        findViewById<AppCompatImageView>(R.id.iv_retry).setOnClickListener {
            setPlaySpeed(1f)
        }
        // 加速
        findViewById<AppCompatImageView>(R.id.iv_speed_quick).setOnClickListener {
            setPlaySpeed(1.3f)
        }
        // 单词朗读
        findViewById<AppCompatTextView>(R.id.tv_word).setOnClickListener {
            if (audioPlayer == null){
                audioPlayer = WordPlayer(this)
            }
            // If wordInfo is null, the encoded word is empty and only the prefix is passed.
            audioPlayer?.setCurrentUrl(audioUrlPrefix + URLEncoder.encode(wordInfo?.word ?: "", "UTF-8"))
        }
    }

    private fun setupVideoPlayer(videoInfo: WordDetailsVideoInfo) {
        findViewById<EmptyMultiControlVideo>(R.id.video_word_detail_player).apply {
            setPlayTag("collect")
            setPlayPosition(1)
            setUp(videoInfo.videoUrl, true, "收藏")
            setNeedOrientationUtils(false)
            startPlayLogic()
            setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    if (showVideoControl){
                        showVideoControl = false
                        this@WordPlayActivity.findViewById<RelativeLayout>(R.id.rl_video_control).visibility = View.VISIBLE
                    }else{
                        this@WordPlayActivity.findViewById<LinearLayoutCompat>(R.id.ll_speed_control).visibility = View.VISIBLE
                    }
                }

                override fun onComplete(url: String?, vararg objects: Any?) {
                    super.onComplete(url, *objects)
                }
            })
        }
        // 添加单词标签
        showWordInfo(videoInfo)
    }

    private fun setupSubtitleTags(subtitle: String?) {
        val words = subtitle?.split(" ".toRegex())?.toTypedArray()
        wordAdapter = WordTagAdapter(
            mTags = words,
            activity = this,
            textSize = 14F
        )
        findViewById<TagFlowLayout>(R.id.tf_subtitle).adapter = wordAdapter
        findViewById<TagFlowLayout>(R.id.tf_subtitle).setOnTagClickListener { view, position, _ ->
            if (System.currentTimeMillis() - lastClickTime > 500) {
                lastClickTime = System.currentTimeMillis()
                selectedView = view
                view?.setBackgroundResource(R.drawable.yellow_bg)
                // orEmpty covers a null array, which turns into an empty word that sends no
                // request.
                val clickedWord = words?.get(position).orEmpty()
                onWordTapped(clickedWord, view)
            }
            false
        }
    }

    private fun onWordTapped(word: String, v: View) {
        // Pure-letter words pass through unchanged. Otherwise only letters and apostrophes are
        // kept, e.g. "don't," becomes "don't" and "(hello)" becomes "hello".
        if (word.matches("[a-zA-Z]+".toRegex())) {
            speakWord(word)
        } else {
            var englishPart = ""
            word.toCharArray().forEach {
                val s = it.toString()
                if (s.matches("[a-zA-Z]+".toRegex())) {
                    englishPart += it
                } else if (s == "'"){
                    englishPart += it
                }
            }
            speakWord(englishPart)
        }
    }

    /**
     * Empty words, such as a tag of only punctuation, send no translation request, so no dialog
     * opens and the highlight stays.
     */
    private fun playAudio(word: String?) {
        if ((word ?: "").isNotEmpty()) {
            viewModel.translateWord(word ?: "")
        }
    }

    private fun speakWord(word: String) {
        playAudio(word)
    }

    private fun releasePlayer() {
        findViewById<EmptyMultiControlVideo>(R.id.video_word_detail_player).apply {
            // The captured bitmap is put into iv_shot_video_complete and made visible, so a still
            // image shows in place of the released player.
            taskShotPic {
                this@WordPlayActivity.findViewById<AppCompatImageView>(R.id.iv_shot_video_complete).setImageBitmap(it)
                this@WordPlayActivity.findViewById<AppCompatImageView>(R.id.iv_shot_video_complete).visibility = View.VISIBLE
            }
            release()
            // The callback is cleared after release, so no further completion events reach this
            // activity's views.
            setVideoAllCallBack(null)
        }
    }

    private fun setPlaySpeed(speed: Float) {
        findViewById<EmptyMultiControlVideo>(R.id.video_word_detail_player).setSpeed(speed, false)
        // INVISIBLE keeps the bar's layout space, so the surrounding views do not shift.
        findViewById<LinearLayoutCompat>(R.id.ll_speed_control).visibility = View.INVISIBLE
    }

    private fun showWordInfo(videoInfo: WordDetailsVideoInfo) {
        findViewById<AppCompatTextView>(R.id.tv_video_study_subtitle_chines).text =
            videoInfo.cntext
        // The English subtitle becomes the tappable tags, while the Chinese one is plain text.
        setupSubtitleTags(videoInfo.entext)
    }

    private fun showTranslateDialog(tranInfo: WordsTranslateData) {
        // The dismiss callback is assigned after show and clears whichever tag was highlighted
        // last.
        WordTranslateBottomFragmentDialog.newInstance(tranInfo)
            .apply {
                show(supportFragmentManager, "showWordTranslateDialog")
            }.dismissCallback = {
                selectedView?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            }
    }

    // 自定义字幕Adapter
    class WordTagAdapter(
        mTags: Array<String>?,
        private val activity: WordPlayActivity,
        private val textSize: Float
    ) : TagAdapter<String>(mTags) {
        /**
         * Builds one TextView per tag with a 3 dp left margin. Only a tag exactly equal to the
         * word gets the highlight colour, so "word," stays white.
         */
        override fun getView(parent: FlowLayout, position: Int, tag: String?): View {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            params.setMargins(
                DimenUtil.dp2px(parent.context, 3),
                0,
                0,
                0
            )

            return TextView(parent.context).apply {
                layoutParams = params
                if (tag == activity.wordInfo?.word){
                    setTextColor(
                        ContextCompat.getColor(parent.context, R.color.program_bottom_seek_progress)
                    )
                }else{
                    setTextColor(
                        ContextCompat.getColor(parent.context, R.color.white)
                    )
                }
                // Qualified because TextView has its own textSize property, which would otherwise
                // shadow the adapter's.
                textSize = this@WordTagAdapter.textSize
                typeface = activity.subtitleFont
                text = tag
            }
        }
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, also on paths where the back button
        // already released it.
        releasePlayer()
        super.onDestroy()
    }
}
