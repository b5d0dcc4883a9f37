package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity

/** A subtitle line chosen or shown (kind 0 line index, 1 seek time, 2 subtitles loaded, 3 close). */
class MessageSelectEvent @JvmOverloads constructor(
    val kind: Int,
    val position: Int = 0,
    val lrcEntity: LrcEntity? = null,
    val programItem: CategoryProgramItemEntity.DatasBean? = null
) {
    constructor(kind: Int, lrcEntity: LrcEntity?, programItem: CategoryProgramItemEntity.DatasBean?) :
        this(kind, 0, lrcEntity, programItem)

    val type: Int get() = kind
}
