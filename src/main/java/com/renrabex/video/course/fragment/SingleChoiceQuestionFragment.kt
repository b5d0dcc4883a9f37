/*
 * Shows one single-choice question as a timed chat transcript and reports the learner's answer
 * through a callback the host sets. initView reads the question and avatar from the arguments,
 * loadQuestion rebuilds chatItems (tip, stem, question widget) and replayChatHistory posts each
 * item onto the chat container 400 ms apart. When the widget's correct callback fires, a
 * right-side reply appears at once, an encouragement bubble follows after 200 ms, and a knowledge
 * bubble plus the Next button follow after 400 ms. Clicking Next scores the current selection
 * against question.right and passes a SaveReportQuestion to onReport, while the notice-dialog path
 * clears the selection when the dialog is dismissed.
 */
package com.renrabex.video.course.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ChatItemBean
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.dialog.WordNoticeBottomDialog
import com.renrabex.video.course.widget.chat.LeftChatView
import com.renrabex.video.course.widget.chat.RightChatView
import com.renrabex.video.course.widget.chat.SingleChoiceQuestionView
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import kotlinx.android.synthetic.main.fragment_choice_question.*
import unnamed.knowSpannable

@Suppress("NAME_SHADOWING")
class SingleChoiceQuestionFragment : CommonVMFragment<CommonViewModel>() {

    companion object {
        /**
         * Both values are stored as Serializable, and avatarUrl is later read back with getString,
         * which works because the stored value is a String.
         */
        fun newInstance(question: Question?, avatarUrl: String?): SingleChoiceQuestionFragment {
            return SingleChoiceQuestionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("question", question)
                    putSerializable("avatarUrl", avatarUrl)
                }
            }
        }
    }

    private var question: Question? = null
    private var avatarUrl: String? = null
    /**
     * loadQuestion rebuilds this from scratch, so it holds three entries in order: tip, stem and
     * question widget.
     */
    private val chatItems = mutableListOf<ChatItemBean>()

    override fun getLayoutId(): Int = R.layout.fragment_choice_question

    /**
     * The dialog is created on first use and then reused, so showNoticeDialog must guard against
     * showing the same instance twice.
     */
    private val noticeDialog by lazy { WordNoticeBottomDialog() }

    /**
     * The host must assign this before the learner clicks Next, because the default discards the
     * report.
     */
    var onReport: (SaveReportQuestion) -> Unit = {}

    override fun initView(view: View) {
        question = arguments?.getSerializable("question") as? Question
        avatarUrl = arguments?.getString("avatarUrl", "")
        loadQuestion(question)

    }

    override fun initData(view: Bundle?) {
    }

    private fun loadQuestion(question: Question?) {

        chatItems.clear()
        // A null question still yields three items, and the first two then carry null messages.
        chatItems.add(ChatItemBean(message = question?.tipTitle, avatarUrl = avatarUrl))
        // Each underscore in the stem becomes three, so "I _ you" becomes "I ___ you", widening
        // the blank.
        chatItems.add(
            ChatItemBean(
                message = question?.stem?.replace("_", "___"),
                avatarUrl = avatarUrl
            )
        )
        // Only this item carries question, which replayChatHistory uses to pick the choice widget
        // instead of a text bubble.
        chatItems.add(ChatItemBean(question = question, avatarUrl = avatarUrl))
        // Clearing the container first keeps a reload from stacking a second transcript under the
        // first.
        fragmentChoiceQuestionChatView.removeAllViews()
        replayChatHistory()
        //回放历史聊天记录
    }

    /**
     * 添加右侧文字*/
    //玩家消息
    private fun addRightMessage(playerReply: String?) {
        val tuneDesView = RightChatView(requireContext(), ChatItemBean(message = playerReply, avatarUrl = avatarUrl))
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END     // 靠右对齐
        }
        tuneDesView.layoutParams = params
        tuneDesView.gravity = Gravity.END
        fragmentChoiceQuestionChatView.addView(tuneDesView)

        // Both follow-ups are posted with delays counted from this moment: encouragement at 200
        // ms, knowledge bubble at 400 ms.
        postLeftMessage()
        showQuestionBubble()
    }

    /**
     * 添加左侧文字*/
    private fun postLeftMessage(playerReply: String? = "Great! 加油冲击连对") {
        fragmentChoiceQuestionChatView?.postDelayed({
            val leftView = LeftChatView(
                context = requireContext(),
                chatBean = ChatItemBean(
                    message = playerReply,
                    chatViewBgColor = ContextCompat.getColor(requireContext(), R.color.ffb54a),
                    chatViewTextColor = Color.WHITE,
                    avatarUrl = avatarUrl,
                )
            )
            // The view reference is rechecked with ?. because the fragment's view may be gone by
            // the time 200 ms pass.
            fragmentChoiceQuestionChatView?.addView(leftView)
        }, 200)
    }

    /**
     * 显示问题气泡
     * */
    private fun showQuestionBubble() {
        // When the fragment has no context, the bubble and the Next button are skipped entirely.
        context?.let {

            val tuneDesView =
                LeftChatView(it, ChatItemBean(richMessageText = question?.knowSpannable(), avatarUrl = avatarUrl))

            fragmentChoiceQuestionNext?.postDelayed({
                fragmentChoiceQuestionChatView?.addView(tuneDesView)

                fragmentChoiceQuestionNext?.visibility = View.VISIBLE
            }, 400)
        }
    }

    //选择题
    private fun addChoiceQuestion(question: Question?) {
        if(question != null) {
            val singleChoiceQuestionView = SingleChoiceQuestionView(mActivity, question)
            // correct passes a reply string into the full reply sequence, while showNextButton
            // goes straight to the knowledge bubble with no right-side reply.
            singleChoiceQuestionView.correct = {
                addRightMessage(it)
            }
            singleChoiceQuestionView.showNextButton = {
                showQuestionBubble()
            }
            // On each trigger the dialog is refilled with this question before it is shown, and
            // its dismiss action clears the widget's selection so the learner can pick again.
            singleChoiceQuestionView.showNoticeDialog = {
                noticeDialog.setData(question, avatarUrl)
                showNoticeDialog()
                noticeDialog.onDismissAction = {
                    singleChoiceQuestionView.clearSelection()
                }
            }
            fragmentChoiceQuestionChatView.addView(
                singleChoiceQuestionView
            )
            // Setting the listener replaces any earlier one, so only the most recently added
            // widget is scored.
            fragmentChoiceQuestionNext.setOnClickListener {
                val cur = singleChoiceQuestionView.selectedAnswer
                // The score is all-or-nothing as a string: "100" on a match with question.right,
                // otherwise "0".
                val score = if (cur == question.right) "100" else "0"
                onReport(
                    SaveReportQuestion(
                        type = question.type,
                        userAnswer = cur,
                        userScore = score
                    )
                )

            }
        }

    }

    private fun showNoticeDialog(){
        // A dialog that is already showing, or already added to the manager, is not shown again,
        // which prevents a second show under the same tag.
        if(noticeDialog.dialog?.isShowing == true) return
        if (!noticeDialog.isAdded) {
            noticeDialog.show(parentFragmentManager, "wordNoticeDialog")
        }
    }

    // 重播历史聊天记录
    private fun replayChatHistory() {
        // The item at index i appears after (i+1)*400 ms, so the tip shows at 400, the stem at 800
        // and the widget at 1200.
        chatItems.forEachIndexed { index, chatItem ->
            val isBot = chatItem.isLeftItem == true

            // Create the corresponding view for this chat item
            val leftView = LeftChatView(requireContext(), chatItem)
            val rightView = RightChatView(requireContext(), chatItem)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END     // 靠右对齐
            }
            rightView.layoutParams = params

            // Delay the appearance of the chat item based on its index
            fragmentChoiceQuestionChatView
                ?.postDelayed({
                    // The posted task can run after the view or the context has gone, so it
                    // returns without adding anything in that case.
                    if (fragmentChoiceQuestionChatView == null || context == null) return@postDelayed
                    val question = chatItem.question
                    if (question != null) {
                        addChoiceQuestion(question)
                    } else {
                        fragmentChoiceQuestionChatView
                            ?.addView(if (!isBot) rightView else leftView)
                    }

                }, (index + 1) * 400L) // 400ms delay for each chat item
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
