package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:更新  播放音频的状态
 */
class EventRefreshVoiceMediaUI(
    var type: Int?=0,
    var position: Int?=0,
    var isPaly: Boolean?=false,
)
