/*
 * Callbacks through which a view receives a part list, question list, part detail, like
 * confirmation and question-list errors. loadUrl has an empty default, so implementers may skip
 * it.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.SysPartDetailDatas
import com.zalravia.universal.others.flipped.bean.SysPartlistResponse
import com.zalravia.universal.others.flipped.bean.SysQuestionListDatas

interface PartListView : ErrorListener {

    fun showPartList(partList: SysPartlistResponse)

    fun showQuestionList(questionList: SysQuestionListDatas?)

    fun onLikeRecorded()

    fun showQuestionListError(code: Int, message: String)

    fun loadUrl(Url: String, value: Int) {}

    fun showPartDetail(partDetail: SysPartDetailDatas)
}
