/*
 * Receives loaded data from FlippedPresenter through one show method per result type; empty and
 * no-network states arrive through ErrorListener's onError.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.PartListData
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.zalravia.universal.others.flipped.bean.UnitVoiceBean

interface FlippedView : ErrorListener {

    fun showPartList(partList: List<PartListData>)

    fun showUnitList(unitList: UnitListBean)

    fun showUnitVoice(unitVoice: UnitVoiceBean)

    fun showResourceUrl(resourceUrl: String)
}
