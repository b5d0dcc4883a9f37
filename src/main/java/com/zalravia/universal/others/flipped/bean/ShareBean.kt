package com.zalravia.universal.others.flipped.bean

/***
 * 注释：分享数据
 */
class ShareBean(var type: String = "",var shareUrl: String = "",var title: String = "",var content: String = "",var image: String = "")
