package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity

import com.zalravia.library_model.renrabex_entity.LrcEntity

/**
 * Player state on the bus. type 0 carries progress (position and duration in ms, progress in
 * ten-thousandths, the subtitle line index); other types carry an optional value.
 */
class PlayStateEvent @JvmOverloads constructor(val type: Int, val data: Any? = null) {
    var position: Long = 0
    var duration: Long = 0
    var lrcIndex: Int = -1
    var currentMessage: LrcEntity.BaseMessageEntity? = null
    var isPlaying: Boolean = false
    var progress: Int = 0
    /** A pending seek position, -1 for none; consumeSeek clears it once seen. */
    var seekTarget: Int = -1

    fun consumeSeek() {
        seekTarget = -1
    }

    val state: Int get() = type

    fun getValue(): Boolean = data == true

    fun getLrcEntity(): LrcEntity? = data as? LrcEntity

    fun getProgram(): CategoryProgramItemEntity.DatasBean? = data as? CategoryProgramItemEntity.DatasBean
}
