/*
 * Stores listening history: insert records an entry, isInHistory checks a possibly null program
 * item, clearAll empties it.
 */
package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.HistoryEntity

/** The local listening history (table history). */
interface HistoryDao {
    fun insert(entity: HistoryEntity)
    fun isInHistory(bean: CategoryProgramItemEntity.DatasBean?): Boolean
    fun clearAll()
}
