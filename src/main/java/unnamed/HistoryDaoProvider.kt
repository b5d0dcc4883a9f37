/*
 * One shared provider, whose SqliteHistoryDao is created along with it.
 */
package unnamed

/** The shared HistoryDao. */
class HistoryDaoProvider {
    val historyDao: HistoryDao = SqliteHistoryDao()

    companion object {
        @JvmStatic
        val instance = HistoryDaoProvider()
    }
}
