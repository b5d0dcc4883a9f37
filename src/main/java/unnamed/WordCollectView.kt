package unnamed

import com.zalravia.common.bean.db.UnitWordsData

interface WordCollectView : ErrorListener {
    /**
     * position is the row the request was made for. resultCode 0 comes from cancelCollectWord and
     * 1 from collectWord. updateTime may be null when the server omits it.
     */
    fun onCollectSuccess(position: Int, resultCode: Int, updateTime: Long? = 0)
    fun onUnitWordsLoaded(words: List<UnitWordsData>)
}
