package com.zalravia.library_model.eventbus

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity

/**
 * 播放音频
 */
class EventListeningProgram(var itemEntity: CategoryProgramItemEntity.DatasBean?)
