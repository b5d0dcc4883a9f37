/*
 * Receives the parsed course list data; errors arrive through the inherited ErrorListener.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.SysCourseListDatas

interface SysCourseListView : ErrorListener {
    fun showSysCourseList(sysDatas: SysCourseListDatas)
}
