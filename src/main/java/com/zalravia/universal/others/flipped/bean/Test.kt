/*
 * Models a response with status, message, sign, timestamp and access token beside a list of Data
 * entries; each Data holds family and team fields and a nested list of AchieveList achievements.
 */
package com.zalravia.universal.others.flipped.bean

class Test(
    var accessToken: String? = "",
    var datas: List<Data>? = emptyList(),
    var message: String? = "",
    var sign: String? = "",
    var status: Int? = 0,
    var timestamp: Long? = 0L
) {

    class AchieveList {
        /**
         * achieveIcon : 成就图标
         * achieveName : 坚持学习三天
         * achieveType : 1
         */

        var achieveIcon: String? = ""
        var achieveName: String? = ""
        var achieveType: String? = ""
    }

    class Data {
        /**
         * achieveList : [{"achieveIcon":"成就图标","achieveName":"坚持学习三天","achieveType":1}]
         * familyId : 01HK1VE80W30W11J7X6F9S5K7GZ
         * familyMembers : 7
         * gourdCount : 0
         * teamName : 喜欢吾的
         * week : 1
         */

        var familyId: String? = ""
        /**
         * These three Ints are non-null and default to 0, unlike the nullable fields beside them.
         */
        var familyMembers = 0
        var gourdCount = 0
        var teamName: String? = ""
        var week = 0
        /**
         * Starts null, not empty, when no achievements are assigned.
         */
        var achieveList: List<AchieveList>? = null
    }
}
