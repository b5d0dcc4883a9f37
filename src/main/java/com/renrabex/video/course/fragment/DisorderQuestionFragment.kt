/*
 * Presents one word-ordering question as a timed chat sequence and reports the user's answer.
 * newInstance packs the question and avatar into arguments, and initView reads them back.
 * loadQuestion then builds three chat items, which animateChatItems adds one by one on growing
 * delays. When the question item arrives, showDisorderQuestion adds a DisorderView and wires the
 * next button, whose label decides whether a click checks the answer or hands a SaveReportQuestion
 * to saveReportCallback. Each delayed post compares the current view with the one captured when
 * posting, so it does nothing once that view is gone.
 */
package com.renrabex.video.course.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ChatItemBean
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.dialog.WordNoticeBottomDialog
import com.renrabex.video.course.widget.chat.DisorderView
import com.renrabex.video.course.widget.chat.LeftChatView
import com.renrabex.video.course.widget.chat.RightChatView
import com.qmuiteam.qmui.layout.QMUIButton
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import unnamed.ViewUtils
import unnamed.knowSpannable

class DisorderQuestionFragment : CommonVMFragment<CommonViewModel>() {

    companion object {
        /**
         * avatarUrl is put as a Serializable but read back in initView with getString, which
         * returns it because the value is a String.
         */
        fun newInstance(question: Question?, avatarUrl: String?) =
            DisorderQuestionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("question", question)
                    putSerializable("avatarUrl", avatarUrl)
                }
            }
    }

    private var question: Question? = null
    private var avatarUrl: String? = null
    private val noticeDialog by lazy { WordNoticeBottomDialog() }
    /**
     * Rebuilt on every loadQuestion; list order sets both display order and each item's delay.
     */
    private val chatItems = mutableListOf<ChatItemBean>()

    // 点击下一题的接口回调
    var saveReportCallback: (SaveReportQuestion) -> Unit = { }

    override fun getLayoutId(): Int = R.layout.fragment_disorder_question_layout

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(view: View) {
        // With no question argument, the third chat item has no question and is added as a plain
        // chat view, so no DisorderView or button handler appears.
        question = arguments?.getSerializable("question") as Question?
        avatarUrl = arguments?.getString("avatarUrl", "")
        loadQuestion(question)
    }

    private fun loadQuestion(question: Question?) {
        chatItems.clear()
        chatItems.add(ChatItemBean(question?.tipTitle, avatarUrl = avatarUrl))
        chatItems.add(
            ChatItemBean(
                question?.stem?.replace("_", "___"), avatarUrl = avatarUrl
            )
        )
        chatItems.add(ChatItemBean(question = question, avatarUrl = avatarUrl))
        // 清除原有数据
        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView).removeAllViews()
        animateChatItems()
    }

    private fun postLeftMessage(message: String) {
        val hostView = requireView()
        hostView.findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView).postDelayed(
            {
                // After the view is destroyed or recreated, view no longer matches hostView;
                // returning here avoids requireView throwing or writing into a new layout.
                if (view !== hostView) return@postDelayed
                val userView = LeftChatView(
                    requireContext(), ChatItemBean(
                        message = message,
                        chatViewBgColor = ContextCompat.getColor(requireContext(), R.color.ffb54a),
                        chatViewTextColor = Color.WHITE,
                        avatarUrl = avatarUrl
                    )
                )
                requireView().findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView).addView(userView)
                // The bubble added next also sets the button label to "下一题", so the following
                // click submits instead of checking.
                appendQuestionBubble()
            }, 300
        )
    }

    private fun appendQuestionBubble() {
        val userView = LeftChatView(
            requireContext(),
            ChatItemBean(
                richMessageText = question?.knowSpannable(),
                avatarUrl = avatarUrl
            )
        )
        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView).addView(userView)
        requireView().findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext).visibility = View.VISIBLE
        requireView().findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext).text = "下一题"
    }

    private fun showDisorderQuestion(questions: Question?) {
        questions?.let {
            val disorderView = DisorderView(requireContext(), questions)
            requireView().findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView).addView(disorderView)
            disorderView.showNoticeDialog = {
                noticeDialog.setData(it, avatarUrl)
                showNoticeDialog()
            }
            requireView().findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext).setOnClickListener {
                if (ViewUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // The label works as state: any other text means the answer has not been checked
                // yet. The lambda passed to checkAnswer posts the praise, which then switches the
                // label.
                if (requireView().findViewById<QMUIButton>(R.id.fragmentDisorderQuestionNext).text == "下一题") {
                    saveReportCallback.invoke(
                        SaveReportQuestion(
                            userAnswer = disorderView.getUserAnswer().first,
                            userScore = disorderView.getUserAnswer().second,
                            type = questions.type
                        )
                    )
                } else {
                    disorderView.checkAnswer {
                        postLeftMessage("Great, good job！")
                    }
                }
            }
            // Dismissing the notice dialog resets the ordering view.
            noticeDialog.onDismissAction = {
                disorderView.reset()
            }
            // The encouragement message also appends the question bubble and switches the label,
            // so the user can move on.
            disorderView.showNext = {
                postLeftMessage("不要气馁，再接再厉")
            }
        }
    }

    override fun clearViewCache() {
        // Views are looked up on demand, so there is no cache to clear
    }

    private fun showNoticeDialog() {
        // Before the first show the dialog is null, which counts as not showing.
        val isShowing = noticeDialog.dialog?.isShowing ?: false
        if (isShowing) {
            return
        }
        // isAdded also covers a show still pending in the fragment manager, so the same instance
        // is not added twice.
        if (!noticeDialog.isAdded) {
            noticeDialog.show(parentFragmentManager, "wordNoticeDialog")
        }
    }

    private fun animateChatItems() {
        val timeStep = 600L
        val hostView = requireView()
        chatItems.forEachIndexed { index, item ->
            val showTime = timeStep * (index + 1)
            // A null isLeftItem counts as right-side.
            val isLeft = item.isLeftItem == true
            val leftChatView = LeftChatView(requireContext(), item)
            val rightChatView = RightChatView(requireContext(), item)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )
            // Only the right-side view gets END gravity; the left view keeps its default
            // placement.
            layoutParams.gravity = Gravity.END
            rightChatView.layoutParams = layoutParams
            mActivity.window.decorView.postDelayed(
                {
                    if (view !== hostView) return@postDelayed
                    if (item.question != null) {
                        showDisorderQuestion(item.question)
                    } else {
                        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentDisorderQuestionChatView)
                            .addView(
                                if (isLeft) leftChatView else rightChatView
                            )
                    }
                },
                showTime
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
