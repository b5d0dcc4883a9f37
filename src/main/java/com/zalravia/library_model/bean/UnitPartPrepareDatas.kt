/*
 * Serializable wrapper for a list of unit part entries, empty by default.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class UnitPartPrepareDatas(
    var list: List<UnitPartPrepareBean>? = emptyList(),
) : Serializable
