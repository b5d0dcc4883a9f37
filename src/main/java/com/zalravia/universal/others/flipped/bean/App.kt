/*
 * Holds four nullable strings, each empty by default, with data-class value equality.
 */
package com.zalravia.universal.others.flipped.bean

data class App(
    var applicationId: String? = "",
    var sig: String? = "",
    var timestamp: String? = "",
    var userId: String? = ""
)
