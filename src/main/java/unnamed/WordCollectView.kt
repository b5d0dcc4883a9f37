package unnamed

import com.zalravia.common.bean.db.UnitWordsData

interface WordCollectView : ErrorListener {
    /**
     * resultCode 0 comes from cancelCollectWord and 1 from collectWord. updateTime may be null when
     * the server omits it.
     */
    fun onCollectSuccess(resultCode: Int, updateTime: Long? = 0)
    fun onUnitWordsLoaded(words: List<UnitWordsData>)
}
