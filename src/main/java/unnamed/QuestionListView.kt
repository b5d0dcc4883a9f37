/*
 * Declares the callbacks a question list screen implements: progress, praise state, first and
 * further pages of questions, and bar info.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.SysQuestionBarInfo
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean

interface QuestionListView : ErrorListener {
    fun showProgress()
    fun showPraised(praised: Boolean)
    fun showQuestionList(questions: SysQuestionListBean?)
    fun showMoreQuestions(questions: SysQuestionListBean?)
    fun showBarInfo(barInfo: SysQuestionBarInfo?)
}
