/*
 * Performs app setup on the service's worker thread: a no-op global RxJava error handler, then a
 * GlideImageLoader handed to the ZoomMediaLoader singleton.
 */
package com.zalravia.fanzhuan.services

import android.app.IntentService
import android.content.Intent
import com.previewlibrary.ZoomMediaLoader
import unnamed.GlideImageLoader
import io.reactivex.plugins.RxJavaPlugins

class InitIntentService : IntentService("InitIntentService") {
    override fun onHandleIntent(intent: Intent?) {
        // A null intent or any other action does nothing.
        if (intent != null && "com.binfenyingyu.flipped.action.INIT" == intent.action) {
            initErrorHandling()
            ZoomMediaLoader.getInstance().init(GlideImageLoader())
        }
    }

    private fun initErrorHandling() {
        // Errors that reach the global handler are swallowed
        RxJavaPlugins.setErrorHandler { }
    }
}
