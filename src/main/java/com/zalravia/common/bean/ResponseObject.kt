/*
 * Serializable record of account fields. Every field is a nullable String that defaults to an
 * empty string. An instance built with no arguments therefore holds empty strings, not nulls,
 * unless a caller or deserializer sets a field to null.
 */
package com.zalravia.common.bean

import java.io.Serializable

class ResponseObject(
    var addTime: String? = "",
    var custId: String? = "",
    var custType: String? = "",
    var empowerStatus: String? = "",
    var idNo: String? = "",
    var idType: String? = "",
    var imageUrl: String? = "",
    var isornobangka: String? = "",
    var mobile: String? = "",
    var names: String? = "",
    var openid: String? = "",
    var password: String? = "",
    var pid: String? = "",
    var realnameAuth: String? = "",
    var storeId: String? = "",
    var terminalType: String? = "",
    var uid: String? = "",
    var userName: String? = "",
    var userType: String? = ""
) : Serializable
