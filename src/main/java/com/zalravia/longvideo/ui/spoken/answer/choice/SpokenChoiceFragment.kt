/*
 * Shows one spoken multiple-choice question, read from the "questionInfo" argument whose JSON
 * content gives the title, options, explanation and audio URL. initListener parses that content
 * and binds the list, loadData plays the audio once, and the horn area replays it while switching
 * between a static and an animated icon. showAnswerResult stores whether the answer was right,
 * opens a result dialog and posts the answer through the view model. The dialog moves on only
 * after the submit response has arrived, either at once or later through resultPending and the
 * observer. One MediaPlayer at a time is kept, and it is released on completion, on error or when
 * the view is destroyed.
 */
package com.zalravia.longvideo.ui.spoken.answer.choice

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.zalravia.common.base.BaseFragment
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.ChoiceOptionAdapter
import com.zalravia.longvideo.databinding.FragmentSpokenChoiceBinding
import com.zalravia.longvideo.dialog.SpokenAnswerResultDialog
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.setThrottledClickListener
import unnamed.showToast

class SpokenChoiceFragment : BaseFragment<FragmentSpokenChoiceBinding, SpokenChoiceViewModel>() {
    /**
     * Backing value for the overridden state property, starting at 1; the getter and setter only
     * read and write it.
     */
    private var layoutId = 1

    override var state: Int
        get() = layoutId
        set(value) {
            layoutId = value
        }

    /**
     * Both are assigned only in initListener, and questionContentInfo only when the content string
     * is non-empty; submitAnswer, showAnswerResult and playNetAudio read them without checking.
     */
    lateinit var questionInfo: SpokenQuestionInfo
    lateinit var questionContentInfo: SpokenQuestionContentInfo
    private var optionAdapter: ChoiceOptionAdapter? = null
    private var resultDialog: SpokenAnswerResultDialog? = null
    /**
     * Last value passed to showAnswerResult; submitAnswer turns it into answer 1 or 0, including
     * when the dialog's second callback resubmits.
     */
    private var isCorrect = false
    /**
     * Set when the dialog asks to advance before any submit response exists, so the
     * submitAnswerInfo observer can advance once the response arrives.
     */
    private var resultPending = false
    /**
     * Null whenever no audio is loaded or playing; every play path replaces it with a fresh
     * instance.
     */
    private var mediaPlayer: MediaPlayer? = null


    override fun getViewModelClass(): Class<SpokenChoiceViewModel> {
        return SpokenChoiceViewModel::class.java
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSpokenChoiceBinding {
        return FragmentSpokenChoiceBinding.inflate(layoutInflater,container,false)
    }



    override fun initListener() {
        super.initListener()
        // Without the argument nothing is bound, and the title, options and horn keep their layout
        // defaults.
        arguments?.apply {
            val bean = getParcelable<SpokenQuestionInfo>("questionInfo")
            bean?.let {
                questionInfo = it
                // With empty content, questionContentInfo stays unset. loadData checks that it is
                // set before reading it.
                if (questionInfo.content.isNullOrEmpty()) return@apply
                questionContentInfo = JsonUtils.fromJson(
                    questionInfo.content,
                    SpokenQuestionContentInfo::class.java
                )

                viewBinding.tvChoiceTitle.text = questionContentInfo.title

                viewBinding.rvChoiceOption.layoutManager = LinearLayoutManager(requireContext())

                if (!questionContentInfo.audioURL.isNullOrEmpty()){

                    val requestOptions = RequestOptions().centerCrop().diskCacheStrategy(
                        DiskCacheStrategy.DATA)

                    // The horn drawable goes into gifHorn; the click handler and playGif act only
                    // when Glide has produced a GifDrawable there.
                    Glide.with(this@SpokenChoiceFragment).asDrawable().load(R.drawable.red_horn)
                        .apply(requestOptions).into(viewBinding.gifHorn)

                }else{
                    // INVISIBLE rather than GONE, so the horn keeps its space in the layout.
                    viewBinding.rlHorn.visibility = View.INVISIBLE
                }

                val options = questionContentInfo.options
                // With null or empty options, optionAdapter stays null, and the continue click
                // then neither shows the toast nor submits.
                if (!options.isNullOrEmpty()) {
                    optionAdapter = ChoiceOptionAdapter(this@SpokenChoiceFragment, options.toList())
                    viewBinding.rvChoiceOption.adapter = optionAdapter
                }
            }

        }
    }

    override fun loadData() {
        super.loadData()
        // Guards the case where initListener returned early on empty content.
        if (::questionContentInfo.isInitialized && !questionContentInfo.audioURL.isNullOrEmpty()) {
            playNetAudio()
            viewBinding.ivHorn.visibility = View.INVISIBLE
            viewBinding.gifHorn.visibility = View.VISIBLE
        }

    }

    override fun initView() {
        super.initView()

        // 点击播放音频
        viewBinding.rlHorn.setThrottledClickListener(1000, false) {
            // If the animation is stopped it is started again, and the audio always restarts from
            // the beginning because playNetAudio discards the old player.
            if (viewBinding.gifHorn.drawable is GifDrawable) {
                val drawable = viewBinding.gifHorn.drawable as GifDrawable
                if (!drawable.isRunning) { // 检查动画是否正在运行
                    playGif(true)
                    drawable.start()
                }
                playNetAudio()
            }
        }

        viewBinding.tvContinue.setThrottledClickListener(1000, false) {
            // A selectedPosition of -1 is treated as no option chosen.
            if (optionAdapter?.selectedPosition == -1) {
                showToast("请选择答案")
                return@setThrottledClickListener
            }
            optionAdapter?.submitAnswer()
        }

        // 暂不能点击继续
        viewBinding.tvContinue.isClickable = false

    }

    override fun initObserver() {
        super.initObserver()
        // The response has arrived, so a dialog that was already waiting is moved to the next
        // step.
        viewModel.submitAnswerInfo.observe(this) {
            if (resultPending) {
                resultDialog?.onTurnToNext()
            }
        }
        // On a failed submit, the dialog's continue action is re-enabled and the error text is
        // shown.
        viewModel.emptyPageLiveData.observe(this) {
            resultDialog?.enableContinue()
            showToast(it.errorStr)
        }

    }


    /**
     * 播放或暂停gif
     */
    private fun playGif(isPlay: Boolean){
        if (viewBinding.gifHorn.drawable is GifDrawable) {
            val gifDrawable = viewBinding.gifHorn.drawable as GifDrawable
            if (isPlay) {
                gifDrawable.start()
                viewBinding.ivHorn.visibility = View.INVISIBLE
                viewBinding.gifHorn.visibility = View.VISIBLE
            } else {
                gifDrawable.stop()
                viewBinding.ivHorn.visibility = View.VISIBLE
                viewBinding.gifHorn.visibility = View.INVISIBLE
            }
        }
    }

    fun enableContinueButton() {
        // The guard makes repeat calls do nothing, so the colors and background are set once.
        if (!viewBinding.tvContinue.isClickable) {
            viewBinding.tvContinue.isClickable = true
            viewBinding.tvContinue.setTextColor(ContextCompat.getColor(requireContext(), com.zalravia.library_res.R.color.white))
            viewBinding.tvContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.red_btn_bg)
        }
    }


    /**
     * 播放音频
     */
    private fun playNetAudio() {
        if (questionContentInfo.audioURL.isNullOrEmpty()) {
            return
        }
        // Setup runs on the main thread, and prepareAsync keeps the loading off that thread's
        // critical path.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // 如果当前有音频在播放，停止当前音频
                if (mediaPlayer != null) {
                    if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                // The player prepares asynchronously and starts once it is ready. A failure is
                // reported to the error listener below.
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(
                    requireContext(),
                    Uri.parse(questionContentInfo.audioURL)
                )
                // After natural completion the player is dropped and the horn goes back to the
                // static icon.
                mediaPlayer?.setOnCompletionListener {
                    it.stop()
                    it.release()
                    mediaPlayer = null
                    playGif(false)
                }
                mediaPlayer?.setOnErrorListener { mp, what, extra ->
                    mp.release()
                    mediaPlayer = null
                    playGif(false)
                    // Returning true marks the error as handled, so MediaPlayer does not also
                    // invoke the completion listener.
                    true
                }
                mediaPlayer?.setOnPreparedListener { it.start() }
                mediaPlayer?.prepareAsync()
            } catch (_: Exception) {
            }
        }
    }

    override fun onDestroyView() {
        // Released here because the listeners touch viewBinding, which is no longer valid after
        // the view is destroyed.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }

    /**
     * 展示答案结果
     * @param isCorrect 是否正确
     */
    fun showAnswerResult(isCorrect: Boolean) {
        // Stored first so that this submit and any resubmit from the dialog send the same result.
        this.isCorrect = isCorrect
        if (activity is SpokenAnswerActivity) {
            // The first dialog callback tries to advance through handlePendingResult, and the
            // second sends the answer again.
            resultDialog = SpokenAnswerResultDialog(
                activity as SpokenAnswerActivity,
                questionContentInfo.explanation ?: "", isCorrect, {
                    handlePendingResult()
                }, {
                    submitAnswer()
                })
            resultDialog?.show()
        }
        // Runs whether or not the dialog was shown.
        submitAnswer()
    }

    /**
     * 提交答案
     */
    private fun submitAnswer() {
        val params = hashMapOf<String, Any>()
        // For example, a wrong answer to a question with partId 7 and sort 2 sends
        // {"id":7,"sort":2,"answer":0}, and it also hands the question to the activity's
        // addQuestion.
        params["id"] = questionInfo.partId
        params["sort"] = questionInfo.sort
        if (isCorrect) {
            params["answer"] = 1
        } else {
            (activity as? SpokenAnswerActivity)?.addQuestion(questionInfo)
            params["answer"] = 0
        }
        viewModel.submitAnswer(JsonConverter.toJson(params))
    }

    private fun handlePendingResult(){
        // 处理已完成的结果（如跳转下一页）
        if (viewModel.submitAnswerInfo.value != null) {
            if (activity is SpokenAnswerActivity) {
                resultDialog?.onTurnToNext()
            }
        } else {
            resultPending = true
        }
    }


    companion object {
        /**
         * 创建新实例
         */
        fun newInstance(questionInfo: SpokenQuestionInfo) = SpokenChoiceFragment().apply {
            arguments = Bundle().apply {
                putParcelable("questionInfo", questionInfo)
            }
        }
    }
}
