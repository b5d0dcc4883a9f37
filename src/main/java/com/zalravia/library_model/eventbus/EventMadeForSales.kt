package com.zalravia.library_model.eventbus

/**
 * 国内外精品 -> 学习音频页面/学习视频页面
 */
class EventMadeForSales(var desc: String = "")
