/*
 * Wraps a nullable payStatus integer that defaults to -1 when not given.
 */
package com.zalravia.library_model.bean

class PayStatus (
        var payStatus: Int? = -1
)
