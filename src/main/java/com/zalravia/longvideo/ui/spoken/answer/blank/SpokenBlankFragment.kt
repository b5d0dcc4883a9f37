/*
 * Presents one fill-in-the-blank spoken question and grades it. The question comes from the
 * fragment arguments, and its JSON content is parsed into a title, a sentence and options. The
 * sentence is split on spaces into word and blank tokens shown in one FlowLayout, and the options
 * are shown as chips in another. Tapping an option fills the leftmost empty blank, tapping a
 * filled blank returns its option, and tapping a word goes to SpokenPartHelper. Continue compares
 * the placements with correctOptions, shows the result dialog and posts the grade through the view
 * model. Blanks and options are linked only by SpokenOptionInfo.selectPosition, an index into
 * textList.
 */
package com.zalravia.longvideo.ui.spoken.answer.blank

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalravia.common.base.BaseFragment
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.bean.SpokenOptionInfo
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.SpokenTextInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.FragmentSpokenBlankBinding
import com.zalravia.longvideo.dialog.SpokenAnswerResultDialog
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.SpokenPartHelper
import unnamed.ToastUtils
import unnamed.ViewClickHelper

/**
 * 口语填空题 Fragment
 */
class SpokenBlankFragment : BaseFragment<FragmentSpokenBlankBinding, SpokenBlankViewModel>() {

    /**
     * Set in initListener. Its partId and sort go into the submitted answer, and partId is also
     * passed on word taps.
     */
    lateinit var questionInfo: SpokenQuestionInfo
    /**
     * Parsed from questionInfo.content. It stays unset, and no lists are built, when that content
     * is null or empty.
     */
    lateinit var questionContentInfo: SpokenQuestionContentInfo
    /**
     * Shared by both tag listeners, so a tap on either layout within 200 ms of the last accepted
     * tap is ignored.
     */
    private var lastClickTime = 0L
    /**
     * Once true, SpokenTextAdapter colors filled blanks green or red instead of the default color.
     * It is never reset here.
     */
    private var submitted = false
    /**
     * These colors stay 0 until initView resolves them.
     */
    var correctColor = 0
        private set
    var wrongColor = 0
        private set
    var defaultColor = 0
        private set
    private var resultDialog: SpokenAnswerResultDialog? = null
    /**
     * Stored by showResultDialog so that every later call to submitAnswer, including the one from
     * the dialog callback, sends the same grade.
     */
    private var isAnswerCorrect = false
    /**
     * Set when the dialog asks to move on before the server reply has arrived. The
     * submitAnswerInfo observer then advances once the reply comes.
     */
    private var resultPending = false

    /**
     * Tokens of the sentence in display order. A filled blank has isAnswer set and its content
     * replaced by the option text.
     */
    private val textList = arrayListOf<SpokenTextInfo>()
    /**
     * All options in the order received. selectPosition holds the textList index of the blank an
     * option fills, or -1.
     */
    private val optionList = arrayListOf<SpokenOptionInfo>()
    /**
     * Options currently placed, in tap order rather than blank order. Its size caps placements and
     * drives the Continue button.
     */
    private val selectedOptions = arrayListOf<SpokenOptionInfo>()
    /**
     * The isRight options in their original order. The nth entry is the expected answer for the
     * nth blank.
     */
    private val correctOptions = arrayListOf<SpokenOptionInfo>()

    companion object {
        // The key "questionInfo" must match the one initListener reads back.
        fun newInstance(questionInfo: SpokenQuestionInfo): SpokenBlankFragment {
            val fragment = SpokenBlankFragment()
            val bundle = Bundle()
            bundle.putParcelable("questionInfo", questionInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSpokenBlankBinding {
        return FragmentSpokenBlankBinding.inflate(layoutInflater, container, false)
    }

    override fun getViewModelClass(): Class<SpokenBlankViewModel> {
        return SpokenBlankViewModel::class.java
    }

    override fun initView() {
        super.initView()
        // Text colors for filled blanks, read by SpokenTextAdapter on every redraw.
        correctColor = ContextCompat.getColor(requireContext(), R.color.green_83D75B)
        wrongColor = ContextCompat.getColor(requireContext(), R.color.red_D55556)
        defaultColor =
            ContextCompat.getColor(requireContext(), com.zalravia.library_res.R.color.black_333)
        
        viewBinding.run {
            // Continue runs the grading. Its clickability is toggled only through
            // updateSubmitButton.
            ViewClickHelper.setOnClick(tvContinue, 1000, false) {
                checkAnswerComplete()
            }
            // Starts disabled. updateSubmitButton acts only when isClickable differs from the
            // request, so this false is what lets the first placement enable and restyle the
            // button.
            tvContinue.isClickable = false
        }
    }

    override fun initListener() {
        super.initListener()
        // With no argument or empty content, nothing is built and the lateinit fields stay unset.
        val info = arguments?.getParcelable<SpokenQuestionInfo>("questionInfo")
        if (info != null) {
            questionInfo = info
            val content = questionInfo.content
            if (!content.isNullOrEmpty()) {
                questionContentInfo = JsonUtils.fromJson(content, SpokenQuestionContentInfo::class.java)
                viewBinding.tvBlankTitle.text = questionContentInfo.title
                val options = questionContentInfo.options
                if (!options.isNullOrEmpty()) {
                    // correctOptions and optionList must both be filled before buildBlankList,
                    // because its listeners read both lists.
                    val correctList = options.filter { option -> option.isRight }
                    correctOptions.addAll(correctList)
                    optionList.addAll(options.toList())
                    buildBlankList()
                }
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Reply to submitAnswer. If the dialog has already asked to continue, it is advanced now.
        viewModel.submitAnswerInfo.observe(this) {
            if (resultPending) {
                resultDialog?.onTurnToNext()
            }
        }
        // On a failed request, the dialog's continue control is enabled again and the error text
        // is shown.
        viewModel.emptyPageLiveData.observe(this) { error ->
            resultDialog?.enableContinue()
            ToastUtils.showToast(error.errorStr)
        }
    }

    /**
     * The try covers only tokenizing and wiring. Exceptions here are caught and dropped, which can
     * leave textList partly filled, but exceptions thrown later inside the click lambdas are not
     * covered.
     */
    private fun buildBlankList() {
        try {
            textList.clear()
            val question = questionContentInfo.question
            val options = questionContentInfo.options
            
            if (!question.isNullOrEmpty() && !options.isNullOrEmpty()) {
                // Example: "I ___ it." splits into "I", "___" and "it.", giving a word, a blank
                // and a word. Empty tokens from repeated spaces are dropped by the trim check.
                val split = question.split(" ")
                split.forEach { s ->
                    if (!TextUtils.isEmpty(s.trim { it <= ' ' })) {
                        if (s.contains("_")) {
                            if (s != "___") {
                                // A token that contains "_" but is not exactly "___" is split into
                                // the text before the underscores, a blank and the text after
                                // them. For example, "___," gives a blank followed by ",".
                                val start = s.indexOf("___").coerceAtLeast(0)
                                // Text before the underscores becomes its own word. For example,
                                // "(___" gives "(" and then a blank.
                                if (start > 0) {
                                    textList.add(SpokenTextInfo(s.substring(0, start), isBlank = false, isAnswer = false))
                                }
                                val other = s.substring(start + 3, s.length)
                                val blankInfo = SpokenTextInfo("___", isBlank = true, isAnswer = false)
                                val otherInfo = SpokenTextInfo(other, isBlank = false, isAnswer = false)
                                textList.add(blankInfo)
                                if (other.isNotEmpty()) {
                                    textList.add(otherInfo)
                                }
                            } else {
                                // An exact "___" token becomes a blank. Its content is not drawn
                                // until an option fills it, because unfilled blanks render empty
                                // text.
                                val blankInfo = SpokenTextInfo(s, isBlank = false, isAnswer = false)
                                blankInfo.isBlank = true
                                textList.add(blankInfo)
                            }
                        } else {
                            val otherInfo = SpokenTextInfo(s, isBlank = false, isAnswer = false)
                            textList.add(otherInfo)
                        }
                    }
                }
                
                // The adapter holds textList itself, so mutating entries and calling
                // notifyDataChanged is enough to redraw.
                viewBinding.tflText.adapter = SpokenTextAdapter(textList)
                viewBinding.tflText.setOnTagClickListener { view, position, _ ->
                    val curTime = System.currentTimeMillis()
                    if (curTime - lastClickTime > 200) {
                        lastClickTime = curTime
                        val textInfo = textList[position]
                        // A filled blank is undone by finding the option whose selectPosition
                        // equals this index. The option listener always sets selectPosition
                        // together with isAnswer, so first() finds a match.
                        if (textInfo.isBlank && textInfo.isAnswer) {
                            textInfo.isAnswer = false
                            viewBinding.tflText.adapter.notifyDataChanged()
                            val optionInfo = optionList.first { it.isSelect && it.selectPosition == position }
                            optionInfo.selectPosition = -1
                            optionInfo.isSelect = false
                            viewBinding.tflOption.adapter.notifyDataChanged()
                            selectedOptions.remove(optionInfo)
                            
                            // Continue is disabled only when no placed options remain.
                            if (selectedOptions.isEmpty()) {
                                updateSubmitButton(false)
                            }
                        } else {
                            // Word taps go to SpokenPartHelper with the partId and the tapped
                            // view. Taps on empty blanks do nothing.
                            if (!textInfo.isBlank) {
                                SpokenPartHelper.onWordClick(
                                    requireContext(), 
                                    textInfo.content, 
                                    questionInfo.partId, 
                                    view
                                )
                            }
                        }
                    }
                    false
                }
                
                viewBinding.tflOption.adapter = SpokenOptionAdapter(optionList)
                viewBinding.tflOption.setOnTagClickListener { view, position, parent ->
                    val optionInfo = optionList[position]
                    val curTime = System.currentTimeMillis()
                    // An option already placed is ignored; its chip stays in place with its text
                    // hidden.
                    if (curTime - lastClickTime > 200 && !optionInfo.isSelect) {
                        // No more options can be placed than there are correct answers. If
                        // correctOptions is empty, no option can be placed.
                        if (selectedOptions.size < correctOptions.size) {
                            lastClickTime = curTime
                            // The leftmost empty blank is filled, so freeing a middle blank makes
                            // the next option go there. Example: blanks at 1 and 4 are filled, 1
                            // is freed, and the next option goes to 1.
                            for (i in textList.indices) {
                                val textInfo = textList[i]
                                if (textInfo.isBlank && !textInfo.isAnswer) {
                                    optionInfo.selectPosition = i
                                    optionInfo.isSelect = true
                                    selectedOptions.add(optionInfo)
                                    textInfo.isAnswer = true
                                    textInfo.content = optionInfo.content
                                    // An option is judged by the blank it fills: the option in the
                                    // nth blank is compared with the nth correct option, in the
                                    // order the options arrive. Example: if the correct options
                                    // are [A, B] and B is placed in the first blank, that blank is
                                    // marked wrong.
                                    val blankIndex = textList.subList(0, i).count { it.isBlank }
                                    textInfo.isCorrect = if (blankIndex < correctOptions.size) {
                                        optionInfo.content == correctOptions[blankIndex].content
                                    } else {
                                        false
                                    }
                                    
                                    viewBinding.tflOption.adapter.notifyDataChanged()
                                    viewBinding.tflText.adapter.notifyDataChanged()
                                    
                                    // Only the first placement enables Continue; later placements
                                    // leave it enabled.
                                    if (selectedOptions.size == 1) {
                                        updateSubmitButton(true)
                                    }
                                    // Each tap fills at most one blank.
                                    break
                                }
                            }
                        }
                    }
                    false
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun checkAnswerComplete() {
        var isCorrect = false
        // A partial answer counts as wrong. Otherwise the options are compared index by index, in
        // blank order, with correctOptions.
        if (correctOptions.size == selectedOptions.size) {
            isCorrect = true
            // Sorting by selectPosition puts the options in blank order, because blanks are
            // ordered by their textList index. Example: B in blank 4 and A in blank 1 sort to [A,
            // B].
            selectedOptions.sortedBy { it.selectPosition }.forEachIndexed { index, option ->
                if (option.content != correctOptions[index].content) {
                    isCorrect = false
                    return@forEachIndexed
                }
            }
        }
        // The dialog is shown for wrong answers too.
        showResultDialog(isCorrect)
    }

    /**
     * Text color and background change only when clickability actually changes, so repeated calls
     * with the same value do nothing.
     */
    private fun updateSubmitButton(canSubmit: Boolean) {
        if (canSubmit) {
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

    private fun showResultDialog(isCorrect: Boolean) {
        isAnswerCorrect = isCorrect
        submitted = true
        // Redraws now that submitted is true, so filled blanks take their correct or wrong colors.
        viewBinding.tflText.adapter.notifyDataChanged()
        
        // The dialog is created only inside SpokenAnswerActivity. The answer is submitted in any
        // case.
        if (activity is SpokenAnswerActivity) {
            (activity as SpokenAnswerActivity).run {
                resultDialog = SpokenAnswerResultDialog(
                    this,
                    questionContentInfo.explanation ?: "",
                    isCorrect,
                    { showPendingResult() },
                    { submitAnswer() }
                )
                resultDialog?.show()
            }
        }
        // Posted immediately, without waiting for any dialog action.
        submitAnswer()
    }

    /**
     * Builds {id: partId, sort, answer: 1 or 0} and sends it as a JSON string. For a wrong answer,
     * questionInfo is also passed to the activity's addQuestion on each call.
     */
    private fun submitAnswer() {
        val params: MutableMap<String, Any> = HashMap()
        params["id"] = questionInfo.partId
        params["sort"] = questionInfo.sort
        
        if (isAnswerCorrect) {
            params["answer"] = 1
        } else {
            if (activity is SpokenAnswerActivity) {
                (activity as SpokenAnswerActivity).addQuestion(questionInfo)
            }
            params["answer"] = 0
        }
        
        viewModel.submitAnswer(JsonConverter.toJson(params))
    }

    private fun showPendingResult() {
        // A non-null value means a reply has already arrived, so the dialog can advance now.
        // Otherwise the submitAnswerInfo observer does it later.
        if (viewModel.submitAnswerInfo.value != null) {
            if (activity is SpokenAnswerActivity) {
                resultDialog?.onTurnToNext()
            }
        } else {
            resultPending = true
        }
    }

    /**
     * Blanks and words use different layouts. A filled blank shows the option text, colored by
     * grade only after submission, and an empty blank shows no text.
     */
    inner class SpokenTextAdapter(list: ArrayList<SpokenTextInfo>) :
        TagAdapter<SpokenTextInfo>(list) {
        override fun getView(
            parent: FlowLayout,
            position: Int,
            textInfo: SpokenTextInfo
        ): View {
            val view = if (textInfo.isBlank) {
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_spoken_fill_blank, parent, false).also {
                        val tvContent: AppCompatTextView = it.findViewById(R.id.tv_content)
                        if (textInfo.isAnswer) {
                            if (submitted) {
                                if (textInfo.isCorrect) {
                                    tvContent.setTextColor(correctColor)
                                } else {
                                    tvContent.setTextColor(wrongColor)
                                }
                            } else {
                                tvContent.setTextColor(defaultColor)
                            }
                            tvContent.text = textInfo.content
                        } else {
                            tvContent.text = ""
                        }
                    }
            } else {
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_spoken_normal, parent, false).also {
                        val tvContent: AppCompatTextView = it.findViewById(R.id.tv_content)
                        tvContent.text = textInfo.content
                    }
            }
            return view
        }
    }

    /**
     * A placed option keeps its chip slot with hidden text on a grey background, so the other
     * chips do not shift.
     */
    inner class SpokenOptionAdapter(list: ArrayList<SpokenOptionInfo>) :
        TagAdapter<SpokenOptionInfo>(list) {
        override fun getView(
            parent: FlowLayout,
            position: Int,
            optionInfo: SpokenOptionInfo
        ): View {
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_spoken_answer, parent, false)
            val rlOption: RelativeLayout = view.findViewById(R.id.rl_topic_answer)
            val tvOption: AppCompatTextView = view.findViewById(R.id.tv_topic_answer)
            tvOption.text = optionInfo.content
            
            if (optionInfo.isSelect) {
                tvOption.visibility = View.INVISIBLE
                rlOption.setBackgroundResource(R.drawable.grey_blank_bg)
            } else {
                tvOption.visibility = View.VISIBLE
                rlOption.setBackgroundResource(R.drawable.white_blank_bg)
            }
            return view
        }
    }
}
