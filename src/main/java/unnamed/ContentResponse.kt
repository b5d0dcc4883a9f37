package unnamed

import com.zalravia.library_model.renrabex_entity.LrcEntity

/** The sentence now studied in intensive listening. */
class ContentResponse(val entity: LrcEntity.BaseMessageEntity?) {
    val data: LrcEntity.BaseMessageEntity? get() = entity
    val message: LrcEntity.BaseMessageEntity? get() = entity
}
