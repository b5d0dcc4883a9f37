/*
 * Runs one sentence-building question. The question arrives as a parcel in the arguments and its
 * JSON content is parsed. The right options are kept in their given order, while all options are
 * shown shuffled in a flexbox. Tapping an option appends its text to a drag-reorderable
 * RecyclerView and flies a floating copy from the option to the new slot; returnOption flies a
 * copy back and re-enables the option. The submit button becomes active once a word is placed;
 * pressing it compares the placed order with the right options, shows a result dialog and posts
 * the answer through the view model. Delayed and animated work runs in a private coroutine scope
 * whose children are cancelled in onDestroyView.
 */
package com.zalravia.longvideo.ui.spoken.answer.sentence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zalravia.common.base.BaseFragment
import com.zalravia.library_model.bean.SpokenOptionInfo
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.SpokenSentenceContentInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.SpokenDragContentAdapter
import com.zalravia.longvideo.databinding.FragmentSpokenSentenceBinding
import com.zalravia.longvideo.dialog.SpokenAnswerResultDialog
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import com.zalravia.longvideo.utils.view.ItemDragTouchHelperCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnimTask
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.DimenUtil
import unnamed.ResultFetcher
import unnamed.TaskQueue
import unnamed.ToastUtils
import unnamed.ViewClickHelper

/**
 * @Desc 口语造句
 */
class SpokenSentenceFragment :
    BaseFragment<FragmentSpokenSentenceBinding, SpokenSentenceViewModel>() {

    /**
     * Set from the arguments in initListener; read when submitting (partId, sort) and when a wrong
     * answer is handed to the activity.
     */
    lateinit var questionInfo: SpokenQuestionInfo
    /**
     * Parsed from questionInfo.content; left uninitialized when that content is null or empty.
     */
    lateinit var questionContentInfo: SpokenQuestionContentInfo
    private lateinit var contentAdapter: SpokenDragContentAdapter
    private var resultDialog: SpokenAnswerResultDialog? = null
    /**
     * Result of the last checkAnswer, read by submitAnswer to choose answer 1 or 0.
     */
    private var isAnswerCorrect: Boolean = false
    /**
     * Set when the dialog's continue action runs before the submit response arrives; the
     * answerInfo observer then turns to the next question.
     */
    private var pendingSubmit: Boolean = false
    /**
     * Only grows; each value names one AnimTask queued by addTask.
     */
    private var clickCount = 0
    /**
     * Indexed by the option's position after shuffling, which is also the view's tag and the
     * optionIndex stored with each placed word.
     */
    private val optionViews = ArrayList<View>()
    private val options = ArrayList<SpokenOptionInfo>()
    /**
     * The same list instance is handed to the adapter, and checkAnswer compares its size and order
     * with rightOptions.
     */
    private val contentItems = ArrayList<SpokenSentenceContentInfo>()
    /**
     * Filled before the shuffle, so its order is the expected sentence order.
     */
    private val rightOptions = ArrayList<SpokenOptionInfo>()

    private val taskQueue = TaskQueue()
    /**
     * Its Job is the parent of all launched work; onDestroyView cancels only the children, so the
     * scope itself stays active.
     */
    private val scope = CoroutineScope(Job())

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSpokenSentenceBinding {
        return FragmentSpokenSentenceBinding.inflate(layoutInflater, container, false)
    }

    override fun getViewModelClass(): Class<SpokenSentenceViewModel> {
        return SpokenSentenceViewModel::class.java
    }


    override fun initListener() {
        super.initListener()
        // The key must match the one written by newFragment; with no argument, or with null or
        // empty content, nothing is rendered.
        val questionInfo = arguments?.getParcelable<SpokenQuestionInfo>("questionInfo")

        if (questionInfo != null) {

            this.questionInfo = questionInfo
            questionInfo.content.let {
                if (it.isNullOrEmpty().not()) {
                    this.questionContentInfo =
                        JsonUtils.fromJson(it, SpokenQuestionContentInfo::class.java)

                    viewBinding.tvSentenceTitle.text = questionContentInfo.title
                    viewBinding.tvSentenceQuestion.text = questionContentInfo.question
                    questionContentInfo.options?.let { options ->
                        if (options.isNotEmpty()) {
                            for (item in options) {
                                if (item.isRight) {
                                    rightOptions.add(item)
                                }
                            }
                            //打乱顺序
                            options.shuffle()
                            // shuffle() reorders the list inside questionContentInfo in place;
                            // this.options keeps that shuffled order, which the view tags follow.
                            this.options.addAll(options)
                            initOptionsAndContents()
                        }
                    }
                }
            }
        }


    }

    override fun initView() {
        super.initView()
        // tvContinue starts unclickable, so setSubmitEnabled(true) sees a change and applies the
        // active colors when the first word is placed.
        ViewClickHelper.click(viewBinding.tvContinue, 1000, false) { checkAnswer() }
        //不可点击
        viewBinding.tvContinue.isClickable = false
    }

    override fun initObserver() {
        super.initObserver()

        // 观察提交答案响应
        viewModel.answerInfo.observe(this) { commitAnswerManage ->
            if (pendingSubmit) {
                // Advances only when the user already pressed continue; otherwise
                // dismissOrPendSubmit reads the stored value later.
                resultDialog?.onTurnToNext()
            }
        }
        // 观察 错误 响应
        viewModel.emptyPageLiveData.observe(this) { error ->
            resultDialog?.enableContinue()
            ToastUtils.showToast(error.errorStr)
        }
    }

    private fun initOptionsAndContents() {

        // 创建FlexboxLayoutManager
        val flexboxLayoutManager = FlexboxLayoutManager(requireContext())
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.alignItems = AlignItems.STRETCH
        // Rows wrap and stretch, so placed words flow onto new lines.
        viewBinding.rvContent.layoutManager = flexboxLayoutManager

        contentAdapter = SpokenDragContentAdapter(this, this.contentItems)
        viewBinding.rvContent.adapter = contentAdapter

        // 创建 ItemTouchHelper 并将回调设置给它
        val callback = ItemDragTouchHelperCallback(contentAdapter)
        // Drag gestures on rvContent go through ItemDragTouchHelperCallback, which wraps the
        // adapter.
        val itemTouchHelper = ItemTouchHelper(callback)
        // 将 ItemTouchHelper 应用到 RecyclerView 上
        itemTouchHelper.attachToRecyclerView(viewBinding.rvContent)


        viewBinding.flOptions.flexDirection = FlexDirection.ROW
        viewBinding.flOptions.flexWrap = FlexWrap.WRAP
        viewBinding.flOptions.alignItems = AlignItems.STRETCH

        var i = 0
        for (option in options) {
            val optionView = createOptionView(option)
            // The tag equals the index in options and optionViews; the third shuffled option gets
            // tag 2, and clickOption stores that as optionIndex.
            optionView.tag = i++
            optionViews.add(optionView)
            viewBinding.flOptions.addView(optionView)

            ViewClickHelper.click(optionView, 500, false) { clickOption(it, option) }
        }

        // flexLines is filled by a layout pass, so the row count is read only after a queued
        // AnimTask of length 500 completes, then on the main thread.
        scope.launch {
            clickCount++
            val fetchTask = addTask(clickCount, 500L)
            fetchTask.awaitResult()
            withContext(Dispatchers.Main) {
                val flexLines = viewBinding.flOptions.flexLines
                if (flexLines.isNotEmpty()) {
                    // Adds one underline per wrapped row of options; with 3 rows, underlines 1 to
                    // 3 are added and only the third gets the bottom margin.
                    for (i in flexLines.indices) {
                        // 在这里处理每一行
                        viewBinding.rlTopicContent.addView(
                            createUnderline(
                                i + 1,
                                i == flexLines.size - 1
                            )
                        )
                    }
                }
            }
        }

    }

    /**
     * Queues an AnimTask named by the index; callers await its result before doing their UI work.
     */
    private suspend fun addTask(index: Int, length: Long): ResultFetcher {
        val fetchTask: ResultFetcher = AnimTask(index.toString(), length)
        taskQueue.enqueue(fetchTask)
        return fetchTask
    }

    private fun clickOption(
        view: View,
        info: SpokenOptionInfo
    ) {
        // Pairs the text with the option's tag so returnOption can find the original option view.
        val contentInfo = SpokenSentenceContentInfo(info.content, view.tag as Int)
        contentAdapter.addContent(contentInfo)

        // Reads the list shared with the adapter after addContent, so a size of 1 marks the first
        // placed word.
        if (contentItems.size == 1) {
            setSubmitEnabled(true)
        }

        //开启动画效果

        scope.launch {
            // The greying and the flight run only after this shorter queued task completes.
            clickCount++
            val fetchTask = addTask(clickCount, 50L)
            fetchTask.awaitResult()
            withContext(Dispatchers.Main) {
                //把自己变为选过
                val tvOption = view.findViewById<AppCompatTextView>(R.id.tv_option)
                tvOption.setBackgroundResource(R.drawable.grey_blank_bg)
                tvOption.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.zalravia.library_res.R.color.grey_D9
                    )
                )
                //不可点击
                view.isClickable = false

                //动画效果
                val blankView = addBlankView(view, info.content)
                // The newest slot is taken to be the last child; if no child exists at that index
                // the flight is skipped.
                val viewByPosition =
                    viewBinding.rvContent.getChildAt(contentItems.size - 1)
                viewByPosition?.let {
                    translate(blankView, viewByPosition, false)
                }
            }
        }
    }

    /**
     * Compares with the current isClickable first, so colors and background change only on a real
     * state change.
     */
    private fun setSubmitEnabled(clickable: Boolean) {
        if (clickable) {
            if (!viewBinding.tvContinue.isClickable) {
                viewBinding.tvContinue.isClickable = true
                viewBinding.tvContinue.setTextColor(
                    ContextCompat.getColor(requireContext(), com.zalravia.library_res.R.color.white)
                )
                viewBinding.tvContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.red_btn_bg)
            }
        } else {
            if (viewBinding.tvContinue.isClickable) {
                viewBinding.tvContinue.isClickable = false
                viewBinding.tvContinue.setTextColor(
                    ContextCompat.getColor(requireContext(), com.zalravia.library_res.R.color.grey_90)
                )
                viewBinding.tvContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.grey_btn_bg)
            }
        }
    }

    /**
     * Takes a placed slot view and its word; an optionIndex outside optionViews is ignored.
     */
    fun returnOption(view: View, contentInfo: SpokenSentenceContentInfo) {
        if (contentInfo.optionIndex < 0 || contentInfo.optionIndex >= optionViews.size) {
            return
        }

        // Checked before the slot is removed, so a size of 1 means this return empties the answer
        // area.
        if (contentItems.size == 1) {
            setSubmitEnabled(false)
        }

        val optionView = optionViews[contentInfo.optionIndex]
        val blankView = addBlankView(view, contentInfo.content)
        translate(blankView, optionView, true)
        // Only the view is removed here; the floating copy flies to optionView and restores it
        // when the animation ends.
        viewBinding.rvContent.removeView(view)
    }

    /**
     * Inflates a floating label with the word and places it over view by using the view's
     * on-screen coordinates as left and top margins inside rlContent.
     */
    private fun addBlankView(view: View, answer: String): View {
        val blankView = layoutInflater.inflate(R.layout.item_blank_anim, null)
        blankView.findViewById<AppCompatTextView>(R.id.tv_anim).let { it.text = answer }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val rlParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rlParams.setMargins(location[0], location[1], 0, 0)
        blankView.layoutParams = rlParams
        viewBinding.rlContent.addView(blankView)
        return blankView
    }

    /**
     * isDown true flies the copy back to an option; false flies it to a slot.
     */
    private fun translate(animView: View, targetView: View, isDown: Boolean) {
        scope.launch(Dispatchers.Main) {
            val targetLocation = IntArray(2)
            targetView.getLocationOnScreen(targetLocation)
            val viewLeftMargin = if (animView.layoutParams is ViewGroup.MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(animView.layoutParams as ViewGroup.MarginLayoutParams)
            } else {
                0
            }
            val viewTopMargin = if (animView.layoutParams is ViewGroup.MarginLayoutParams) {
                (animView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            } else {
                0
            }

            // Each delta is the target position minus the copy's margin: a copy at margins (100,
            // 400) and a slot at (300, 800) gives (200, 400). The return flight also subtracts the
            // copy's height from the y delta.
            val animationSet = if (isDown) {
                TranslateAnimation(
                    0f,
                    (targetLocation[0] - viewLeftMargin).toFloat(),
                    0f,
                    (targetLocation[1] - viewTopMargin - animView.height).toFloat()
                )
            } else {
                TranslateAnimation(
                    0f,
                    -(viewLeftMargin - targetLocation[0]).toFloat(),
                    0f,
                    -(viewTopMargin - targetLocation[1]).toFloat()
                )
            }
            // Each flight lasts 200 ms.
            animationSet.duration = 200
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                // TranslateAnimation moves only the drawing, so the copy is removed when it ends
                // instead of staying at its start position.
                override fun onAnimationEnd(animation: Animation) {
                    viewBinding.rlContent.removeView(animView)
                    if (isDown) {
                        //恢复按钮
                        val tvOption = targetView.findViewById<AppCompatTextView>(R.id.tv_option)
                        tvOption.setBackgroundResource(R.drawable.white_blank_bg)
                        tvOption.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                com.zalravia.library_res.R.color.black_333
                            )
                        )
                        //可点击
                        targetView.isClickable = true
                    } else {
                        // The slot's content is shown only once the copy lands on it.
                        val findViewById =
                            targetView.findViewById<RelativeLayout>(R.id.rl_content)
                        findViewById.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            animView.startAnimation(animationSet)
        }



    }

    private fun checkAnswer() {

        // Needs the same count and the same text at each index as rightOptions; with right A,B,C,
        // a placed A,C,B fails at index 1.
        var allIsRight: Boolean = contentItems.size == rightOptions.size
        if (allIsRight) {
            for (index in contentItems.indices) {
                if (contentItems[index].content != rightOptions[index].content) {
                    allIsRight = false
                    break
                }
            }
        }

        showResultDialog(allIsRight)
    }

    /**
     * The dialog is shown only inside SpokenAnswerActivity, with an empty explanation if there is
     * none; its two callbacks map to dismissOrPendSubmit and submitAnswer.
     */
    private fun showResultDialog(isCorrect: Boolean) {
        isAnswerCorrect = isCorrect
        if (activity is SpokenAnswerActivity) {
            resultDialog = SpokenAnswerResultDialog(
                activity as SpokenAnswerActivity,
                questionContentInfo.explanation ?: "", isCorrect,
                { dismissOrPendSubmit() }, { submitAnswer() })
            resultDialog?.show()
        }

        // The answer is posted as soon as the dialog opens, whatever the host activity is.
        submitAnswer()
    }

    /**
     * If the submit response has already arrived, move on now; otherwise leave the move to the
     * answerInfo observer.
     */
    private fun dismissOrPendSubmit() {
        if (viewModel.answerInfo.value != null) {
            if (activity is SpokenAnswerActivity) {
                resultDialog?.onTurnToNext()
            }
        } else {
            pendingSubmit = true
        }
    }

    private fun submitAnswer() {

        val params: MutableMap<String, Any> = HashMap()
        // The request body holds id, sort and answer (1 right, 0 wrong), serialized to JSON.
        params["id"] = questionInfo.partId
        params["sort"] = questionInfo.sort

        // 构造参数
        if (isAnswerCorrect) {
            params["answer"] = 1
        } else {
            params["answer"] = 0  // 0错误, 1正确
            // Wrong answers are also passed to the host activity through addQuestion.
            if (activity is SpokenAnswerActivity) {
                (activity as SpokenAnswerActivity).addQuestion(questionInfo)
            }
        }

        // 发起提交答案请求
        viewModel.submitAnswer(JsonConverter.toJson(params))
    }

    /**
     * Inflated without a parent; flOptions supplies layout params when the view is added.
     */
    private fun createOptionView(option: SpokenOptionInfo): View {
        val view = layoutInflater.inflate(R.layout.item_blank_option, null)
        view.findViewById<AppCompatTextView>(R.id.tv_option).text = option.content
        return view
    }

    /**
     * The top margin grows by 56dp per row: row 1 gets 50+56 = 106dp and row 2 gets 162dp. Only
     * the last row gets a 62dp bottom margin, and the height is 2 pixels.
     */
    private fun createUnderline(lineNumber: Int, showMarginBottom: Boolean): View {
        val view = layoutInflater.inflate(R.layout.layout_underline, null)
        val rlParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            2,
        )
        val margin = DimenUtil.dp(requireContext(), 50 + (56 * lineNumber))
        val bottomMargin = if (showMarginBottom) {
            DimenUtil.dp(requireContext(), 62)
        } else {
            0
        }
        rlParams.setMargins(
            DimenUtil.dp(requireContext(), 20),
            margin,
            DimenUtil.dp(requireContext(), 20),
            bottomMargin
        )
        view.layoutParams = rlParams
        return view
    }

    override fun onDestroyView() {
        // Cancels queued waits and pending flights before the binding is released.
        scope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Stores the question under the key that initListener reads.
         */
        fun newFragment(questionInfo: SpokenQuestionInfo): SpokenSentenceFragment {
            return SpokenSentenceFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("questionInfo", questionInfo)
                }
            }
        }
    }
}
