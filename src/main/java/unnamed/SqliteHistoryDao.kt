/*
 * Keeps the history table through DatabaseManager: each method gets the database, runs one
 * statement and calls close on the manager before it returns.
 */
package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.HistoryEntity

/** HistoryDao on the app database's history table. */
class SqliteHistoryDao : HistoryDao {
    override fun insert(entity: HistoryEntity) {
        val db = DatabaseManager.getInstance().getDatabase()
        db.execSQL(
            "insert into history (filename, create_time) values (?, ?)",
            arrayOf<Any?>(entity.filename, entity.timestamp.toString())
        )
        DatabaseManager.getInstance().close()
    }

    override fun isInHistory(bean: CategoryProgramItemEntity.DatasBean?): Boolean {
        // A null bean or a null filename counts as not in history, and the database is not
        // touched.
        val filename = bean?.filename ?: return false
        val db = DatabaseManager.getInstance().getDatabase()
        val cursor = db.rawQuery("select filename from history where filename = ?", arrayOf(filename))
        // True when any row has this filename, however many such rows there are.
        val found = cursor.moveToFirst()
        cursor.close()
        DatabaseManager.getInstance().close()
        return found
    }

    override fun clearAll() {
        DatabaseManager.getInstance().getDatabase().execSQL("delete from history")
        DatabaseManager.getInstance().close()
    }
}
