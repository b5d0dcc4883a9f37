/*
 * Builds one row of an objective-question result report, choosing among three containers by the
 * question's type code and filling the chosen one with views built from each answer. convert first
 * writes the numbered title and the analysis text, then shows or hides the containers and
 * dispatches on the type: "1" fills choice options, "2" and "8" fill word blanks in a flexbox, "3"
 * writes the answers inline into the title, and "4" fills two match columns. Answers arrive as
 * delimited strings (split on "|", spaces, "&&" or ":"), and correctness is shown with green or
 * red backgrounds. Each fill method empties its container before adding views, because recycled
 * holders still hold the previous row's children.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ObjectiveResultReport
import com.renrabex.video.course.bean.WordBlankBean
import com.qmuiteam.qmui.layout.QMUILinearLayout
import unnamed.dp
import unnamed.spannable

class ObjectiveReportListAdapter : BaseQuickAdapter<ObjectiveResultReport, BaseViewHolder>(R.layout.item_objective_layout) {

    override fun convert(holder: BaseViewHolder, item: ObjectiveResultReport?) {
        val type = item?.type
        // Word and match questions (types 8 and 4) take their title from tipTitle; every other
        // type uses stem.
        val typeIsWord = type == "8" || type == "4"
        val stem = if (typeIsWord) item?.tipTitle.orEmpty() else item?.stem.orEmpty()
        holder.setText(R.id.itemObjectiveTitle, spannable {
            "${(holder.layoutPosition + 1).toString()}/${data.size}".span {
                // The prefix shows the position out of the list size, e.g. the third of ten rows
                // reads "3/10".
                color(Color.parseColor("#EA8035"))
                size(10)
            }
            append(stem)
        })
        holder.setText(R.id.itemObjectiveDesc, spannable {
            "解析:\n".span {
                color(mContext.getColor(R.color.black_333))
                size(16)
            }
            // For type 8 the analysis is the English content above the Chinese content; other
            // types show the analysis field.
            if (item?.type == "8") {
                val en = item?.enContent.orEmpty()
                val cn = item?.cnContent.orEmpty()
                "$en\n$cn".span {
                    size(15)
                    font(ResourcesCompat.getFont(mContext, R.font.inter_medium))
                }
            } else {
                item?.analysis.span {
                    size(15)
                    font(ResourcesCompat.getFont(mContext, R.font.inter_medium))
                }
            }
        })
        // The analysis block is toggled by isShowDesc, so it stays hidden when the flag is null.
        holder.setGone(R.id.itemObjectiveDesc, item?.isShowDesc == true)


        val itemObjectiveContentView = holder.getView<LinearLayoutCompat>(R.id.itemObjectiveContentView)
        val itemObjectiveDisOrderView = holder.getView<FlexboxLayout>(R.id.itemObjectiveDisOrderView)
        val itemObjectiveMatchContentView = holder.getView<LinearLayoutCompat>(R.id.itemObjectiveMatchContentView)

        val isMatchType = type == "4"
        val isFillBlank = type == "2" || type == "8"
        // The plain content list is used by every type that is neither a fill-blank nor a match
        // type, which covers "1", "3" and any unknown code.
        itemObjectiveContentView.visibility = if (!isFillBlank && !isMatchType) View.VISIBLE else View.GONE
        holder.setGone(R.id.itemObjectiveDisOrderRootView, isFillBlank)
        itemObjectiveMatchContentView.visibility = if (isMatchType) View.VISIBLE else View.GONE
        item?.let { report ->
            when (type) {
                "1" -> fillChoiceOptions(itemObjectiveContentView, report)
                "2" -> fillWordBlanks(itemObjectiveDisOrderView, report)
                "3" -> {
                    itemObjectiveContentView.removeAllViews()
                    val originStem = report.stem.orEmpty()
                    // when several answers are joined, the last character of the answer string is cut off
                    val originUserAnswer = if (report.userAnswer?.contains("|") == true) report.userAnswer?.substring(0, report.userAnswer?.lastIndex ?: 0) else report.userAnswer
                    val newUserAnswers = originUserAnswer?.split("|")
                    val newRightAnswers = report.right?.split(" ")
                    // the user's answers are shown in place of the first "_" of the stem
                    val locateIndex = originStem.indexOf("_")
                    // The character just before "_" is also dropped: for "I _ home", locateIndex
                    // is 2, so prefix is "I" and suffix is " home". If there is no "_",
                    // locateIndex is -1, prefix is empty and suffix is the whole stem.
                    val prefix = originStem.substring(0, (locateIndex - 1).coerceAtLeast(0))
                    val suffix = originStem.substring(locateIndex + 1, originStem.length)
                    // This replaces the title set at the top of convert, keeping the same position
                    // prefix but putting the coloured answers in place of the blank.
                    holder.setText(R.id.itemObjectiveTitle, spannable {
                        "${(holder.layoutPosition + 1).toString()}/${data.size}".span {
                            color(Color.parseColor("#EA8035"))
                            size(10)
                        }
                        append(prefix)
                        space(10)
                        newUserAnswers?.forEachIndexed { index, s ->
                            val isCorrect = (newRightAnswers?.get(index) == s)
                            s.span {
                                size(10)
                                style(Typeface.BOLD)
                                color(Color.parseColor(if (isCorrect) "#89F187" else "#FF6E6E"))
                            }
                        }
                        append(suffix)
                    })
                }
                "4" -> {
                    fillMatchOptions(holder, report)
                }
                "8" -> {
                    fillWordBlanks(itemObjectiveDisOrderView, report)
                }
            }
        }
    }

    fun fillMatchOptions(holder: BaseViewHolder?, report: ObjectiveResultReport) {
        val itemObjectiveMatchLeftView = holder?.getView<LinearLayoutCompat>(R.id.itemObjectiveMatchLeftView)?.apply {
            removeAllViews()
        }
        val itemObjectiveMatchRightView = holder?.getView<LinearLayoutCompat>(R.id.itemObjectiveMatchRightView)?.apply {
            removeAllViews()
        }
        // The text before "&&" fills the left column and the text after it fills the right one,
        // e.g. "A:1|B:0&&C:1" gives left [A:1, B:0] and right [C:1]. Without "&&", both columns
        // receive the same list.
        val leftData = report.userAnswer?.split("&&")?.firstOrNull()?.split("|")
        val rightData = report.userAnswer?.split("&&")?.lastOrNull()?.split("|")
        leftData?.forEach {data ->
            itemObjectiveMatchLeftView?.addView(createMatchView(data))
        }
        rightData?.forEach {data ->
            itemObjectiveMatchRightView?.addView(createMatchView(data))
        }
    }

    fun fillChoiceOptions(itemObjectiveContentView: LinearLayoutCompat?, report: ObjectiveResultReport) {
        if (itemObjectiveContentView != null) {
            itemObjectiveContentView.removeAllViews()
            // Each "|"-separated option becomes one choice row, in the order the options appear.
            report.answers?.split("|")?.forEach { answer ->
                val choiceView = createChoiceView(answer, report)
                itemObjectiveContentView.addView(choiceView)
            }
        }
    }

    fun fillWordBlanks(itemObjectiveDisOrderView: FlexboxLayout?, report: ObjectiveResultReport) {
        if (report.type == "8") {
            var blankItemData: MutableList<WordBlankBean>?
            val stemData = report.stem?.split(" ")?.filter {
                it.isNotEmpty()
            }?.toMutableList()
            // Inside this branch the type is always "8", so the right answers always come from
            // answers split on "|".
            val rightData = if (report.type == "8") report.answers?.split("|") else  report.right?.split(" ")
            val userData = report.userAnswer?.split("|")
            // User words come first, flagged as fillable and marked correct when they match the
            // right answer at the same index.
            blankItemData = userData?.mapIndexed { index, s ->
                WordBlankBean(s, rightData?.getOrNull(index) == s, true)
            }?.toMutableList()
            // fixed stem words are inserted between the user's blanks
            stemData?.forEachIndexed { index, s ->
                if (s != "_") blankItemData?.add(index, WordBlankBean(s, false, false))
            }
            itemObjectiveDisOrderView?.run {
                this.removeAllViews()
                blankItemData?.forEach { blankBean ->
                    this.addView(createBlankView(blankBean))
                }
            }
        } else {
            // Type "2" shows only the user's words, each checked against the space-separated right
            // answer at its position.
            val userData = report.userAnswer?.split("|")
            val rightData = report.right?.split(" ")
            var blankItemData:List<WordBlankBean>? = userData?.mapIndexed { index, s ->
                WordBlankBean(s, s == rightData?.getOrNull(index), true)
            }

            itemObjectiveDisOrderView?.run {
                this.removeAllViews()
                blankItemData?.forEach {blankBean ->
                    this.addView(createBlankView(blankBean))
                }
            }
        }

    }

    /**
     * Fixed stem words (isCanFill false) get a transparent background, dark text and a 44dp
     * minimum width; user blanks get white text on green when correct and red otherwise.
     */
    fun createBlankView(blankBean: WordBlankBean?): View {
        val viewBlank = View.inflate(mContext, R.layout.item_blank_question, null)
        val blankParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            height = dp(44)
            marginEnd = dp(8)
            bottomMargin = dp(10)
        }
        viewBlank.findViewById<QMUILinearLayout>(R.id.item_blank_view).layoutParams = blankParams
        viewBlank.findViewById<TextView>(R.id.item_blank_text).run {
            // A null bean is not treated as fixed, so it is drawn as a blank with a red background
            // and empty text.
            val isTransparent = blankBean?.isCanFill == false
            setTextColor(if (isTransparent) Color.parseColor("#333333") else Color.WHITE)
            if (isTransparent) {
                viewBlank.findViewById<QMUILinearLayout>(R.id.item_blank_view).setBackgroundColor(Color.TRANSPARENT)
                minWidth = dp(44)
            } else {
                viewBlank.findViewById<QMUILinearLayout>(R.id.item_blank_view).setBackgroundColor(
                    Color.parseColor(if (blankBean?.isCorrect == true) "#89F187" else "#FF6E6E")
                )
            }
            text = blankBean?.word.orEmpty()
        }
        return viewBlank
    }

    fun createChoiceView(answer: String, report: ObjectiveResultReport): View {
        val viewChoice = View.inflate(mContext, R.layout.item_choice_question, null)
        viewChoice.findViewById<AppCompatTextView>(R.id.itemSelectQuestionText).text = answer
        // The chosen option is filled green or red and gets the matching icon; of the options not
        // chosen, only the correct one is highlighted green with a check, and the rest stay white
        // with dark text.
        if (answer == report.userAnswer) {
            val itemIsCorrect = answer == report.right
            viewChoice.findViewById<QMUILinearLayout>(R.id.itemSelectQuestionView).setBackgroundColor(Color.parseColor(if (itemIsCorrect) "#89F187" else "#FF6F6F"))
            viewChoice.findViewById<AppCompatTextView>(R.id.itemSelectQuestionText).run {
                setTextColor(Color.WHITE)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, if (itemIsCorrect) R.drawable.icon_question_correct else R.drawable.icon_question_wrong, 0)
            }
        } else {
            val itemIsCorrect = answer == report.right
            viewChoice.findViewById<QMUILinearLayout>(R.id.itemSelectQuestionView).setBackgroundColor(if (itemIsCorrect) Color.parseColor("#89F187") else Color.WHITE)
            viewChoice.findViewById<AppCompatTextView>(R.id.itemSelectQuestionText).run {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, if (itemIsCorrect) R.drawable.icon_question_correct else 0, 0)
                setTextColor(if (!itemIsCorrect) mContext.getColor(R.color.black_333) else Color.WHITE)
            }
        }
        return viewChoice
    }

    /**
     * Each entry is "text:flag", and only a final flag of "1" counts as correct. With no ":",
     * lastOrNull returns the whole string, so the entry is correct only when the string is exactly
     * "1".
     */
    fun createMatchView(data: String?): View {
        val viewMatch = View.inflate(mContext, R.layout.view_report_match_question_layout, null)
        val splitData = data?.split(":")
        viewMatch.findViewById<TextView>(R.id.reportMatchText).text = splitData?.firstOrNull().orEmpty()
        val isCorrect = splitData?.lastOrNull() == "1"
        // Match cells have a fixed size of 135 by 50 dp, are centred, and have a 10dp gap below.
        val params = LinearLayoutCompat.LayoutParams(dp(135), dp(50)).apply {
            gravity = Gravity.CENTER
            bottomMargin = dp(10)
        }
        viewMatch.findViewById<QMUILinearLayout>(R.id.reportMatchView).run {
            layoutParams = params
            setBackgroundColor(Color.parseColor(if (isCorrect) "#89F187" else "#FF6E6E"))
        }
        return viewMatch
    }

}
