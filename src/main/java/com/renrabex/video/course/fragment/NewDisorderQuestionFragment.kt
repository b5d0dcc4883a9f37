/*
 * Shows one disorder question as a timed chat: a tip title and the Chinese content appear as
 * bubbles, then an interactive NewDisorderView. initView reads the question and avatar from the
 * arguments, and renderQuestion fills chatItems and replays them on delayed posts. When the
 * question row comes up, showDisorderQuestion adds the view and wires its callbacks. The next
 * button first checks answers; once its label reads "下一题", a click sends a SaveReportQuestion to
 * onReportSubmit. One lazily created notice dialog is shared, and closing it resets the disorder
 * view.
 */
package com.renrabex.video.course.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ChatItemBean
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.dialog.WordNoticeBottomDialog
import com.renrabex.video.course.widget.chat.LeftChatView
import com.renrabex.video.course.widget.chat.NewDisorderView
import com.renrabex.video.course.widget.chat.RightChatView
import com.qmuiteam.qmui.layout.QMUIButton
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import unnamed.ViewUtils
import unnamed.knowSpannable

class NewDisorderQuestionFragment : CommonVMFragment<CommonViewModel>() {
    private var question: Question? = null

    private var avatarUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_disorder_question_layout
    }

    override fun initView(view: View) {
        // The avatar is stored with putSerializable in newInstance but read back with getString
        // under the same key. A null value falls back to "".
        question = arguments?.getSerializable("question") as Question?
        avatarUrl = arguments?.getString("avatarUrl", "")
        renderQuestion(question)

    }


    override fun initData(savedInstanceState: Bundle?) {

    }


    private fun renderQuestion(question: Question?) {
        chatItems.clear()
        // Three rows are queued: tip title, then content, then the question row, which addChatRow
        // turns into the disorder view. The question object itself gets the avatar assigned.
        chatItems.add(ChatItemBean(question?.tipTitle, avatarUrl = avatarUrl))
        chatItems.add(ChatItemBean(question?.cnContent, avatarUrl = avatarUrl))
        chatItems.add(ChatItemBean(question = question?.apply { this.avatar = avatarUrl ?: "" }))
        // Clears any rows left from an earlier render before the replay posts new ones.
        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView)!!.removeAllViews()
        replayChatItems()
    }

    /**
     * Defaults to a no-op, so the host must assign it before the user can submit.
     */
    var onReportSubmit: (question: SaveReportQuestion) -> Unit = {}

    private fun showNextQuestionLabel() {
        // This label also acts as state: onNextClicked compares against the exact string, so
        // changing it here breaks submission.
        view?.findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext)?.apply { text = "下一题" }
    }

    private fun postLeftMessage(string: String) {
        view?.findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView)?.apply {
            postDelayed({
                addLeftChatMessage(string)
            }, 300)
        }
    }

    private fun addLeftChatMessage(string: String) {
        // Delayed posts can fire after the fragment is detached, so a missing context ends the
        // call before requireContext could throw.
        context ?: return
        val chatView = LeftChatView(requireContext(), ChatItemBean(string, chatViewBgColor = ContextCompat.getColor(requireContext(), R.color.ffb54a), chatViewTextColor = Color.WHITE, avatarUrl = avatarUrl))
        view?.findViewById<ViewGroup>(R.id.fragmentDisorderQuestionChatView)?.addView(chatView)
        // After each feedback message, the question text is shown again as a fresh bubble built
        // from knowSpannable.
        addQuestionBubble()
    }

    private fun addQuestionBubble() {
        context?.let {
            val question =
                ChatItemBean(null, this.question?.knowSpannable(), avatarUrl = avatarUrl)
            val chatView = LeftChatView(it, question)
            view?.findViewById<ViewGroup>(R.id.fragmentDisorderQuestionChatView)?.addView(chatView)
        }
    }

    private fun scheduleNextButtonReveal() {
        // The feedback bubble lands at 300 ms and the label flips at 600 ms, so the message
        // appears first.
        requireView().findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext)!!.postDelayed({
            showNextQuestionLabel()
        }, 600)
    }

    private fun showDisorderQuestion(question: Question?) {
        val ctx = context ?: return
        question?.let {
            val disorderView = NewDisorderView(ctx, it)
            requireView().findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView)!!.addView(disorderView)

            // Forwards what the view supplies to the shared dialog together with the avatar.
            disorderView.showNoticeDialog = {
                noticeDialog.setData(it, avatarUrl)
                showNoticeDialog()
            }

            requireView().findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext)!!
                .setOnClickListener { view ->
                    onNextClicked(disorderView, it, view)
                }

            // Each call overwrites the dismiss action, so the single dialog only ever resets the
            // most recently built disorder view.
            noticeDialog.onDismissAction = {
                disorderView.reset()
            }

            // Uses the same feedback-then-label timing as the praise path, but with the
            // encouragement text.
            disorderView.showNext = {
                postLeftMessage("不要气馁，再接再厉")
                scheduleNextButtonReveal()
            }
        }

    }

    private fun onNextClicked(
        disorderView: NewDisorderView,
        question: Question,
        view: View,
    ) {
        // Ignores rapid repeat taps so one tap cannot both check and submit.
        if (ViewUtils.isFastDoubleClick()) return
        val buttonText = requireView().findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext)!!.text

        if (buttonText == "下一题") {
            // The pair holds the user's answer first and its score second, matching the report
            // fields below.
            val first = disorderView.getUserAnswer().first
            val second = disorderView.getUserAnswer().second
            onReportSubmit(
                SaveReportQuestion(
                    type = question.type,
                    userAnswer = first,
                    userScore = second
                )
            )
        } else {
            // Before that, a click checks the answer; a correct one shows the praise and turns the
            // button into "下一题".
            disorderView.checkAnswers {
                postLeftMessage("Great, good job！")
                scheduleNextButtonReveal()
            }
        }
    }

    private val noticeDialog by lazy { WordNoticeBottomDialog() }

    private fun showNoticeDialog() {
        // Shows the dialog only when it is neither showing nor already added, since adding a
        // fragment twice throws.
        noticeDialog.dialog?.takeIf { it.isShowing } ?: run {
            if (noticeDialog.isAdded) return
            noticeDialog.show(parentFragmentManager, "wordNoticeDialog")
        }
    }

    private val chatItems: MutableList<ChatItemBean> = mutableListOf()

    // Chat rows are added one after another, 400 ms apart.
    private fun replayChatItems() {
        // The delay grows with the index: the rows post at 400, 800 and 1200 ms, and the last one
        // is the question row.
        for ((index, chatItem) in chatItems.withIndex()) {
            // A null flag counts as right-aligned. Both views are built for every item, but only
            // one is ever added.
            val leftItem = chatItem.isLeftItem == true
            val showItemView = LeftChatView(requireContext(), chatItem)
            val rightItem = RightChatView(requireContext(), chatItem)
            rightItem.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.RIGHT or Gravity.END
                }
            // If the view is already gone, no row is scheduled for this item.
            view?.findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView)?.postDelayed({
                addChatRow(chatItem, leftItem, showItemView, rightItem)
            }, ((index + 1) * 400).toLong())
        }
    }

    private fun addChatRow(
        chatItem: ChatItemBean,
        leftItem: Boolean,
        showItemView: LeftChatView,
        rightItem: RightChatView,
    ) {
        // A row carrying a question is replaced by the interactive view instead of a bubble.
        if (chatItem.question != null) {
            showDisorderQuestion(chatItem.question)
        } else {
            view?.findViewById<ViewGroup>(R.id.fragmentDisorderQuestionChatView)?.addView(
                if (leftItem) showItemView else rightItem
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * The argument keys must match the ones initView reads.
         */
        fun newInstance(question: Question?, avatarUrl: String?): NewDisorderQuestionFragment {
            val fragment = NewDisorderQuestionFragment()
            val args = Bundle()
            args.putSerializable("question", question)
            args.putSerializable("avatarUrl", avatarUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
