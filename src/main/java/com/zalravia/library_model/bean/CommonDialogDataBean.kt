/*
 * Dialog content of stem and choices, usable wherever a HomeAdModel is expected.
 */
package com.zalravia.library_model.bean

data class CommonDialogDataBean(
    var investId: Int?,
    var additionId: String?,
    var choices: List<String>?,
    var stem: String?,
    var type: Int?
) : HomeAdModel()
