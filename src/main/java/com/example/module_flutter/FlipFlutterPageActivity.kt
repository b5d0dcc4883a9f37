package com.example.module_flutter

import com.alibaba.android.arouter.facade.annotation.Route
import com.example.module_flutter.flutterframework.AIFlutterPageActivity
import com.zalravia.library_model.bean.StudyPartSuccessBean
import com.zalravia.library_model.eventbus.EventRefreshFgtStudyRcv
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.ApiServiceProvider
import unnamed.EventBusHelper
import unnamed.JsonParser
import unnamed.RequestHelper
import unnamed.SchedulerProvider

/**
 * The flipped courses' Flutter lesson (appId "flipped"), opened by FlipDownloadResouceActivity.jumpToFlutter
 * with the unit's steps. It is the AI lesson page, except that a finished step is posted to the flipped API
 * (fz/unit/part/performPart), so the unit's next step opens when the step list shows again.
 */
@Route(path = "/flutter/flutterpage")
class FlipFlutterPageActivity : AIFlutterPageActivity() {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "performPart") {
            super.onMethodCall(call, result)
            return
        }
        try {
            val part = JsonParser().parse(JsonParser().toJson(call.arguments), StudyPartSuccessBean::class.java)
            addDisposables(
                ApiServiceProvider.createFlipApi().performPart(RequestHelper.toJsonRequestBody(partToJson(part)))
                    .observeOn(SchedulerProvider.ui())
                    .subscribe({ response ->
                        if (response.isSuccess) {
                            EventBusHelper.getDefault().post(EventRefreshFgtStudyRcv())
                            result.success(resultMap(0, response.message))
                        } else {
                            result.success(resultMap(1, response.message))
                        }
                    }, { throwable ->
                        result.success(resultMap(1, throwable.message))
                    })
            )
        } catch (e: Exception) {
            showToast2("参数转换出错101")
            result.success(resultMap(1, e.message))
        }
    }
}
