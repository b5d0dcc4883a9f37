/*
 * The view receives question pages, with refresh and completion flags, and submit success.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.SysQuestionListBean

interface SysQuestionListView : ErrorListener {
    fun showQuestionList(list: ArrayList<SysQuestionListBean>?,isRefresh:Boolean?,hasComplete:Int?)
    fun onSubmitSuccess()
}
