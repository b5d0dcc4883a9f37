/*
 * Runs a word-order exercise: a sentence whose "_" tokens are blanks sits above a shuffled pool of
 * answer words. Tapping a pool word drops it into the first empty blank, and tapping a filled
 * blank sends that word back to the pool. checkAnswers lines the blanks up against the answers,
 * marks each blank and plays a sound. The first failed check shows the notice; any later failure,
 * or a success, locks input and hides the pool. reset clears blanks and pool for a retry, and
 * getUserAnswer reads the marks the last check left.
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
import unnamed.ViewUtils

@SuppressLint("ViewConstructor")
class NewDisorderView(context: Context,  val question: Question?) :
    LinearLayout(context) {
    var showNoticeDialog: () -> Unit = {}
    private var isLocked = false//是否被锁住了
    var showNext: () -> Unit = {}
    /**
     * Once set, a wrong check no longer shows the notice but locks the view and calls showNext
     * instead.
     */
    private var hasShownNotice: Boolean = false
    /**
     * Kept so that reset can put back the same shuffled order rather than reshuffling.
     */
    private var disorderWords: List<DisorderWordBean>? = null
    private val questionAdapter by lazy { MyBlankAdapter() }
    private val selectAdapter by lazy { SelectWordListAdapter() }
    /**
     * Holds only the most recently started player; each call to playSound replaces it.
     */
    private var player: ClipPlayer? = null

    init {
        val view = View.inflate(context, R.layout.view_disorder_layout, this)
        // Splits on single spaces and drops empty tokens so repeated spaces add no item. A lone
        // "_" becomes a blank with an empty word, and other tokens lose their underscores and stay
        // fixed, e.g. "I _ happy" gives I, blank, happy.
        val list = question?.stem?.split(" ")?.filter { it.isNotEmpty() }?.map {
            WordBlankBean(
                word = it.replace("_", ""),
                isCanFill = it == "_"
            )
        }
        val viewDisorderFillRcv = view.findViewById<RecyclerView>(
            R.id.viewDisorderFillRcv
        )
        viewDisorderFillRcv.layoutManager = FlexboxLayoutManager(context)
        viewDisorderFillRcv.adapter = questionAdapter
        questionAdapter.setNewData(list)
        questionAdapter.setOnItemClickListener { adapter, _, i ->
            if(isLocked){
                return@setOnItemClickListener
            }
            if (ViewUtils.isFastDoubleClick()) return@setOnItemClickListener
            if (questionAdapter.getItem(i)?.isCanFill != true) return@setOnItemClickListener
            val word = questionAdapter.getItem(i)?.word
            if (TextUtils.isEmpty(word)) return@setOnItemClickListener
            // Clears the right/wrong mark left by an earlier check, since the blank is being
            // emptied.
            questionAdapter.data[i].isValidatedStatus = false
            questionAdapter.data[i].word = ""  //回退
            questionAdapter.notifyItemChanged(i)
            // Matches by text, so when a word repeats, the first pool entry with that text is the
            // one toggled back.
            val indexOfFirst = selectAdapter.data.indexOfFirst {
                it.word == word
            }
            if (indexOfFirst != -1) {
                val selected = selectAdapter.getItem(indexOfFirst)?.isSelected == true
                selectAdapter.getItem(indexOfFirst)?.isSelected = !selected
                selectAdapter.notifyItemChanged(indexOfFirst)
            }
        }
        val viewDisorderSelectRcv = view.findViewById<RecyclerView>(
            R.id.viewDisorderSelectRcv
        )
        viewDisorderSelectRcv.layoutManager = FlexboxLayoutManager(context)
        viewDisorderSelectRcv.adapter = selectAdapter
        val split = question?.answers?.split("|")
        // The answers string is in the correct order; shuffling affects display only, and
        // checkAnswers re-splits the original.
        disorderWords = split?.map { DisorderWordBean(word = it, isSelected = false) }?.shuffled()
        selectAdapter.setNewData(disorderWords)
        selectAdapter.setOnItemClickListener { adapter, view, i ->
            if(isLocked){
                return@setOnItemClickListener
            }
            if (ViewUtils.isFastDoubleClick()) return@setOnItemClickListener
            val selected = selectAdapter.getItem(i)?.isSelected == true
            // A used word cannot be placed twice; it only returns to the pool when its blank is
            // tapped.
            if (selected) return@setOnItemClickListener
            selectAdapter.getItem(i)?.isSelected = !selected
            selectAdapter.notifyItemChanged(i)
            // Blanks are filled left to right, because an empty string marks a free blank.
            val ink = questionAdapter.data.indexOfFirst { it.word == "" }
            if (ink != -1) {
                questionAdapter.getItem(ink)?.word = selectAdapter.getItem(i)?.word
                questionAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 播放音效
     */
    fun playSound(correct: Boolean?) {
        val current = ClipPlayer()
        // The clip's player is released in its completion callback, so each sound cleans up after
        // itself.
        player = current.playFromAsset(context?.assets?.openFd(if (correct == true) "correct.mp3" else "wrong.mp3")) {
            current.release()
        }
    }

    /**
     * 重置
     */
    fun reset() {
        isLocked = false
        findViewById<RecyclerView>(
            R.id.viewDisorderSelectRcv
        ).visibility = View.VISIBLE
        //恢复单词
        disorderWords?.forEach { it.isSelected = false }
        // Rebinds the same bean objects with their flags cleared, keeping the original shuffled
        // order.
        selectAdapter.setNewData(disorderWords)
        questionAdapter.data.forEach {
            if (it.isCanFill == true) {
                it.word = ""
                it.isCorrect = false
                it.isValidatedStatus = false
            }
        }
        questionAdapter.notifyDataSetChanged()
    }

    /**
     * 检查答案
     */
    fun checkAnswers( allCorrect: () -> Unit) {
        // One fillable bean per expected word, in the correct order.
        val answerList = question?.answers?.split("|")?.map { WordBlankBean(word = it, isCanFill = true) }?.toMutableList()
        //就算是空字符也要填完才能提交
        val filter = questionAdapter.data.filter { it.isCanFill == true && it.word.isNullOrEmpty().not() }
        // Submission needs at least as many filled blanks as expected answers, so a partly filled
        // sentence is refused with a toast.
        if (filter.size < (answerList?.size ?: 0)) {
            ToastUtils.showToast("请把所以空填完整后在提交哦")
            return
        }
        // Inserting each fixed word at its own index aligns answerList with the adapter data. For
        // stem "I _ a _" and answers "am|cat", [am, cat] becomes [I, am, a, cat].
        questionAdapter.data.forEachIndexed { index, wordBlankBean ->
            if (wordBlankBean.isCanFill == false) {
                answerList?.add(index, wordBlankBean)
            }
        }

        answerList?.forEachIndexed { index, wordBlankBean ->
            questionAdapter.data[index].apply {
                if (this.isCanFill!=true){
                    return@apply
                }
                this.isValidatedStatus = true
                // Word equality at the same position decides correctness, so a right word in the
                // wrong blank is marked wrong.
                this.isCorrect = questionAdapter.data[index].word == wordBlankBean.word
            }

        }
        // Passes only when every expected blank is marked correct; a null question counts as
        // wrong.
        val isAllCorrect = answerList?.filter { it.isCanFill == true }
            ?.let { s ->
                questionAdapter.data.filter { it.isCanFill == true && it.isCorrect == true }
                    .size == s.size
            } ?: false
        playSound(isAllCorrect)
        if (!isAllCorrect) {
            if (hasShownNotice.not()) {
                hasShownNotice = true
                showNoticeDialog()
            } else {
                isLocked = true
                findViewById<RecyclerView>(
                    R.id.viewDisorderSelectRcv
                ).visibility = View.GONE
                showNext()
            }
        }else{
            isLocked = true
            findViewById<RecyclerView>(
                R.id.viewDisorderSelectRcv
            ).visibility = View.GONE
            allCorrect()
        }
        // Rebinding the same list redraws every blank with its new validation mark.
        questionAdapter.setNewData(questionAdapter.data)
    }

    /**
     * 获取答案
     */
    fun getUserAnswer(): Pair<String, String> {
        val answerList = questionAdapter.data
        val answerListA = question?.answers?.split("|") ?: emptyList()
        val isAllCorrect =
            answerList.count { it.isCorrect == true } == answerListA.size
        // Blanks are joined in sentence order with "|", the same separator the answers string
        // uses.
        val userA = answerList.filter { it.isCanFill == true  }.map {it.word}.joinToString("|")
        return Pair(userA, if (isAllCorrect) "100" else "0")
    }
}
