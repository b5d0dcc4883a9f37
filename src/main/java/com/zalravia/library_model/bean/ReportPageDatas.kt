/*
 * Holds report page values: medal info, user and unit identifiers, unit score, a report JSON
 * string, titles and level upgrade fields.
 */
package com.zalravia.library_model.bean

class ReportPageDatas{

        /**
         * The only field that starts as null; every other field starts as an empty string or zero.
         */
        var medalInfo: MedalInfo? = null

        var userNo: String? = ""

        var unitNo: String? = ""

        var unitScore: Int? = 0

        var studyReportJson: String? = ""

        var courseTitle: String? = ""
        var unitTitle: String? = ""
        var unitNum: String? = ""

        var unlockNextUnitScore: Int? = 0
        var upgradeLevel: String? = ""
        var originalLevel: String? = ""
        var upgradeFlag: Int? = 0

}
