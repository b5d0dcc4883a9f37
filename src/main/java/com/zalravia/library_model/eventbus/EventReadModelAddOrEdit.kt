package com.zalravia.library_model.eventbus

/**
 * 阅读模式中新增/更新笔记
 */
class EventReadModelAddOrEdit()
