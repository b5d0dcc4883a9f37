package com.zalravia.library_model.eventbus

/**
 * 前往下一阶段
 */
class EventGoNext()
