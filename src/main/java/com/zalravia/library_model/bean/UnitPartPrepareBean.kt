/*
 * Serializable entry naming a unit part in two languages along with its URL.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class UnitPartPrepareBean(
    var partKeyName: String? = "",
    var partKeyNameEn: String? = "",
    var url: String? = "",
) : Serializable
