/*
 * Shows a matching exercise: words from the question's left and right stems appear in two shuffled
 * lists, and the learner pairs them by tapping one item on each side. Both click listeners write
 * into selections, where a pending left pick is stored as the word mapped to an empty string and a
 * pending right pick is stored under the empty key. Each pair shares one colour from a six-entry
 * palette whose in-use flags setColorSelected keeps. submit checks that every answerKey entry has
 * a finished pair, grades each pair, recolours the rows green or red and reports through the
 * showNoticeDialog and showNext callbacks the host sets. Once submitted, taps are ignored until
 * reset clears the state; getCorrectAnswer and getSelected format the result as strings.
 */
package com.renrabex.video.course.widget.match

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.MatchQuestionItemListAdapter
import com.renrabex.video.course.bean.MatchQuestionColorBean
import com.renrabex.video.course.bean.MatchQuestionItemBean
import com.renrabex.video.course.bean.Question
import unnamed.ClipPlayer
import unnamed.ToastUtils

/**
 * There is no (Context, AttributeSet) constructor, so the view can only be created in code with a
 * question; the annotation silences the lint check for that.
 */
@SuppressLint("ViewConstructor")
class MatchQuestionView(context: Context, val question: Question?) : LinearLayout(context) {
    //声音
    var soundPlayer: ClipPlayer? = null
    /**
     * Incremented only when submit gets past the completeness check; reset leaves it, allCorrect
     * and hasShownNotice unchanged.
     */
    var submitCount = 0
    var allCorrect = false
    /**
     * Makes the notice dialog appear only on the first wrong submit; later wrong submits go
     * straight to showNext(false).
     */
    var hasShownNotice = false

    /**
     * Set by submit and cleared by reset; while true both click listeners return at once, so the
     * graded colours stay on screen.
     */
    var submitted = false


    private val leftAdapter by lazy { MatchQuestionItemListAdapter() }
    private val rightAdapter by lazy { MatchQuestionItemListAdapter() }

    //答案
    val selections: MutableMap<String, String?> = mutableMapOf()
    /**
     * selections maps a left word to its chosen right word; a left word with an empty value is
     * waiting for a right pick, and the empty key holds a right word waiting for a left pick.
     * answerKey maps each left word to the right word at the same index of the unshuffled stems,
     * e.g. "a|b" and "1|2" give a→1 and b→2.
     */
    val answerKey: MutableMap<String, String?> = mutableMapOf()

    /**
     * These are no-op defaults; the host must replace them for submit to show anything.
     */
    var showNoticeDialog: () -> Unit = {}
    var showNext: (isSubmit: Boolean) -> Unit = {}

    private var rootView: View? = null


    init {
        val leftList = question?.leftStem?.split("|")
        val rightList = question?.rightStem?.split("|")
        // answerKey is built before the lists are shuffled, so it keeps the position-based
        // pairing.
        leftList?.forEachIndexed { index, key -> answerKey[key] = rightList?.get(index) }
        rootView = View.inflate(context, R.layout.view_match_question, this)

        this.let {
            setupRecycler(
                rootView?.findViewById(R.id.viewMatchQuestionLeftRcv),
                adapter = leftAdapter
            )
            setupRecycler(
                rootView?.findViewById(R.id.viewMatchQuestionRightRcv),
                adapter = rightAdapter
            )
            // Each side is shuffled on its own, so row order no longer shows which items belong
            // together.
            leftAdapter.setNewData(leftList?.shuffled()?.map { MatchQuestionItemBean(it, false) })
            rightAdapter.setNewData(rightList?.shuffled()?.map { MatchQuestionItemBean(it, false) })

            leftAdapter.setOnItemClickListener { adapter, view, position ->
                if (submitted) return@setOnItemClickListener
                val isChecked = leftAdapter.getItem(position)?.isChecked ?: false
                val wordClick = leftAdapter.getItem(position)?.word ?: ""
                // key is the empty string when a right pick is pending, otherwise null; rightWord
                // is that pending right item, found through selections[""].
                val key = getKeyEmptyKey()
                val rightWord = findRightItem(selections[""])
                if (!isChecked) {
                    leftAdapter.getItem(position)?.apply {
                        // Joining a pending right pick reuses its colour; otherwise the first free
                        // palette colour is taken, which is null once all six are in use.
                        checkedColor = if (rightWord != null) rightWord.checkedColor else getUnSelectedColorList().firstOrNull()?.color
                        this.isChecked = true
                        setColorSelected(this.checkedColor, true)
                    }
                    // Every left row without a finished partner is unchecked and its entry
                    // dropped, leaving the tapped row as the only pending left pick; a previously
                    // pending row gives its colour back only when no right pick is waiting.
                    leftAdapter.data.forEach {
                        val selection = selections[it.word] ?: ""
                        if (selection.isEmpty()) {
                            selections.remove(it.word)
                            if (rightWord == null && it.word != wordClick && it.isChecked == true) setColorSelected(it.checkedColor, false)
                            it.isChecked = it.word == wordClick
                        }
                    }
                    leftAdapter.notifyDataSetChanged()
                    // Example: with selections {"": "dog"}, tapping cat gives {"cat": "dog"}; the
                    // empty key is dropped and its right word moves to the new key, read before
                    // clear runs.
                    if (rightWord != null) {
                        val filteredSelections = selections
                            .filterKeys { it.isNotEmpty() } // 过滤掉空 key
                        // 添加新条目
                        val updatedSelections = filteredSelections + (wordClick to selections[key])
                        // 更新 selections
                        selections.clear()
                        selections.putAll(updatedSelections)
                    } else {
                        // With no right pick waiting, the empty value marks the tapped word as
                        // pending.
                        selections[wordClick] = ""
                    }
                } else {
                    // Tapping a checked left row undoes it: its right partner, if any, is
                    // unchecked too, the entry is removed and the shared colour returns to the
                    // palette.
                    rightAdapter.data.forEach {
                        if (selections[wordClick] == it.word) it.isChecked = false
                    }
                    leftAdapter.getItem(position)?.isChecked = false
                    selections.remove(wordClick)
                    setColorSelected(leftAdapter.getItem(position)?.checkedColor, false)
                    leftAdapter.notifyDataSetChanged()
                    rightAdapter.notifyDataSetChanged()
                }

            }

            rightAdapter.setOnItemClickListener { adapter, view, position ->
                if (submitted) return@setOnItemClickListener
                val isChecked = rightAdapter.getItem(position)?.isChecked ?: false
                val wordClick = rightAdapter.getItem(position)?.word ?: ""
                // This mirrors the left listener with the sides swapped: key is the first left
                // word still waiting for a partner, or the empty string when there is none.
                val key = getKeyEmptyValue()
                val leftWord = findLeftItem(key)
                if (!isChecked) {
                    // isChecked is not set here; the loop below sets it, because the tapped row is
                    // not yet a value in selections.
                    rightAdapter.getItem(position)?.apply {
                        checkedColor = if (leftWord != null) leftWord.checkedColor else getUnSelectedColorList().firstOrNull()?.color
                        setColorSelected(this.checkedColor, true)
                    }

                    // Rows not yet used as a value in selections are unchecked except the tapped
                    // one, and any pending right entry under the empty key is dropped; other
                    // pending rows give back their colour only when no left pick is waiting.
                    rightAdapter.data.forEach {
                        val selectedKey = findKeyByValue(selections, it.word) ?: ""
                        if (selectedKey.isEmpty()) {
                            selections.remove("")
                            if (leftWord == null && it.word != wordClick && it.isChecked == true) setColorSelected(it.checkedColor, false)
                            it.isChecked = it.word == wordClick
                        }

                    }
                    rightAdapter.notifyDataSetChanged()
                    // Example: with selections {"cat": ""}, tapping dog gives {"cat": "dog"} with
                    // dog in cat's colour; with no left pick waiting it gives {"": "dog"} instead.
                    if (leftWord == null) {
                        selections[""] = wordClick
                    } else {
                        selections[getKeyEmptyValue()] = wordClick
                    }

                } else {
                    // A row that is not a value in selections makes the tap do nothing; for a
                    // pending right pick the key found is the empty string.
                    val key = findKeyByValue(selections, wordClick) ?: return@setOnItemClickListener
                    rightAdapter.getItem(position)?.isChecked = false
                    leftAdapter.data.forEach {
                        if (it.word == key) it.isChecked = false
                    }
                    selections.remove(key)
                    setColorSelected(rightAdapter.getItem(position)?.checkedColor, false)

                    rightAdapter.notifyDataSetChanged()
                    leftAdapter.notifyDataSetChanged()
                }

            }

        }
    }

    // 已使用颜色
    fun setColorSelected(color: Int?, isChecked: Boolean?) {
        // Flags every palette entry equal to color as in use or free; a null color matches none.
        // The listeners only run on taps after construction, so colorList, declared below the init
        // block, is initialized by the time this is called.
        colorList.forEach {
            if (it.color == color) {
                it.isSelected = isChecked
            }
        }
    }

    // 颜色数据源
    private val colorList = arrayListOf<MatchQuestionColorBean>(
        MatchQuestionColorBean(Color.parseColor("#F5C850")),
        MatchQuestionColorBean(Color.parseColor("#FB9B7D")),
        MatchQuestionColorBean(Color.parseColor("#FCAC4F")),
        MatchQuestionColorBean(Color.parseColor("#B3CFFA")),
        MatchQuestionColorBean(Color.parseColor("#B4E782")),
        MatchQuestionColorBean(Color.parseColor("#ABE3EF")),
    )

    /**
     * Returns the free colours in palette order, so a new pick takes the earliest free one.
     */
    private fun getUnSelectedColorList(): List<MatchQuestionColorBean> {
        return colorList.filter { it.isSelected == false }
    }

    /**
     * mutableMapOf keeps insertion order, so this returns the earliest-added key whose value
     * equals target, or null.
     */
    fun <K, V> findKeyByValue(map: Map<K, V>, target: V): K? {
        return map.entries.find { it.value == target }?.key
    }

    /**
     * Returns the left word waiting for a right pick, or the empty string when there is none.
     */
    private fun getKeyEmptyValue(): String {
        val findKey = selections
            .filterKeys { it.isNotEmpty() } // 只保留 key 非空的条目
            .filterValues { it.isNullOrEmpty() } // 只保留 value 为 null 或 空字符串
            .keys // 获取这些 key 的集合
            .firstOrNull() ?: "" // 取第一个 key（如果存在）
        return findKey
    }

    /**
     * Returns the empty key when a right word is waiting for a left pick, otherwise null.
     */
    private fun getKeyEmptyKey(): String? {
        val findKey = selections
            .filter { it.key.isEmpty() && (it.value ?: "").isNotEmpty() }.keys.firstOrNull()
        return findKey
    }

    /**
     * Matches by word, so if words repeat, the first matching row is returned.
     */
    fun findLeftItem(word: String?): MatchQuestionItemBean? {
        return leftAdapter.data.find { it.word == word }
    }

    fun findRightItem(word: String?): MatchQuestionItemBean? {
        return rightAdapter.data.find { it.word == word }
    }

    /**
     * A null view is skipped; otherwise the list gets a vertical LinearLayoutManager and the given
     * adapter.
     */
    fun setupRecycler(view: RecyclerView?, adapter: MatchQuestionItemListAdapter) {
        view?.layoutManager = LinearLayoutManager(context)
        view?.adapter = adapter
    }


    /**
     * Plays correct.mp3 or wrong.mp3 from the app assets, and a null correct counts as wrong. The
     * lambda passed to playFromAsset releases the player stored in soundPlayer.
     */
    fun playSound(correct: Boolean?) {
        soundPlayer = ClipPlayer().playFromAsset(
            context?.assets?.openFd(
                if (correct == true) "correct.mp3"
                else "wrong.mp3"
            )
        ) {
            soundPlayer?.release()
        }
    }


    /**
     * Clears selections, checks, graded state and colour flags so the question can be answered
     * again; checkedColor values are left as they are and are overwritten on the next pick.
     */
    fun reset() {
        submitted = false
        selections.clear()
        leftAdapter.data.forEach {
            it.isChecked = false
            it.isValidateStatus = false
        }
        rightAdapter.data.forEach {
            it.isChecked = false
            it.isValidateStatus = false
        }
        colorList.forEach{
            it.isSelected = false
        }
        leftAdapter.notifyDataSetChanged()
        rightAdapter.notifyDataSetChanged()
    }

    fun submit() {
        // Only finished pairs are counted; entries still waiting for a partner are not.
        val selectedCount = selections.count { it.key.isNotEmpty() && !it.value.isNullOrEmpty() }
        // Example: with four answerKey entries and three finished pairs, the toast is shown and
        // nothing is graded.
        val totalCount = answerKey.size
        // 提交前校验
        if (selectedCount < totalCount) {
            ToastUtils.show("请选择全部匹配项后再提交哦")
            return
        }
        // From here taps are blocked, and each selected pair is compared with answerKey and its
        // two rows are recoloured.
        submitted = true
        var correctNum = 0
        selections.keys.forEach{
            if (selections[it] == answerKey[it]) correctNum++
            highlightPair(it, selections[it] == answerKey[it])
        }
        submitCount++

        allCorrect = correctNum == answerKey.size

        playSound(allCorrect)

        // A wrong result opens the notice dialog the first time and calls showNext(false) on every
        // later wrong submit.
        if (allCorrect) {
            showNext(true)
        } else {
            if (!hasShownNotice) {
                hasShownNotice = true
                showNoticeDialog()
            } else {
                showNext(false)
            }
        }
    }

    /**
     * 根据对错设置颜色
     */
    private fun highlightPair(
        left: String,
        correct: Boolean?
    ) {
        // 设置左边颜色
        leftAdapter.data.forEach { leftAdapterItem ->
            leftAdapterItem.isValidateStatus = true
            // Every row is flagged as validated on each call; only the row named left and the
            // right row paired with it get green when correct, or red otherwise.
            if (left == leftAdapterItem.word) {
                leftAdapterItem.checkedColor = if (correct == true){
                    Color.parseColor("#68EC65")
                } else {
                    Color.parseColor("#FF6E6E")
                }
            }
        }
        // 设置选中的右边颜色
        rightAdapter.data.forEach { rightAdapterItem ->
            rightAdapterItem.isValidateStatus = true
            if (selections[left] == rightAdapterItem.word) {
                rightAdapterItem.checkedColor = if (correct == true){
                    Color.parseColor("#68EC65")
                } else {
                    Color.parseColor("#FF6E6E")
                }
            }
        }
        rightAdapter.notifyDataSetChanged()
        leftAdapter.notifyDataSetChanged()
    }

    /**
     * Lists each selected left word with its correct partner in selections' insertion order, one
     * per line, e.g. "cat - dog\ncow - hen".
     */
    fun getCorrectAnswer(): String {
        return selections.keys.map { left ->
            "$left - ${answerKey[left]}"
        }.joinToString("\n")

    }

    /**
     * The first string lists the left words, then after "&&" their chosen right words, each tagged
     * 1 when the row's colour is the green set by highlightPair and 0 otherwise, e.g.
     * "cat:1|cow:0&&dog:1|pig:0". The second string is "100" when allCorrect and "0" otherwise.
     * Before the first submit no row carries that green, so every tag is 0.
     */
    fun getSelected(): Pair<String, String> {
        return Pair(
            selections.keys.map { left ->
                val leftCorrect = leftAdapter.data.find { it.word == left }?.checkedColor == Color.parseColor("#68EC65")
                "$left:${if (leftCorrect) 1 else 0}"
            }.joinToString("|") + "&&" +

                    selections.keys.map { left ->
                        val rightCorrect =rightAdapter.data.find { it.word == selections[left] }?.checkedColor == Color.parseColor("#68EC65")
                        "${selections[left]}:${if (rightCorrect) 1 else 0}"
                    }.joinToString("|")
            , if (allCorrect) "100" else "0"
        )
    }
}
