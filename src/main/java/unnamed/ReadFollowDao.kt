/*
 * Room access to read_follow rows, where lookup and deletion match on user number, file name and
 * text together.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReadFollowDao {


    /**
     * REPLACE overwrites any row that already has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: ReadFollowInfo)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM read_follow where userNo=:userNo and fileName= :fileName and text= :text")
    fun findByUserFileText(userNo: String, fileName: String, text: String): ReadFollowInfo?

    @Query("DELETE FROM read_follow where userNo=:userNo and fileName= :fileName and text= :text")
    fun deleteByUserFileText(userNo: String, fileName: String, text: String)

    /**
     * Removes the rows of every user.
     */
    @Query("DELETE FROM read_follow")
    fun deleteAll()



}
