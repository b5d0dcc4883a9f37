/*
 * Holds a community profile's portrait string, join time, nickname, user number and label, all of
 * them required.
 */
package com.zalravia.library_model.renrabex_entity

data class CommunityProfileInfo(
    var headPortrait: String,
    var joinTime: Long,
    var nickname: String,
    var userNo: String,
    var userLable: String

)
