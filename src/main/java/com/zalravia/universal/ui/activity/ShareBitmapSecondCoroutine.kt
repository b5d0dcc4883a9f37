package com.zalravia.universal.ui.activity

import android.graphics.Bitmap
import unnamed.BitmapUtil
import unnamed.ShareLauncher

/**
 * Shares a copy of [myBitmap] together with the title, subtitle and link.
 */
fun ListeningActivity.shareBitmapSecondCoroutine(myBitmap: Bitmap, title: String, subTitle: String, urlTarget: String?, activity: ListeningActivity){
    // The copy is what gets shared, so the caller's myBitmap is never handed over.
    val bitmap: Bitmap =  BitmapUtil.copy(myBitmap, false)
    // Identical to shareBitmapFirstCoroutine except for passing true here.
    ShareLauncher.isTimeline(title, subTitle, urlTarget, bitmap, true,activity.wxApi)
}
