package com.zalravia.fanzhuan.services

import android.app.IntentService
import android.content.Intent
import unnamed.AudioManager2
import unnamed.GlideImageLoader
import unnamed.RxErrorHandlers

class InitIntentService : IntentService("InitIntentService") {
    companion object

    override fun onHandleIntent(intent: Intent?) {
        // Only the INIT action runs setup; a null intent or any other action is ignored.
        if (intent != null && "com.binfenyingyu.flipped.action.INIT" == intent.action) {
            initErrorHandling()
            AudioManager2.getInstance().setImageLoader(GlideImageLoader())
        }
    }

    private fun initErrorHandling() {
        // Errors that reach the global handler are swallowed
        RxErrorHandlers.setErrorConsumer { }
    }
}
