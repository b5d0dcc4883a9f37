/*
 * Shows a small popup above a tapped word view, loads that word's details from the network, plays
 * its pronunciation and switches the word between collected and not collected. show() stores the
 * activity and word in shared static state, inflates the popup into the lateinit view fields,
 * places it and starts queryWord(). Each request runs from the activity's lifecycleScope and
 * delivers its result on the main thread. updateWord() keeps the result in wordInfo and binds it
 * only while the popup is still showing, so a late reply never touches a dismissed popup.
 * dismissPopup() closes the popup and frees the shared player.
 */
package unnamed

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.github.ybq.android.spinkit.SpinKitView
import com.zalravia.longvideo.R
import com.zalravia.library_model.bean.QueryWordInfo
import com.zalravia.longvideo.dialog.LandWordDetailsDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The activity and the popup views sit in static fields and stay referenced until the next show()
 * replaces them.
 */
@SuppressLint("StaticFieldLeak")
object WordPopWindowManager {

    /**
     * Set by each show(). Every network, playback and click method returns early while it is null
     * or destroyed.
     */
    var activity: AppCompatActivity? = null
        private set
    /**
     * Replaced on every show(). markCollected, markNotCollected and updateWord check isShowing on
     * it before touching views.
     */
    private var popWindow: WordPopWindow? = null
    /**
     * These view fields are assigned only in show(), so calling bindWordInfo before the first
     * show() throws UninitializedPropertyAccessException.
     */
    lateinit var tvWord: TextView
    var word: String? = null
        private set

    lateinit var tvWordPhoneticSymbol: TextView
    lateinit var tvWordExplain: TextView
    lateinit var lottieWorldMedia: LottieAnimationView
    lateinit var ivWordCollectState: AppCompatImageView
    /**
     * Set only by updateWord(). While it is null, onWordMoreClick returns at once and
     * onCollectClick does nothing, because neither "0" nor "1" matches.
     */
    private var wordInfo: QueryWordInfo? = null
    lateinit var skvQueryLoading: SpinKitView
    /**
     * A single shared player. playWord replaces it on each play and dismissPopup releases it.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun show(activity: AppCompatActivity,showView: View,word: String){
        this.activity = activity
        this.word = word
        // Cleared so that clicks cannot act on the previous word's details before the new query
        // returns.
        this.wordInfo = null
        val popWindowView = LayoutInflater.from(activity).inflate(R.layout.pop_word,null)
        lottieWorldMedia = popWindowView.findViewById(R.id.lottie_world_media)
        lottieWorldMedia.setAnimation("volume.json")
        tvWord = popWindowView.findViewById(R.id.tv_word)
        tvWord.text = word
        tvWordPhoneticSymbol = popWindowView.findViewById(R.id.tv_word_phonetic_symbol)
        tvWordExplain = popWindowView.findViewById(R.id.tv_word_explain)
        ivWordCollectState = popWindowView.findViewById(R.id.iv_word_collect_state)
        skvQueryLoading = popWindowView.findViewById(R.id.skv_query_loading)
        // On dismiss, the tapped view's background is set back to transparent.
        popWindow = WordPopWindow.Builder(activity)
            .setOnDismissListener {
                resetShowViewBackground(showView)
            }
            .setContentView(popWindowView)
            .build()
        popWindow?.let {
            // Not focusable, so the popup does not take input focus from the activity beneath it.
            it.popupWindow.isFocusable = false
            // The x offset centres the popup on the view and the y offset lifts it above the view.
            // For example, a 300-wide popup over a 100-wide view gives -(150-50) = -100. A view 40
            // high and a popup 120 high give -160, so the popup's bottom edge meets the view's top
            // edge.
            it.showAsDropDown(showView,-(it.width / 2 - showView.width / 2),-(showView.height + it.height))
        }
        initClickListeners(popWindowView)
        // Runs last, after the popup and its click handlers exist, so the reply can bind into
        // views that are already showing.
        queryWord()
    }

    private fun initClickListeners(popWindowView: View) {
        popWindowView.findViewById<View>(R.id.rl_word).onLimitClick(1000, false) { onWordClick(it) }
        popWindowView.findViewById<View>(R.id.iv_word_more).onLimitClick(1000, false) { onWordMoreClick(it) }
        popWindowView.findViewById<View>(R.id.iv_word_collect_state).onLimitClick(1000, false) { onCollectClick(it) }
    }

    private fun resetShowViewBackground(showView: View) {
        if (activity == null || activity!!.isDestroyed) return
        showView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
    }

    fun bindWordInfo(wordInfo: QueryWordInfo) {
        tvWordExplain.visibility = View.VISIBLE
        tvWordPhoneticSymbol.visibility = View.VISIBLE
        skvQueryLoading.visibility = View.INVISIBLE
        tvWord.text = wordInfo.word
        // With no interpretation, the phonetic line shows the "not included" string and the
        // explanation text is left as the layout set it.
        if (TextUtils.isEmpty(wordInfo.wordInterpretation)) {
            if (activity != null && !activity!!.isDestroyed) {
                tvWordPhoneticSymbol.text = activity?.getString(R.string.no_included_world) ?: ""
            }
        } else {
            tvWordExplain.text = wordInfo.wordInterpretation
            tvWordPhoneticSymbol.text = wordInfo.wordPhoneticSymbol
        }
        // "0" means the word is not collected yet
        if (wordInfo.collected == "0"){
            ivWordCollectState.setBackgroundResource(com.zalravia.library_res.R.drawable.label_word_collect)
        } else{
            ivWordCollectState.setBackgroundResource(com.zalravia.library_res.R.drawable.label_word_collected)
        }
    }

    private fun onWordClick(view: View) {
        playWord()
    }

    private fun onCollectClick(view: View) {
        if (activity == null || activity!!.isDestroyed) return
        // The icon is made unclickable until the reply arrives, which blocks repeated requests. A
        // failure or a successful mark call makes it clickable again.
        if (wordInfo?.collected == "0"){
            saveWord()
            ivWordCollectState.isClickable = false
        } else if (wordInfo?.collected == "1"){
            cancelSaveWord()
            ivWordCollectState.isClickable = false
        }
    }

    private fun onWordMoreClick(view: View) {
        if (activity == null || activity!!.isDestroyed) return
        if (wordInfo == null) return
        // The dialog gets the word returned by the query, not the text originally passed to
        // show().
        val landWordDetailsDialog = LandWordDetailsDialog(activity!!,wordInfo?.word ?: "",com.zalravia.common.R.style.FullScreenDialogStyle)
        landWordDetailsDialog.show()
    }

    private fun cancelSaveWord() {
        if (activity == null || activity!!.isDestroyed) return
        // The body is {"wordNos": [wordNo]}, built from the query result's wordNo. A missing
        // wordNo sends an empty string.
        activity!!.lifecycleScope.launch(
            context = Dispatchers.IO,
            block = {
                val wordNo = wordInfo?.wordNo ?: ""
                val map = HashMap<String, Any>()
                map["wordNos"] = arrayOf(wordNo)
                val jsonObject = JSONObject()
                for ((key, value) in map) {
                    jsonObject[key] = value
                }
                val json = JsonUtils.toJson(map)
                NetworkRequestManager.addTask(
                    NetworkRequestManager.requestQueue.cancelCollectWords(
                        NetworkRequestManager.buildJsonBody(json)
                    )
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe({ response ->
                            if (response.isSuccess) {
                                ToastUtils.show("取消收藏成功")
                                // Updates both the stored flag and the icon, so the next click
                                // sends a collect request.
                                markNotCollected()
                            } else {
                                // A rejected response leaves the state unchanged and only
                                // re-enables the icon.
                                ivWordCollectState.isClickable = true
                            }
                        }, { error ->
                            ivWordCollectState.isClickable = true
                            NetworkRequestManager.handleError(
                                error,
                                "取消保存单词失败"
                            )
                        })
                )
            }
        )
    }

    /**
     * The body is {"word": word}, using the text given to show(), or an empty string if it is
     * null.
     */
    private fun queryWord() {
        if (activity == null || activity!!.isDestroyed) return
        activity!!.lifecycleScope.launch(
            context = Dispatchers.IO,
            block = {
                val map: HashMap<String, String> = HashMap()
                map["word"] = word ?: ""
                NetworkRequestManager.addTask(
                    NetworkRequestManager.requestQueue.queryWord(
                        NetworkRequestManager.buildJsonBody(JsonConverter.toJson(map))
                    ).observeOn(SchedulerProvider.mainThread())
                        .subscribe({ response ->
                            if (response.isSuccess) {
                                // A successful response with no data is ignored, so the popup is
                                // never bound with details.
                                response.datas?.let {
                                    updateWord(it)
                                }
                            }
                        }, { error ->
                            NetworkRequestManager.handleError(
                                error,
                                "保存单词失败"
                            )
                        })
                )
            }
        )
    }

    /**
     * Unlike cancelSaveWord, this sends the word text rather than wordNo.
     */
    private fun saveWord() {
        if (activity == null || activity!!.isDestroyed) return
        activity!!.lifecycleScope.launch(
            context = Dispatchers.IO,
            block = {
                val map: HashMap<String, String> = HashMap()
                map["word"] = word ?: ""
                NetworkRequestManager.addTask(
                    NetworkRequestManager.requestQueue.collectWord(
                        NetworkRequestManager.buildJsonBody(JsonConverter.toJson(map))
                    ).observeOn(SchedulerProvider.mainThread())
                        .subscribe({ response ->
                            if (response.isSuccess) {
                                ToastUtils.show("收藏成功")
                                markCollected()
                            } else {
                                ivWordCollectState.isClickable = true
                            }
                        }, { error ->
                            ivWordCollectState.isClickable = true
                            NetworkRequestManager.handleError(
                                error,
                                "保存单词失败"
                            )
                        })
                )
            }
        )
    }

    private fun markCollected() {
        if (activity == null || activity!!.isDestroyed) return
        // The flag is stored even if the popup has closed. The icon is only touched while the
        // popup is still showing.
        wordInfo?.collected = "1"
        if (popWindow == null || !popWindow!!.popupWindow.isShowing) return
        ivWordCollectState.setBackgroundResource(com.zalravia.library_res.R.drawable.label_word_collected)
        ivWordCollectState.isClickable = true
    }

    private fun markNotCollected() {
        if (activity == null || activity!!.isDestroyed) return
        wordInfo?.collected = "0"
        if (popWindow == null || !popWindow!!.popupWindow.isShowing) return
        ivWordCollectState.setBackgroundResource(com.zalravia.library_res.R.drawable.label_word_collect)
        ivWordCollectState.isClickable = true
    }

    fun dismissPopup() {
        // The player is released and set to null, so the next playWord creates a fresh one instead
        // of reusing a released player.
        popWindow?.popupWindow?.dismiss()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Stopping also resets the progress to 0, so the volume icon returns to its first frame rather
     * than freezing mid-animation.
     */
    private fun setPlaying(playing: Boolean) {
        if (playing) {
            lottieWorldMedia.playAnimation()
        } else {
            lottieWorldMedia.cancelAnimation()
            lottieWorldMedia.progress = 0f
        }
    }

    private fun playWord() {
        if (activity == null || activity!!.isDestroyed) return
        // The animation starts at once on the calling thread, before the audio is fetched on IO.
        setPlaying(true)
        activity!!.lifecycleScope.launch(
            context = Dispatchers.IO,
            block = {
                try {
                    // A stored audio URL wins; otherwise the URL is built from the dictionary voice URL plus
                    // the word.
                    val url = if (!TextUtils.isEmpty(wordInfo?.wordAudioUrl)) {
                        wordInfo?.wordAudioUrl
                    } else {
                        // Before the query returns, wordInfo is null, so the word passed to show()
                        // is used for the URL.
                        ApiConfig.instance.dictVoiceUrl + (wordInfo?.word ?: word)
                    }
                    // Any earlier player is stopped if it is playing and then released before a
                    // new one is created, so only one player exists at a time. MediaPlayer.create
                    // returns null when it cannot prepare the URL.
                    mediaPlayer = if (mediaPlayer == null) {
                        MediaPlayer.create(activity, Uri.parse(url))
                    } else if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.stop()
                        mediaPlayer!!.release()
                        MediaPlayer.create(activity, Uri.parse(url))
                    } else {
                        mediaPlayer!!.release()
                        MediaPlayer.create(activity, Uri.parse(url))
                    }
                    mediaPlayer?.start()
                    // Runs on the main thread. A null player means creation failed, so the
                    // animation is stopped straight away. Otherwise the completion listener stops
                    // it when playback ends.
                    launch(context = Dispatchers.Main, block = {
                        if (mediaPlayer == null) setPlaying(false)
                        mediaPlayer?.setOnCompletionListener {
                            if (activity == null || activity!!.isDestroyed) return@setOnCompletionListener
                            setPlaying(false)
                        }
                    })
                } catch (e: Exception) {
                    // Playback failures are ignored
                }
            }
        )
    }

    /**
     * The result is stored even when the popup is gone, but it is bound and played only while the
     * popup is still showing. A successful query therefore binds the details and then plays the
     * word automatically.
     */
    private fun updateWord(wordInfo: QueryWordInfo) {
        if (activity == null || activity!!.isDestroyed) return
        this.wordInfo = wordInfo
        if (popWindow == null || !popWindow!!.popupWindow.isShowing) return
        bindWordInfo(wordInfo)
        playWord()
    }
}
