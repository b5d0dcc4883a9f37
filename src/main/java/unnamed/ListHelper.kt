package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity

/** Small list helpers. */
object ListHelper {
    /** A one-item list holding [item]. */
    @JvmStatic
    fun <T> toList(item: T): List<T> = arrayListOf(item)

    /** Puts programs in series order (order_no), keeping equal ones as they were. */
    @JvmStatic
    fun sortList(list: MutableList<CategoryProgramItemEntity.DatasBean>) = list.sortBy { it.order_no }
}
