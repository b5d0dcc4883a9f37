/*
 * Callback that ignores its message, used as uploadVideoByCustom's default failure handler.
 */
package com.zalravia.common.base

object EmptyStringCallback: (String?) -> Unit {
    override fun invoke(message: String?) {
    }
}
