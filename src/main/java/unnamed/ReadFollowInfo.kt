/*
 * Room entity for the read_follow table, holding file names, text, user number and result as
 * strings.
 */
package unnamed

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "read_follow")
data class ReadFollowInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    var fileName: String,
    var recordFileName: String,
    var text: String,
    var userNo: String,
    var recordResult: String,
) {
    /**
     * With autoGenerate, an id of 0 lets Room assign the key on insert.
     */
    @Ignore
    constructor() : this(0, "", "", "", "", "")
}
