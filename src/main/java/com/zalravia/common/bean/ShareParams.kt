/*
 * Sharing parameters: title, content and url are non-null, while the subtitle, the image url and
 * the image url list may be null.
 */
package com.zalravia.common.bean

import java.util.ArrayList

class ShareParams(
    var title: String = "",
    var content: String = "",
    var url: String = "",
    var subTitle: String? = "",
    var url_img: String? = "",
    var list_img_url: ArrayList<String>? = null
)
