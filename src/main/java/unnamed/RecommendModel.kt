package unnamed

/**
 * 推荐相关数据
 */
data class RecommendModel (
val fileName: String?,
val duration: Number?,
val typeName: String?,
val updateTime: Number?,
val programTypeName:String?,
val imageUrl:String?,
val title:String?,
val url:String?
)
