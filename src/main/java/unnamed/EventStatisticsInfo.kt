/*
 * Describes one event_statistics row. The constructor that Room ignores fills empty strings and id
 * 0, so the database generates the id.
 */
package unnamed

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "event_statistics")
data class EventStatisticsInfo(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var esId: String,
    var eventId: String,
    var itemId: String,
    var moduleId: String,
    var prefix: String?,
    var timeTag: String,
) {
    @Ignore
    constructor() : this(0, "", "", "", "", null, "")
}
