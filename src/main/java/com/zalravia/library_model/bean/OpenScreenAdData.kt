package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * Serializable holder of three nullable integer fields, each defaulting to zero.
 */
class OpenScreenAdData : Serializable {
    var gets: Int? = 0
    var medalId: Int? = 0
    var order_by: Int? = 0
}
