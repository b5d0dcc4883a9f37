/*
 * Plays a single word-example video in landscape, with the subtitle shown as tappable word tags.
 * initData decodes a JSON WordDetailsVideoInfo from the intent, fills the word, pronunciation,
 * translation and subtitle views, and starts the player under the tag "word_play". Tapping a tag
 * highlights it and opens a word popup through WordPopWindowManager. Speed buttons change the
 * playback rate. Lifecycle callbacks pause and resume the player, and onDestroy closes the popup
 * and releases the player registered as "word_play".
 */
package com.zalravia.longvideo.ui.word

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.bean.WordDetailsVideoInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.ActivityLandWordPlayBinding
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.VideoSettings
import unnamed.AppInfo
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.PlayerRegistry
import unnamed.DimenUtil
import unnamed.ToastUtils
import unnamed.WordPopWindowManager
import unnamed.bindClick

@Route(path = "/longVideo/wordPlay")
class LandWordPlayActivity : BaseActivity<ActivityLandWordPlayBinding, CommonViewModel>() {

    /**
     * Read by WordTagAdapter to pick the tag colour; while null, initData leaves every view
     * untouched and never sets up the player.
     */
    var videoInfo: WordDetailsVideoInfo? = null
        private set
    /**
     * Assigned in initData before setupTags creates the adapter, whose getView reads it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var subtitleFont: Typeface
    /**
     * Time of the last accepted tag tap, so taps within 500 ms of it are ignored.
     */
    private var lastClickTime = 0L
    private val autoPlayEnabled = true

    override fun createViewBinding(): ActivityLandWordPlayBinding  = ActivityLandWordPlayBinding.inflate(layoutInflater)
    private var speedIndex = 2

    override fun initData() {
        val json = IntentExtras.getStringExtra(intent, "videoInfo")
        videoInfo = JsonUtils.fromJson(json, WordDetailsVideoInfo::class.java)
        // Loaded once here and shared by every subtitle tag view.
        val typeface = Typeface.createFromAsset(resources.assets, "inter_semibold.otf")
        subtitleFont = typeface
        videoInfo?.let { videoInfo ->
            if (!videoInfo.entext.isNullOrEmpty()) {
                videoInfo.entext?.let {
                    setupTags(it)
                }
            }
            viewBinding.tvChineseSubtitle.text = videoInfo.cntext
            if (!videoInfo.word.isNullOrEmpty()) {
                viewBinding.tvWord.text = videoInfo.word
            }
            // The UK pronunciation wins and the US one is used only when the UK one is empty, e.g.
            // ukphone "ˈæpl" shows "/ˈæpl/"; when both are empty the view keeps its layout text.
            if (!videoInfo.ukphone.isNullOrEmpty()) {
                viewBinding.tvWordPronunciation.text = "/" + videoInfo.ukphone + "/"
            } else if (!videoInfo.usphone.isNullOrEmpty()) {
                viewBinding.tvWordPronunciation.text = "/" + videoInfo.usphone + "/"
            }
            if (!videoInfo.trans.isNullOrEmpty()) {
                // Only the first translation entry's Chinese meaning is shown; a null tranCn
                // becomes an empty string.
                viewBinding.tvWordParaphrase.text = videoInfo.trans?.firstOrNull()?.tranCn.orEmpty()
            }
            viewBinding.videoPlayer.playTag = "word_play"
            // The shared counter is incremented before it is assigned, so each opened player gets
            // a new position.
            viewBinding.videoPlayer.playPosition = ++AppInfo.playPosition
            viewBinding.videoPlayer.setUp(videoInfo.videoUrl, true, "收藏")
            viewBinding.videoPlayer.setNeedOrientationUtils(false)
            viewBinding.videoPlayer.setReleaseWhenLossAudio(false)
            //启动播放器
            viewBinding.videoPlayer.startPlayLogic()
            // onPrepared reveals the collect control that setSpeed hides; play errors show a toast
            // instead.
            viewBinding.videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    viewBinding.llCollectControlVideo.visibility = View.VISIBLE
                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    ToastUtils.show(getString(R.string.video_play_error))
                }
            })
        }
    }

    override fun initView() {
        viewBinding.ivWordPlayBack.bindClick {
            finish()
        }
        viewBinding.ivWordSpeedLow.bindClick(500, false){
            setSpeed(0.8f)
        }
        // This button restores normal 1.0 speed; it does not restart the video.
        viewBinding.ivWordReplay.bindClick(500, false){
            setSpeed(1.0f)
        }
        viewBinding.ivWordSpeedQuick.bindClick(500, false){
            setSpeed(1.3f)
        }
        // Sets the global learning-language setting to 4 every time the view is initialised.
        if (VideoSettings.learningLanguage!=4){
            VideoSettings.learningLanguage=4
        }
    }

    // 设置字幕单词标签
    private fun setupTags(videoContent: String) {
        if (!TextUtils.isEmpty(videoContent)) {
            // Splits on single spaces only, so punctuation stays attached ("Hello, world!" gives
            // "Hello," and "world!") and a double space produces an empty tag.
            val subtitleArray = videoContent.split(" ".toRegex()).toTypedArray()
            viewBinding.tbSubtitle.adapter = WordTagAdapter(
                subtitleArray,
                this
            )
            viewBinding.tbSubtitle.setOnTagClickListener { view, position, parent ->
                if (System.currentTimeMillis() - lastClickTime > 500L) {
                    lastClickTime = System.currentTimeMillis()
                    // The yellow background is never cleared, so every tapped tag stays
                    // highlighted.
                    view.setBackgroundResource(R.drawable.yellow_bg)
                    val subtitleText = subtitleArray[position]
                    playWordAudio(subtitleText, view)
                }
                false
            }
        }
    }
    private fun playWordAudio(words: String, view: View) {
        val regex = "[a-zA-Z]+"
        val matches = words.matches(regex.toRegex())
        // A token made only of ASCII letters is shown as it is; anything else is filtered first.
        if (matches) {
            //如果是单词 可以播放音频 文本格式 单词
            WordPopWindowManager.show(this, view, words)
        } else {
            //否则只保留字母和撇号
            val charArray = words.toCharArray()
            var str = ""
            // Keeps only letters and apostrophes, e.g. "don't." becomes "don't"; a token such as
            // "123" becomes an empty string, which is still passed to the popup.
            for (c in charArray) {
                if (c.toString().matches(regex.toRegex())) str += c //字母处理
                else if (c.toString() == "'") str += c //单词缩写处理 保持原格式
            }
            WordPopWindowManager.show(this, view, str)
        }
    }
    private fun setSpeed(playSpeed:Float){
        viewBinding.videoPlayer.setSpeedPlaying(playSpeed, true)
        // The collect control becomes visible again only through the player's onPrepared callback.
        viewBinding.llCollectControlVideo.visibility=View.INVISIBLE
    }
    // 自定义adapter
    private class WordTagAdapter(
        strings: Array<String>,
        private val activity: LandWordPlayActivity
    ) : TagAdapter<String>(strings) {
        /**
         * Builds one tag per subtitle token. The tag is red when the token equals the looked-up
         * word, ignoring case: "Apple" matches "apple", but "apple," with its comma does not.
         */
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.zalravia.common.R.layout.item_subtitle_word, null)
            val tvSubtitleWord: AppCompatTextView = view.findViewById(com.zalravia.common.R.id.tv_subtitle_word)
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            // The 4 dp start margin spaces the tags apart in the flow layout.
            params.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
            tvSubtitleWord.setLayoutParams(params)
            if (!activity.videoInfo?.word.isNullOrEmpty() && t.equals(activity.videoInfo?.word.orEmpty(), true)) {
                tvSubtitleWord.setTextColor(ContextCompat.getColor(parent.context,R.color.red_E23E3E))
            } else {
                tvSubtitleWord.setTextColor(ContextCompat.getColor(parent.context,R.color.white))
            }
            tvSubtitleWord.setTextSize(16f)
            tvSubtitleWord.setTypeface(activity.subtitleFont)
            tvSubtitleWord.text = t
            return tvSubtitleWord
        }


    }

    override fun setViewModelClass(): Class<CommonViewModel> {
        return CommonViewModel::class.java
    }
    override fun onDestroy() {
        // The popup and the player are released before the base class is torn down.
        WordPopWindowManager.dismissPopup()
        PlayerRegistry.release("word_play")
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Keeps playback in step with visibility; onResume continues from the paused point.
        viewBinding.videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.videoPlayer.onVideoResume()
    }
}
