/*
 * Has the same single nullable string shape as WXAuthEventBean, but is a separate type.
 */
package com.zalravia.common.bean.eventbus

class WXMiniProgramEventBean(
    var dataStr: String? = ""
)
