package com.zalravia.universal.others.flipped.bean.eventbus

import com.alibaba.fastjson.JSONObject

/**
 * @Description:学习进度
 */
class EventSysAddStudyProgress(
     var requestParams: JSONObject
)
