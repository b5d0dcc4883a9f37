/*
 * Shows one fill-in-the-blank spoken question: the question is read from the fragment arguments,
 * its JSON content is parsed, and the question text is split on spaces into a wrapping flexbox
 * list built by SpokenInputAdapter, with an optional network audio clip behind an animated horn.
 * On continue, each adapter edit text is checked against the option at the same index, and the
 * result opens a result dialog and is sent through the view model. The dialog moves to the next
 * question only once a submit result exists; if it is dismissed earlier, dismissPending defers
 * that step until the observer receives the result. Submit errors re-enable the dialog's continue
 * action and show a toast.
 */
package com.zalravia.longvideo.ui.spoken.answer.input

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zalravia.common.base.BaseFragment
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.SpokenOptionInfo
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.SpokenInputAdapter
import com.zalravia.longvideo.databinding.FragmentSpokenInputBinding
import com.zalravia.longvideo.dialog.SpokenAnswerResultDialog
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.PunctuationStripper
import com.bumptech.glide.request.RequestOptions
import unnamed.TextChecks
import unnamed.ToastUtils
import unnamed.ViewClickHelper

class SpokenInputFragment : BaseFragment<FragmentSpokenInputBinding, SpokenInputViewModel>() {

    /**
     * Stays null unless setupAnswerList runs with a non-empty question, and onContinueClick does
     * nothing while there are no edit texts.
     */
    private var adapter: SpokenInputAdapter? = null
    private var resultDialog: SpokenAnswerResultDialog? = null
    /**
     * Set by showResultDialog from the check result and read by submitAnswer to send 1 or 0, so it
     * must be assigned before each submit.
     */
    private var answered = false
    /**
     * Assigned only when the arguments hold a parcel; submitAnswer reads it without a guard.
     */
    private lateinit var questionInfo: SpokenQuestionInfo
    /**
     * Assigned only when the question content is non-empty, which is why loadData checks
     * isInitialized before touching it.
     */
    private lateinit var questionContentInfo: SpokenQuestionContentInfo
    /**
     * Read by index in parallel with the adapter's edit texts, so option i is the expected text
     * for blank i.
     */
    private var options: ArrayList<SpokenOptionInfo>? = null
    /**
     * Set when the dialog is dismissed before any submit result, so onSubmitResult knows to
     * advance.
     */
    private var dismissPending = false
    /**
     * Backing value for state, starting at 1; only the state setter changes it.
     */
    private var currentState = 1

    companion object {
        /**
         * Stores the question under "questionInfo", the same key initListener reads back.
         */
        fun newInstance(questionInfo: SpokenQuestionInfo): SpokenInputFragment {
            val fragment = SpokenInputFragment()
            val bundle = Bundle()
            bundle.putParcelable("questionInfo", questionInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initListener() {
        super.initListener()

        // 获取传递过来的 questionInfo
        arguments?.let { bundle ->
            val info = bundle.getParcelable<SpokenQuestionInfo>("questionInfo")
            info?.let {
                questionInfo = it
                val content = questionInfo.content
                if (!content.isNullOrEmpty()) {
                    questionContentInfo = JsonUtils.fromJson(content, SpokenQuestionContentInfo::class.java)
                    viewBinding.tvInputTitle.text = questionContentInfo.title
                    options = questionContentInfo.options
                    val audioURL = questionContentInfo.audioURL
                    if (audioURL.isNullOrEmpty()) {
                        // INVISIBLE keeps the horn's space in the layout but leaves it untappable,
                        // and no GIF is loaded, so the horn helpers find no GifDrawable.
                        viewBinding.rlHorn.visibility = View.INVISIBLE
                    } else {
                        // Local Glide request options that shadow the options field inside this
                        // branch.
                        val options = RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                        // Once this GIF lands in gifHorn, updateHornAnimation and onHornClick can
                        // act on it.
                        Glide.with(this@SpokenInputFragment).asGif().load(R.drawable.red_horn).apply(options)
                            .into(viewBinding.gifHorn)
                    }
                    // Runs after parsing because it reads questionContentInfo.question.
                    setupAnswerList()
                }
            }
        }
    }

    override fun initObserver() {
        super.initObserver()

        // 观察提交答案结果
        viewModel.submitAnswerInfo.observe(this) {
            onSubmitResult(it)
        }
        // 观察提交答案失败
        viewModel.emptyPageLiveData.observe(this) {
            onSubmitError(it)
        }
    }

    override fun loadData() {
        super.loadData()
        // Returns when no content was parsed, since reading the lateinit would throw.
        if (!::questionContentInfo.isInitialized) return
        val audioURL = questionContentInfo.audioURL
        if (!audioURL.isNullOrEmpty()) {
            // 播放音频
            playNetAudio()

            // Shows the animated horn while the clip autoplays.
            viewBinding.ivHorn.visibility = View.INVISIBLE
            viewBinding.gifHorn.visibility = View.VISIBLE
        }
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): FragmentSpokenInputBinding {
        return FragmentSpokenInputBinding.inflate(layoutInflater, container, false)
    }

    override fun getViewModelClass(): Class<SpokenInputViewModel> {
        return SpokenInputViewModel::class.java
    }

    override fun initView() {
        super.initView()

        ViewClickHelper.click(viewBinding.rlHorn, 1000, false) {
            onHornClick(it)
        }
        ViewClickHelper.click(viewBinding.tvContinue, 1000, false) {
            onContinueClick(it)
        }
        // The button starts disabled; updateSubmitButton uses this flag as its current state.
        viewBinding.tvContinue.isClickable = false
    }

    /**
     * Changes style only on a real transition: two calls with true set white text and the red
     * background once, and the second call does nothing.
     */
    internal fun updateSubmitButton(isEnabled: Boolean) {
        if (isEnabled) {
            if (!viewBinding.tvContinue.isClickable) {
                viewBinding.tvContinue.isClickable = true
                viewBinding.tvContinue.setTextColor(ContextCompat.getColor(requireContext(), com.zalravia.library_res.R.color.white))
                viewBinding.tvContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.red_btn_bg)
            }
        } else {
            if (viewBinding.tvContinue.isClickable) {
                viewBinding.tvContinue.isClickable = false
                viewBinding.tvContinue.setTextColor(ContextCompat.getColor(requireContext(), com.zalravia.library_res.R.color.grey_90))
                viewBinding.tvContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.grey_btn_bg)
            }
        }
    }

    private fun updateHornAnimation(
        start: Boolean,
    ) {
        // With no GIF loaded, for example when the question has no audio, the views are left as
        // they are.
        val drawable = viewBinding.gifHorn.drawable
        if (drawable is GifDrawable) {
            if (start) {
                drawable.start()
                viewBinding.ivHorn.visibility = View.INVISIBLE
                viewBinding.gifHorn.visibility = View.VISIBLE
            } else {
                drawable.stop()
                viewBinding.ivHorn.visibility = View.VISIBLE
                viewBinding.gifHorn.visibility = View.INVISIBLE
            }
        }
    }

    private var mediaPlayer: MediaPlayer? = null

    override fun onDestroyView() {
        // Releasing here keeps audio from playing on after the view is gone.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }

    private fun playNetAudio() {
        if (!questionContentInfo.audioURL.isNullOrEmpty()) {
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // A new player is created on each call, and one that is still playing is
                    // stopped and released first.
                    mediaPlayer = if (mediaPlayer == null) {
                        // MediaPlayer.create returns null when it fails, hence the safe calls
                        // below.
                        MediaPlayer.create(requireContext(), Uri.parse(questionContentInfo.audioURL))
                    } else {
                        if (mediaPlayer?.isPlaying == true) {
                            mediaPlayer?.stop()
                            mediaPlayer?.release()
                            mediaPlayer = null
                        }
                        MediaPlayer.create(requireContext(), Uri.parse(questionContentInfo.audioURL))
                    }
                    // Completion releases and clears the player, so the next horn tap builds a
                    // fresh one, then switches back to the static horn.
                    mediaPlayer?.setOnCompletionListener {
                        it.stop()
                        it.release()
                        mediaPlayer = null
                        updateHornAnimation(false)
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // called for it.
                    mediaPlayer?.setOnErrorListener { mp, _, _ ->
                        mp.stop()
                        mp.release()
                        mediaPlayer = null
                        updateHornAnimation(false)
                        true
                    }
                    mediaPlayer?.start()

                } catch (_: Exception) {

                }
            }

        }
    }

    private fun setupAnswerList() {
        val question = questionContentInfo.question
        if (!question.isNullOrEmpty()) {
            val strArray = question.split(" ", ignoreCase = false)

            viewBinding.rvContent.layoutManager = FlexboxLayoutManager(requireContext())
            val flexboxLayoutManager = FlexboxLayoutManager(requireContext())
            // Items flow in rows and wrap onto new lines, stretched to the row height.
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            flexboxLayoutManager.alignItems = AlignItems.STRETCH

            // Assigned before the adapter, which receives this fragment along with the pieces.
            viewBinding.rvContent.layoutManager = flexboxLayoutManager

            adapter = SpokenInputAdapter(this, strArray)
            viewBinding.rvContent.adapter = adapter
        }
    }

    /**
     * 显示答案框
     */
    private fun showResultDialog(answerRight: Boolean) {
        // Recorded first because submitAnswer, called below and from the dialog, reads it.
        answered = answerRight
        // The dialog appears only inside SpokenAnswerActivity, but the answer is submitted in
        // either case.
        if (activity is SpokenAnswerActivity) {
            // 显示答案框
            resultDialog = SpokenAnswerResultDialog(
                activity as SpokenAnswerActivity,
                questionContentInfo.explanation ?: "", answerRight,
                {
                    // First dialog callback: advance now or defer until the submit result.
                    dismissOrDeferResult()
                },
                {
                    // 提交答案
                    submitAnswer()
                })
            resultDialog?.show()
        }
        // 提交答案
        submitAnswer()
    }

    /**
     * Builds the id, sort and answer map from questionInfo and posts it to the view model as JSON.
     */
    private fun submitAnswer() {
        val param = HashMap<String, Any>()
        param["id"] = questionInfo.partId
        param["sort"] = questionInfo.sort
        if (answered) {
            // 1 means right and 0 means wrong; a wrong answer is also handed to the activity's
            // addQuestion.
            param["answer"] = 1
        } else {
            if (activity is SpokenAnswerActivity) {
                //添加错题
                (activity as SpokenAnswerActivity).addQuestion(questionInfo)
            }
            param["answer"] = 0
        }
        viewModel.submitAnswer(JsonConverter.toJson(param))
    }

    private fun dismissOrDeferResult() {
        // A non-null LiveData value means a submit result has already arrived.
        if (viewModel.submitAnswerInfo.value != null) {
            if (activity is SpokenAnswerActivity) {
                //跳转到下一个类型
                resultDialog?.onTurnToNext()
            }
        } else {
            // No submit result yet; advance once it arrives.
            dismissPending = true
        }
    }

    private fun onHornClick(view: View) {
        val drawable = viewBinding.gifHorn.drawable
        if (drawable is GifDrawable) {
            // Starts the animation only if it is stopped, but replays the audio on every tap.
            if (!drawable.isRunning) {
                updateHornAnimation(true)
                drawable.start()
            }
            playNetAudio()
        }
    }

    private fun onContinueClick(view: View) {
        try {
            var result = true
            if (adapter?.editTexts?.isNotEmpty() == true) {
                // The first blank that differs from its option ends the loop with false.
                for ((index, editText) in adapter?.editTexts!!.withIndex()) {
                    val text = editText.text.toString()
                    // Both sides pass through PunctuationStripper.strip before the comparison, and
                    // a missing option becomes an empty string.
                    val text2 = PunctuationStripper.strip(text)
                    val optionStr = options?.get(index)?.content ?: ""
                    val strTemp = PunctuationStripper.strip(optionStr)
                    if(!TextChecks.equalsIgnoreCase(text2, strTemp, true)){
                        result = false
                        break
                    }
                }

                // The dialog is shown only when at least one edit text exists.
                showResultDialog(result)
            }
        }catch (e:Exception){
            // Any exception, such as fewer options than edit texts making options.get fail, counts
            // as a wrong answer.
            showResultDialog(false)
        }
    }

    private fun onSubmitResult(bean: SpokenSubmitAnswerInfo){
        // Advances only if the dialog was dismissed while waiting; otherwise dismissOrDeferResult
        // advances later, when it finds this value.
        if (dismissPending) {
            resultDialog?.onTurnToNext()
        }
    }

    private fun onSubmitError(bean: EmptyPageBean){
        // Gives the dialog its continue action back after a failed submit.
        resultDialog?.enableContinue()
        ToastUtils.showToast(bean.errorStr)
    }

    /**
     * Exposes currentState through the base class's state property.
     */
    override var state: Int
        get() = currentState
        set(value) {
            currentState = value
        }
}
