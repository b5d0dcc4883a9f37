/*
 * Describes one dub material, keeping its level both as a number and as a string, along with its
 * length, sentence count and route URL.
 */
package com.zalravia.library_model.bean

import unnamed.DataBean

@DataBean
data class DubMaterialData(
    var materialCoverPic: String,
    var materialLength: Int,
    var materialLevel: Int,
    var materialLevelStr: String,
    var materialNo: String,
    var materialSource: String,
    var materialTitle: String,
    var materialType: Int,
    var routeUrl: String,
    var sentenceCount: Int,
)
