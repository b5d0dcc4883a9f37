package com.zalravia.fanzhuan

import com.example.module_flutter.FlutterApplication
import com.zalravia.library_model.bean.AppConfigDatas
import unnamed.AppInfo
import unnamed.AudioManager2
import unnamed.GlideHelper
import unnamed.GlideImageLoader
import unnamed.TencentApi

class FlipAppContext : FlutterApplication() {

    companion object {
        var appConfig: AppConfigDatas? = null

        lateinit var flipAppContext: FlipAppContext
    }

    private var tencentInstanceField: TencentApi? = null

    /**
     * Created on the first call with the TENCENT_ID meta-data value and reused afterwards.
     */
    fun getTencentInstance(): TencentApi? {
        if (tencentInstanceField == null) {
            tencentInstanceField = TencentApi.create(
                AppInfo.getMetaData(this, "TENCENT_ID").toString() + "", this
            )
        }
        return tencentInstanceField
    }

    override fun onCreate() {
        super.onCreate()
        // Reading flipAppContext before this assignment throws
        // UninitializedPropertyAccessException.
        flipAppContext = this
        GlideHelper.setGlideTagKey(com.zalravia.common.R.id.tag_glide)
        AudioManager2.instance().setImageLoader(GlideImageLoader())
    }

}
