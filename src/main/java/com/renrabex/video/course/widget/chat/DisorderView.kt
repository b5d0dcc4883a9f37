/*
 * Builds a word-ordering exercise from the question's right answer, split on spaces. The words
 * become shuffled chips, and the same number of empty blanks is created. Tapping a chip marks it
 * selected and fills the leftmost empty blank. Tapping a filled blank empties it and unselects the
 * matching chip. checkAnswer grades the blanks position by position, plays a sound, and then
 * either locks the view and calls allCorrect, shows the notice dialog on a first miss, or locks
 * and calls showNext on a later miss; reset reopens the view for another attempt.
 */
package com.renrabex.video.course.widget.chat

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.MyBlankAdapter
import com.renrabex.video.course.adapter.SelectWordListAdapter
import com.renrabex.video.course.bean.DisorderWordBean
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.WordBlankBean
import unnamed.ClipPlayer
import unnamed.ToastUtils

@SuppressLint("ViewConstructor")
class DisorderView(context: Context?, private val question: Question?) : LinearLayout(context) {
    private var soundPlayer: ClipPlayer? = null

    /**
     * Set on the first wrong submission and never cleared, not even by reset, so every later miss
     * goes straight to showNext.
     */
    private var noticeShown: Boolean = false
    /**
     * While true, both click listeners ignore taps; checkAnswer sets it and only reset clears it.
     */
    private var locked: Boolean = false
    var showNext: () -> Unit = {}
    var showNoticeDialog: () -> Unit = {}
    private val blankAdapter: MyBlankAdapter by lazy {
        MyBlankAdapter()
    }
    private val selectAdapter: SelectWordListAdapter by lazy {
        SelectWordListAdapter()
    }
    /**
     * Holds one entry per answer word in answer order, and an empty word means an unfilled blank;
     * checkAnswer compares entries by index against the answer.
     */
    private var blankWords = mutableListOf<WordBlankBean>()
    private var selectWords = mutableListOf<DisorderWordBean>()

    init {
        blankWords.clear()
        selectWords.clear()
        val answerList = question?.right?.split(" ")
        selectWords.addAll(answerList?.map { DisorderWordBean(it, false) } ?: emptyList())
        answerList?.forEach {
            blankWords.add(WordBlankBean("", false, true))
        }
        val view = inflate(context, R.layout.view_disorder_layout, this)

        val answerFill = view.findViewById<RecyclerView>(R.id.viewDisorderFillRcv)
        answerFill.layoutManager = FlexboxLayoutManager(context)
        answerFill.adapter = blankAdapter
        val selectWordRcv = view.findViewById<RecyclerView>(R.id.viewDisorderSelectRcv)
        selectWordRcv.layoutManager = FlexboxLayoutManager(context)
        selectWordRcv.adapter = selectAdapter
        blankAdapter.setNewData(blankWords)
        selectWords.shuffle()
        selectAdapter.setNewData(selectWords)
        selectAdapter.setOnItemClickListener { adapter, view, position ->
            if (locked) return@setOnItemClickListener
            val status = selectAdapter.getItem(position)?.isSelected ?: false
            // Ignoring chips that are already selected means each chip fills at most one blank.
            if (status) return@setOnItemClickListener
            selectAdapter.getItem(position)?.isSelected = !status
            selectAdapter.notifyItemChanged(position)
            // Choosing the leftmost empty blank places words in the order the user taps them.
            val blankPosition = blankWords.indexOfFirst { it.word == "" }
            if (blankPosition != -1) {
                blankAdapter.getItem(blankPosition)?.word = selectAdapter.getItem(position)?.word
                blankAdapter.notifyItemChanged(blankPosition)
            }
        }
        blankAdapter.setOnItemClickListener { adapter, view, position ->
            if (locked) return@setOnItemClickListener
            val word = blankAdapter.getItem(position)?.word
            if (TextUtils.isEmpty(word)) return@setOnItemClickListener
            // The emptied blank also loses any grading mark from an earlier checkAnswer.
            blankWords[position].isValidatedStatus = false
            blankWords[position].word = ""
            blankAdapter.notifyDataSetChanged()
            // The chip is found by its text, so the first chip with that word has its selection
            // flipped.
            val selectPosition = selectAdapter.data.indexOfFirst { it.word == word }
            if (selectPosition != -1) {
                val status = selectAdapter.getItem(selectPosition)?.isSelected ?: false
                selectAdapter.getItem(selectPosition)?.isSelected = !status
                selectAdapter.notifyItemChanged(selectPosition)
            }
        }
    }

    fun playSound(status: Boolean?) {
        // The player kept from the previous call is released before a new clip starts, and the
        // completion callback releases the new player.
        soundPlayer?.release()
        val audioPlayer = ClipPlayer()
        soundPlayer =
            audioPlayer.playFromAsset(
                context?.assets?.openFd(if (status == true) "correct.mp3" else "wrong.mp3")
            ) {
                audioPlayer.release()
            }
    }

    /**
     * Chips are unselected and blanks are emptied and ungraded, but noticeShown is kept.
     */
    fun reset() {
        locked = false
        selectWords.forEach { it.isSelected = false }
        selectAdapter.setNewData(selectWords)
        blankWords.forEach {
            it.word = ""
            it.isCorrect = false
            it.isValidatedStatus = false
        }
        blankAdapter.notifyDataSetChanged()
    }

    fun checkAnswer(allCorrect: () -> Unit) {
        val answer = question?.right?.split(" ") ?: emptyList()
        // With a three-word answer and two filled blanks, 2 < 3, so a toast is shown and nothing
        // is graded or locked.
        val answerIsNull = blankWords.filter { (it.word ?: "").isNotEmpty() }.size < answer.size
        if (answerIsNull) {
            ToastUtils.showShort("请把所以空填完整后在提交哦")
            return
        }
        // For the answer ["I","like","tea"] and the blanks ["like","I","tea"], only index 2 is
        // correct, so the submission fails.
        answer.forEachIndexed { index, s ->
            blankWords[index].isValidatedStatus = true
            blankWords[index].isCorrect = blankWords[index].word == s
        }
        val validateStatus = blankWords.filter { it.isCorrect == true }.size == answer.size
        playSound(validateStatus)
        if (validateStatus) {
            locked = true
            allCorrect.invoke()
        } else {
            if (noticeShown) {
                locked = true
                showNext()
            } else {
                noticeShown = true
                showNoticeDialog()
            }
        }
        // Rebinding the blanks lets the adapter show the new isCorrect and isValidatedStatus
        // marks.
        blankAdapter.setNewData(blankWords)
    }

    // 返回（用户答案，以 | 分隔；得分）
    fun getUserAnswer(): Pair<String, String> {
        val answer = question?.right
        val score = if (answer == blankWords.map { it.word }.joinToString(" ")) "100" else "0"
        val userAnswer = blankWords.map { it.word }.joinToString("|")
        return Pair(userAnswer, score)
    }
}
