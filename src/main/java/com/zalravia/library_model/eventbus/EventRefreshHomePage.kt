package com.zalravia.library_model.eventbus

/**
 *  刷新首页数据
 */
class EventRefreshHomePage(var tag: String = "")
