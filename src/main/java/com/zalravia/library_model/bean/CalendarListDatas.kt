/*
 * Serializable container for DakaCalendarTab rows and userNo, defaulting to an empty list and
 * empty string.
 */
package com.zalravia.library_model.bean

import com.zalravia.library_model.db.DakaCalendarTab
import java.io.Serializable

class CalendarListDatas : Serializable{

    var dakaCalendar: List<DakaCalendarTab>? =  emptyList()

    var userNo :String? = ""

}
