/*
 * Gives Room access to event_statistics. Inserts replace any row with the same primary key.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EventStatisticsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(eventStatisticsInfo: EventStatisticsInfo)

    @Query("SELECT COUNT(*) FROM event_statistics")
    fun getCount(): Int

    /**
     * Removes every row with an id up to and including the given one, so id 5 deletes ids 1 to 5.
     */
    @Query("DELETE FROM event_statistics where id<=:id")
    fun deleteById(id: Int)

    @Query("SELECT * FROM event_statistics")
    fun getAll(): List<EventStatisticsInfo>
}
