/*
 * Shows one matching question as a short chat: a tip message bubble, then, after a delay, an
 * interactive MatchQuestionView. The question and avatar URL arrive in the arguments Bundle that
 * newInstance builds. initView reads them back, and setupQuestion turns them into two ChatItemBean
 * entries that addChatItems posts one by one. The question view calls back into the fragment to
 * show result messages, reveal the Next button or open the notice dialog. The Next button then
 * hands the answer to the host through onSubmit.
 */
package com.renrabex.video.course.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ChatItemBean
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.dialog.WordNoticeBottomDialog
import com.renrabex.video.course.widget.chat.LeftChatView
import com.renrabex.video.course.widget.chat.RightChatView
import com.renrabex.video.course.widget.match.MatchQuestionView
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import kotlinx.android.synthetic.main.fragment_match_question_layout.*
import unnamed.ViewUtils

class MatchQuestionFragment: CommonVMFragment<CommonViewModel>() {

    private var avatarUrl: String? = null
    private var question: Question? = null

    /**
     * Defaults to doing nothing, so the host must replace it before Next is tapped for answers to
     * go anywhere.
     */
    var onSubmit: (question: SaveReportQuestion) -> Unit = {

    }

    private val chatItems = mutableListOf<ChatItemBean>()

    private val noticeDialog by lazy {
        WordNoticeBottomDialog()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(view: View) {
        // If no arguments were set, both fields stay null; these keys must match the ones written
        // in newInstance.
        avatarUrl = arguments?.getString("avatarUrl", "")
        question = arguments?.getSerializable("question") as? Question
        setupQuestion(question)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_match_question_layout
    }

    private fun setupQuestion(bean: Question?) {
        // Clearing first keeps a repeat call from stacking a second tip and question.
        chatItems.clear()
        chatItems.add(
            ChatItemBean(
            message = bean?.tipTitle,
            avatarUrl = avatarUrl
        )
        )
        chatItems.add(
            ChatItemBean(
            question = bean,
            avatarUrl = avatarUrl
        )
        )
        fragmentMatchQuestionChatView.removeAllViews()
        addChatItems()
    }

    private fun addLeftMessage(bean: String?) {
        val left = LeftChatView(requireContext(), ChatItemBean(
            message = bean,
            avatarUrl = avatarUrl
        ))
        fragmentMatchQuestionChatView.addView(left)
    }

    private fun addMatchQuestion(bean: Question?) {
        val questionView = MatchQuestionView(requireContext(), bean)
        // isSuccess is compared with true and false explicitly, so a null result shows the second
        // message but no correct answer.
        questionView.showNext = { isSuccess ->
            fragmentMatchQuestionNext.postDelayed({
                fragmentMatchQuestionNext?.visibility = View.VISIBLE
                fragmentMatchQuestionSubmit?.visibility = View.GONE
            }, 800)
            addLeftMessage(if (isSuccess == true) "太棒了，全部正确" else "不要气馁，再接再厉")
            if (isSuccess == false) {
                addLeftMessage("正确答案：\n${questionView.getCorrectAnswer()}")
                // Waits 200 ms so the new answer bubble is laid out before scrolling to the bottom
                // of the scroll view's child.
                fragmentMatchQuestionNext.postDelayed({
                    // Skips the scroll if the view is gone by the time the delayed action runs.
                    fragmentMatchQuestionScroll ?: return@postDelayed
                    fragmentMatchQuestionScroll.fullScroll(View.FOCUS_DOWN)
                    fragmentMatchQuestionScroll.smoothScrollTo(0, fragmentMatchQuestionScroll.getChildAt(0).height)
                }, 200)
            }
        }
        // Closing the dialog resets the question view, so the user starts the match over.
        questionView.showNoticeDialog = {
            noticeDialog.setData(bean, avatarUrl)
            showNoticeDialog()
            noticeDialog.onDismissAction = {
                questionView.reset()
            }
        }
        fragmentMatchQuestionChatView.addView(questionView)

        fragmentMatchQuestionSubmit.setOnClickListener {
            // Taps that ViewUtils.isFastClick flags are ignored.
            if (ViewUtils.isFastClick()) return@setOnClickListener
            questionView.submit()
            // Block repeated submits for two seconds
            fragmentMatchQuestionSubmit?.isEnabled = false
            fragmentMatchQuestionSubmit.postDelayed({
                fragmentMatchQuestionSubmit?.isEnabled = true
            }, 2000)
        }

        fragmentMatchQuestionNext.setOnClickListener {
            // first is sent as the pairs with their correctness and second as the score.
            val selected = questionView.getSelected()
            onSubmit.invoke(SaveReportQuestion(
                type = bean?.type,
                userAnswer = selected.first,
                userScore = selected.second
            ))
        }
    }

    private fun showNoticeDialog() {
        // Both checks keep a second tap from showing the dialog twice or adding the same fragment
        // again.
        if (noticeDialog.getDialog()?.isShowing == true) return
        if (!noticeDialog.isAdded) {
            noticeDialog.show(parentFragmentManager, "wordNoticeDialog")
        }
    }

    private fun addChatItems() {
        // Each item is posted index * 400 ms after the call, so the tip appears at once and the
        // question at 400 ms.
        chatItems.forEachIndexed { index, chatItemBean ->
            val isLeft = chatItemBean.isLeftItem == true
            val leftView = LeftChatView(requireContext(), chatItemBean)
            // Both bubble views are built for every item, but only one is added; the right one is
            // aligned to the end.
            val rightView = RightChatView(requireContext(), chatItemBean)
            val params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
            params.gravity = Gravity.END
            rightView.layoutParams = params
            fragmentMatchQuestionChatView.postDelayed({
                // An item carrying a question becomes a MatchQuestionView instead of a bubble; any
                // exception while building it is printed and that item is left out.
                if (chatItemBean.question != null) {
                    try {
                        addMatchQuestion(chatItemBean.question)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    fragmentMatchQuestionChatView?.addView(
                        if (!isLeft) rightView
                        else leftView
                    )
                }
            }, index * 400L)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bean: Question?, avatar: String?): MatchQuestionFragment {
            val args = Bundle()
            // Question must be Serializable for this; initView reads it back with the same key.
            args.putSerializable("question", bean)
            args.putString("avatarUrl", avatar)
            val fragment = MatchQuestionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
