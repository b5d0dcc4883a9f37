/*
 * Shows one spoken translation question, checks the learner's typed translation against the
 * expected answer and reports the result to the server. The question arrives as a parcelable
 * argument, and its JSON content fills the views and supplies the expected answer and the audio
 * URL. Typing enables the continue button. Pressing it compares the input with the first option,
 * shows the result dialog and submits the answer through the view model. A pendingShowResult flag
 * connects the dialog's continue callback to the view model's answerInfo observer, so the dialog
 * moves on only after a submit result exists.
 */
package com.zalravia.longvideo.ui.spoken.answer.translate

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.zalravia.common.base.BaseFragment
import com.zalravia.library_model.bean.SpokenOptionInfo
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.FragmentSpokenTranslateBinding
import com.zalravia.longvideo.dialog.SpokenAnswerResultDialog
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.util.Log
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.ListElements
import unnamed.PunctuationStripper
import com.bumptech.glide.request.RequestOptions
import unnamed.TextChecks
import unnamed.clickWithDelay
import unnamed.launch

class SpokenTranslateFragment : BaseFragment<FragmentSpokenTranslateBinding, SpokenTranslateViewModel>() {

    companion object {
        /**
         * Stores the question under the "questionInfo" key, which initListener reads back to build
         * the screen.
         */
        fun newInstance(questionInfo: SpokenQuestionInfo): SpokenTranslateFragment {
            val fragment = SpokenTranslateFragment()
            val bundle = Bundle()
            bundle.putParcelable("questionInfo", questionInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Backing value for the overridden state property; it starts at 1 and is changed only through
     * the setter.
     */
    private var layoutId = 1
    override var state: Int
        get() = layoutId
        set(value) {
            layoutId = value
        }
    private lateinit var questionInfo: SpokenQuestionInfo
    /**
     * Assigned only when the question's content is non-empty; playNetAudio and showResultDialog
     * read it.
     */
    private lateinit var questionContentInfo: SpokenQuestionContentInfo
    /**
     * The first element's content is the expected translation; a null or empty list makes every
     * answer count as wrong.
     */
    private var options: java.util.ArrayList<SpokenOptionInfo>? =
        null
    private var resultDialog: SpokenAnswerResultDialog? = null
    /**
     * Result of the last check; submitAnswer turns it into answer 1 or 0.
     */
    private var answered = false
    /**
     * Set when the dialog's continue callback fires before any submit result has arrived, so the
     * observer can advance the dialog later.
     */
    private var pendingShowResult = false

    override fun initListener() {
        super.initListener()
        arguments?.let {
            val sqInfo = it.getParcelable<SpokenQuestionInfo>("questionInfo")
            if (sqInfo != null) {
                this.questionInfo = sqInfo
                val content = sqInfo.content
                // With empty content the views, horn and text watcher are never set up, and
                // questionContentInfo stays uninitialised.
                if(!content.isNullOrEmpty()){
                    val bean =
                        JsonUtils.fromJson<SpokenQuestionContentInfo>(
                            sqInfo.content,
                            SpokenQuestionContentInfo::class.java
                        )
                    questionContentInfo=bean
                    viewBinding.tvTranslateTitle.text = questionContentInfo.title
                    viewBinding.tvTranslateQuestion.text = questionContentInfo.question
                    options = questionContentInfo.options

                    val audioURL = questionContentInfo.audioURL
                    // With no audio the horn row is hidden; otherwise the red_horn GIF is loaded
                    // into gifHorn, and the horn click handler needs that GIF to be present.
                    if(audioURL.isNullOrEmpty()){
                        viewBinding.rlHorn.visibility = View.GONE
                    }else{
                        val options = RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                        Glide.with(this)
                            .asGif()
                            .load(R.drawable.red_horn)
                            .apply(options)
                            .into(viewBinding.gifHorn)
                    }

                    viewBinding.etTranslate.addTextChangedListener(object:TextWatcher{
                        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        // Runs after every edit, so clearing the field disables continue again;
                        // setContinueEnabled ignores calls that would not change the state.
                        override fun afterTextChanged(editable: Editable?) {
                            if(editable.isNullOrEmpty()){
                                setContinueEnabled(false)
                            }else{
                                setContinueEnabled(true)
                            }
                        }

                    })
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
    }


    override fun initView() {
        super.initView()
        viewBinding.rlHorn.clickWithDelay(1000, false){
            // Does nothing until Glide has placed a GifDrawable in gifHorn. The animation is
            // started only if it is stopped, but the audio is restarted on every click.
            if(viewBinding.gifHorn.drawable is GifDrawable){
                val drawable=viewBinding.gifHorn.drawable as GifDrawable
                if(!drawable.isRunning){
                    setHornAnimating(true)
                    drawable.start()
                }
                playNetAudio()
            }
        }
        viewBinding.tvContinue.clickWithDelay(1000, false){
            // Punctuation is stripped from both sides before they are compared, and true is passed
            // to TextChecks.equals. Only the first option is used as the expected answer.
            val result=viewBinding.etTranslate.text.toString()
            val pResult=PunctuationStripper.strip(result)
            if(options.isNullOrEmpty()){
                showResultDialog(false)
            }else{
                val optionIr=ListElements.firstOrNull<SpokenOptionInfo>(options)
                val optionValue=optionIr?.content?:""
                val pOptionValue=PunctuationStripper.strip(optionValue)
                showResultDialog(TextChecks.equals(pResult,pOptionValue,true))
            }
        }
        // The button starts unclickable, so the first non-empty text passes the guard in
        // setContinueEnabled and applies the enabled colours.
        viewBinding.tvContinue.isClickable = false
    }





    override fun initObserver() {
        super.initObserver()
        viewModel.answerInfo.observe(this) { it ->
            onSubmitResult(it)
        }
    }

    /**
     * Checks isClickable first, so colours and background change only on a real switch between
     * enabled and disabled, not on every keystroke.
     */
    fun setContinueEnabled(enabled: Boolean) {
        if (enabled) {
            if (!viewBinding.tvContinue.isClickable) {
                viewBinding.tvContinue.isClickable = true
                viewBinding.tvContinue.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.zalravia.library_res.R.color.white
                    )
                )
                viewBinding.tvContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.red_btn_bg)
            }
        } else {
            if (viewBinding.tvContinue.isClickable) {
                viewBinding.tvContinue.isClickable = false
                viewBinding.tvContinue.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.zalravia.library_res.R.color.grey_90
                    )
                )
                viewBinding.tvContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.grey_btn_bg)
            }
        }
    }

    private var player: MediaPlayer? = null // 定义 MediaPlayer 实例
    /**
     * Swaps the static ivHorn and the animated gifHorn so that only one is visible. If the GIF has
     * not been loaded yet, nothing happens.
     */
    fun setHornAnimating(isAnimating: Boolean) {
        val drawable=viewBinding.gifHorn.drawable
        if(drawable!=null&&drawable is GifDrawable){
            val gifDrawable=drawable as GifDrawable
            if(isAnimating){
                gifDrawable.start()
                viewBinding.ivHorn.visibility=View.INVISIBLE
                viewBinding.gifHorn.visibility=View.VISIBLE
            }else{
                gifDrawable.stop()
                viewBinding.ivHorn.visibility=View.VISIBLE
                viewBinding.gifHorn.visibility=View.INVISIBLE
            }
        }
    }
    /**
     * Playback runs on the IO dispatcher. The completion and error listeners release the player
     * and stop the horn animation, and a thrown exception resets the horn on the main thread.
     */
    fun playNetAudio() {
        val audioURL=questionContentInfo.audioURL
        if(!audioURL.isNullOrEmpty()){
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // A previous player is stopped here while it is still playing, and is
                    // always released.
                    player?.apply {
                        if (isPlaying) {
                            stop()
                        }
                        release() // 释放之前的 MediaPlayer 资源
                        player = null
                    }
                    // MediaPlayer.create prepares the source synchronously and returns null when
                    // that fails, in which case the later player?. calls do nothing.
                    player = MediaPlayer.create(requireContext(), Uri.parse(questionContentInfo.audioURL))
                    player?.setOnCompletionListener { mp ->
                        mp.stop()
                        mp.release()
                        player=null
                        setHornAnimating(false)
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    player?.setOnErrorListener { mp, what, extra ->
                        mp.release()
                        player=null
                        setHornAnimating(false)
                        true
                    }
                    player?.start()
                } catch (e: Exception) {
                    Log.e("SpokenTranslateFragment", "Audio playback failed", e)
                    withContext(Dispatchers.Main) {
                        setHornAnimating(false)
                    }
                }
            }
        }
    }

    /**
     * Records the result and builds the dialog with the explanation text. The first callback asks
     * to move to the next question and the second submits again. The answer is also submitted
     * right away, even when the host is not a SpokenAnswerActivity and no dialog is shown.
     */
    fun showResultDialog(result: Boolean) {
        this@SpokenTranslateFragment.answered = result
        if(activity is SpokenAnswerActivity){
            resultDialog= SpokenAnswerResultDialog(
                (activity as SpokenAnswerActivity),
                questionContentInfo.explanation?:"",
                result,
                {
                    showResultIfReady()
                },
                {
                    submitAnswer()
                }
            )
            resultDialog?.show()
        }
        submitAnswer()
    }

    /**
     * Sends the part id, sort and a 1/0 answer as JSON. A wrong answer also hands the question
     * back to the activity through addQuestion.
     */
    fun submitAnswer() {
        val params = java.util.HashMap<String, Any>()
        params["id"] = questionInfo.partId
        params["sort"] = questionInfo.sort
        if (answered) {
            params["answer"] = 1
        }else{
            if(activity is SpokenAnswerActivity){
                (activity as SpokenAnswerActivity).addQuestion(questionInfo)
            }
            params["answer"] = 0
        }
        viewModel.submitAnswer(JsonConverter.toJson(params))
    }
    /**
     * If answerInfo already has a value, the submit has finished and the dialog moves on at once;
     * otherwise the flag lets onSubmitResult do it when the result arrives.
     */
    private fun showResultIfReady() {
        if(viewModel.answerInfo.value!=null){
            if(activity is SpokenAnswerActivity){
                resultDialog?.onTurnToNext()
            }
        }else{
            pendingShowResult=true
        }
    }
    /**
     * The result data is not read; it only marks that a submit has completed.
     */
    private fun onSubmitResult(data: SpokenSubmitAnswerInfo) {
        if (pendingShowResult) {
            (resultDialog)?.onTurnToNext()
        }
    }

    /**
     * Cleared in onDestroyView together with the view.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun getViewModelClass(): Class<SpokenTranslateViewModel> {
        return SpokenTranslateViewModel::class.java
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSpokenTranslateBinding {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return FragmentSpokenTranslateBinding.inflate(layoutInflater, container, false)
    }

    override fun onDestroyView() {
        // Releases the player before the view goes away, because its completion and error
        // listeners touch viewBinding through setHornAnimating.
        player?.release()
        player = null
        super.onDestroyView()
        clearViewCache()
    }

}
