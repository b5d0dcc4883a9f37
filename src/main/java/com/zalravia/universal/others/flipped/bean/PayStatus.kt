/*
 * Carries one payment status code, which is -1 unless one is given.
 */
package com.zalravia.universal.others.flipped.bean

class PayStatus(
    var payStatus: Int? = -1
)
