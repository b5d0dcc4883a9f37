package unnamed

import com.zalravia.common.bean.db.UnitWordsData

interface WordCollectView : ErrorListener {
    /**
     * resultCode 0 comes from collectWord and 1 from fetchUpdateTime. updateTime may be null when
     * the server omits it.
     */
    fun onCollectSuccess(resultCode: Int, updateTime: Long? = 0)
    fun onUnitWordsLoaded(words: List<UnitWordsData>)
}
