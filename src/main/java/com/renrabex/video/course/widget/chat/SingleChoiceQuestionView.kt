/*
 * Builds a single-choice quiz view that inflates a layout, fills a RecyclerView with options split
 * from the question's answers string, and grades each tapped option against the question's right
 * answer, ignoring case. Each graded tap updates the adapter's highlight, plays a correct or wrong
 * clip and reports through callback properties the host assigns. Attempts are counted in the click
 * listener, so a correct tap locks the view and a second wrong tap offers the continue button.
 */
package com.renrabex.video.course.widget.chat

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.SelectQuestionListAdapter
import com.renrabex.video.course.bean.Question
import unnamed.ClipPlayer

/**
 * 单选题题目视图。
 *
 * 显示一个单选题，支持最多两次答题机会。
 * 第一次答错后弹出提示，第二次答错后显示继续按钮允许用户跳过。
 * 答题正误均通过音频反馈。
 *
 * @param context Android 上下文
 * @param question 单选题题目数据，包含选项和正确答案
 */
@SuppressLint("ViewConstructor")
class SingleChoiceQuestionView(
    context: Context,
    question: Question?
) : LinearLayout(context) {

    /** 当前答题已尝试次数 */
    private var attemptCount = 0

    /** 是否已经答对 */
    private var isCorrect = false

    /** 用户选中的答案内容 */
    var selectedAnswer: String = ""
        /**
         * Set only by the click listener; it stays empty until an option is tapped and then holds
         * the last graded option, right or wrong.
         */
        private set

    /** 音频播放器实例 */
    private var soundPlayer: ClipPlayer? = null

    /** 选项列表适配器 */
    private val adapter by lazy { SelectQuestionListAdapter() }

    /** 答对回调 */
    var correct: (String) -> Unit = {}
    /** 显示继续按钮回调 */
    var showNextButton: () -> Unit = {}

    /** 显示答错提示弹窗回调 */
    var showNoticeDialog: () -> Unit = {}
    /** 提示弹窗是否已显示 */
    private var noticeShown = false

    init {
        val rootView = View.inflate(context, R.layout.view_select_question, this)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.viewSelectRcv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val options = question?.answers?.split("|")
        adapter.setNewData(options)
        adapter.setOnItemClickListener { _, _, position ->
            if (isCorrect) return@setOnItemClickListener
            // Counted before grading. A first wrong tap gives 1 and shows the notice. A second
            // gives 2 and shows the continue button. A third gives 3 and only calls showNextButton
            // again, without sound or a selection change.
            attemptCount++
            if (attemptCount > 2) {
                showNextButton()
                return@setOnItemClickListener
            }

            val item = adapter.getItem(position)
            selectedAnswer = item ?: ""
            val isTrue = item?.let {
                // A missing right answer is compared as an empty string.
                it.equals(question?.right ?: "", true)
            } ?: false
            this.isCorrect = isTrue
            adapter.updateSelection(position, question?.right)

            // 第一次答错显示提示弹窗
            if (!isTrue && !noticeShown) {
                showNoticeDialog()
                // Makes the notice dialog appear at most once per view, even after later wrong
                // taps.
                noticeShown = true
            }

            playFeedback(isTrue)
            if (isTrue) {
                correct(selectedAnswer)
            } else if (attemptCount == 2) {
                showNextButton()
            }
        }
    }

    /** 清除选中状态，恢复到未选择初始状态 */
    fun clearSelection() {
        // Only the adapter highlight is reset; attemptCount, isCorrect and selectedAnswer keep
        // their values.
        adapter.updateSelection(-1, "")
    }

    /**
     * 播放答题反馈音频（答对或答错）。
     * @param isCorrect true 播放正确音频，false 播放错误音频
     */
    private fun playFeedback(isCorrect: Boolean?) {
        // Releases any clip still playing, so quick repeated taps don't overlap their sounds.
        soundPlayer?.release()
        var player: ClipPlayer? = null
        player = ClipPlayer().playFromAsset(
            context?.assets?.openFd(
                if (isCorrect == true) "correct.mp3" else "wrong.mp3"
            )
        ) {
            player?.release()
            // The identity check stops a finishing older clip from clearing a newer player.
            if (soundPlayer === player) soundPlayer = null
        }
        soundPlayer = player
    }
}
