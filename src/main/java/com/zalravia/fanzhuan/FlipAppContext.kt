package com.zalravia.fanzhuan

import android.content.Context
import com.example.module_flutter.FlutterApplication
import com.zalravia.common.CommonApplication
import com.zalravia.library_model.bean.AppConfigDatas
import unnamed.AppInfo
import com.previewlibrary.ZoomMediaLoader
import com.bumptech.glide.request.target.ViewTarget
import unnamed.GlideImageLoader
import unnamed.TencentApi

open class FlipAppContext : FlutterApplication() {

    companion object {
        @JvmField
        var appConfig: AppConfigDatas? = null

        lateinit var flipAppContext: FlipAppContext

        val instance: FlipAppContext
            @JvmName("currentInstance") get() = flipAppContext

        @JvmStatic
        fun instance(): FlipAppContext = flipAppContext

        /** Not @JvmStatic: RenrabexApplication declares its own static getInstance() for Java callers. */
        fun getInstance(): FlipAppContext = flipAppContext

        @JvmStatic
        fun getContext(): Context = flipAppContext

        /** The config is read through CommonApplication.appConfig, so it is stored there as well. */
        @JvmStatic
        fun setAppConfig(datas: AppConfigDatas?) {
            appConfig = datas
            CommonApplication.appConfig = datas
        }

        @JvmStatic
        fun saveAppConfig(datas: AppConfigDatas?) = setAppConfig(datas)
    }

    private var tencentInstanceField: TencentApi? = null

    /**
     * Created on the first call with the TENCENT_ID meta-data value and reused afterwards.
     */
    val tencentInstance: TencentApi?
        get() {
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
        // Glide accepts the tag id once per process and only before its first request; an
        // application object created later in the same process keeps the one already fixed.
        try {
            ViewTarget.setTagId(com.zalravia.common.R.id.tag_glide)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        ZoomMediaLoader.getInstance().init(GlideImageLoader())
    }

}
