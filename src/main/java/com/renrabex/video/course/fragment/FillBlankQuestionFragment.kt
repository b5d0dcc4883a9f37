/*
 * Renders a fill-in-the-blank question as a chat thread. The view reads the question and avatar
 * from its arguments, queues a tip bubble and a question item, and adds them to the chat container
 * one after another after staggered delays. When the question is present, its item becomes a
 * FillBlankView. That view's callbacks post follow-up bubbles or open a notice dialog. The shared
 * next button first asks the view to check its inputs, and once its text reads "下一题" it passes a
 * SaveReportQuestion to onSaveReportCallback.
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
import com.renrabex.video.course.widget.chat.FillBlankView
import com.renrabex.video.course.widget.chat.LeftChatView
import com.renrabex.video.course.widget.chat.RightChatView
import com.qmuiteam.qmui.layout.QMUIButton
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel

class FillBlankQuestionFragment : CommonVMFragment<CommonViewModel>() {
    /**
     * Defaults to a no-op, so the report from the next button is dropped unless the host assigns
     * this.
     */
    var onSaveReportCallback: (SaveReportQuestion) -> Unit = {}
    private val chatItems = mutableListOf<ChatItemBean>()

    /**
     * Created on first use and then reused, so showNoticeIfNeeded sees the same instance's state
     * on each call.
     */
    val noticeDialog by lazy { WordNoticeBottomDialog() }

    companion object {
        /**
         * The keys "question" and "avatarUrl" must match the ones read in initView.
         */
        fun newInstance(question: Question?, chatAvatar: String?): FillBlankQuestionFragment {
            val bundle = Bundle().apply { putSerializable("question", question) }
            bundle.let {
                it.putString("avatarUrl", chatAvatar)
                return FillBlankQuestionFragment().apply {
                    arguments = it
                }
            }
        }
    }

    private var avatarUrl: String? = null
    override fun initData(bundle: Bundle?) {

    }

    override fun getLayoutId(): Int =
        R.layout.fragment_fill_blank_layout

    override fun initView(view: View) {
        val question = arguments?.getSerializable("question") as Question?
        avatarUrl = arguments?.getString("avatarUrl", "")
        bindQuestion(question)
    }

    fun bindQuestion(question: Question?) {
        // Clearing the list and the container makes a repeated call replace the thread rather than
        // append to it.
        chatItems.clear()
        chatItems.add(ChatItemBean(message = question?.tipTitle, avatarUrl = avatarUrl))
        // Mutates the question object itself, storing an empty string when no avatar was given.
        chatItems.add(ChatItemBean(question = question?.also { it.avatar = avatarUrl ?: "" }))
        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentFillBlankChatView).removeAllViews()
        animateChatItems()
    }

    fun showChatMessage(
        message: String? = "Great! 加油冲击连对",
        duration: Long? = 400L,
        isNormalChat: Boolean? = false
    ) {
        // Posted on the activity's decor view, so it can run after this fragment's view is gone,
        // which is why view is checked first. A null duration posts with no delay.
        mActivity.window.decorView.postDelayed({
            if (view == null) return@postDelayed
            val chatView = LeftChatView(
                requireContext(),
                if (isNormalChat == true) ChatItemBean(
                    message = message,
                    avatarUrl = avatarUrl
                )
                else ChatItemBean(
                    message = message,
                    chatViewBgColor = ContextCompat.getColor(requireContext(), R.color.ffb54a),
                    chatViewTextColor = Color.WHITE,
                    avatarUrl = avatarUrl
                )
            )
            requireView().findViewById<LinearLayoutCompat>(R.id.fragmentFillBlankChatView).addView(
                chatView
            )
            // Setting this exact text switches the next button's click handler from checking
            // answers to saving the report.
            requireView().findViewById<QMUIButton>(R.id.fragmentFillBlankNext).apply {
                text = "下一题"
            }
        }, duration ?: 0)

    }

    // Shows the chat items one after another, 600 ms apart.
    private fun animateChatItems() {
        chatItems.forEachIndexed { index, item ->
            val isLeftItem = item.isLeftItem == true
            val leftChatView = LeftChatView(requireContext(), item)
            val rightChatView = RightChatView(requireContext(), item).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.END }
            }
            // The first item appears at 600 ms and the second at 1200 ms. Both chat views are
            // built up front, but only one of them is added.
            val delay = (index + 1) * 600L
            mActivity.window.decorView.postDelayed({
                if (view == null) return@postDelayed
                if (item.question != null) {
                    addFillBlankView(item.question)
                } else
                    requireView().findViewById<LinearLayoutCompat>(R.id.fragmentFillBlankChatView)
                        .addView(if (isLeftItem) leftChatView else rightChatView)
            }, delay)
        }
    }

    fun addFillBlankView(question: Question?) {
        question?.let { quest ->
            FillBlankView(requireContext(), quest).apply {
                // Only an explicit true posts the praise bubble.
                allComplete = { if (it == true) showChatMessage("太棒了，全部答对！") }
                showNoticeDialog = {
                    noticeDialog.setData(quest, avatarUrl)
                    showNoticeIfNeeded()
                    noticeDialog.onDismissAction = {
                        this@apply.clearInputs()
                    }
                }
                // The two bubbles are posted at 400 ms and 500 ms, so the correct answer lands
                // after the encouragement.
                showNextBtn = {
                    showChatMessage("不要气馁，再接再厉～")
                    showChatMessage("正确答案:${quest.right}", 500, true)
                }
                requireView().findViewById<LinearLayoutCompat>(R.id.fragmentFillBlankChatView)
                    .addView(this)
                // The click listener is replaced on each call, so it always acts on the most
                // recently added FillBlankView.
                requireView().findViewById<QMUIButton>(R.id.fragmentFillBlankNext)
                    .setOnClickListener {
                        val btn =
                            requireView().findViewById<QMUIButton>(R.id.fragmentFillBlankNext)
                        // Compares against the literal that showChatMessage sets, so the two
                        // strings must stay identical.
                        if (btn.text == "下一题") {
                            onSaveReportCallback(
                                SaveReportQuestion(
                                    type = quest.type,
                                    userAnswer = getUserAnswer().first,
                                    userScore = getUserAnswer().second
                                )
                            )
                        } else {
                            this.getAllInputAnswer()
                        }
                    }
            }
        }
    }

    /**
     * The two checks stop a second show while the dialog is visible or still attached to a
     * fragment manager.
     */
    fun showNoticeIfNeeded() {
        if (noticeDialog.dialog?.isShowing == true)
            return
        if (noticeDialog.isAdded) return
        noticeDialog.show(parentFragmentManager, "wordNoticeDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
