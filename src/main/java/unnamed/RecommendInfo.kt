package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity

/**
 * 推荐内容：下一个和推荐列表
 */
data class RecommendInfo (
    val next: RecommendModel?,//下一个
    val recommend: RecommendModel?, //相关推荐
    var nextDataList: List<CategoryProgramItemEntity.DatasBean>? //相关推荐列表
)
