/*
 * Shares a compressed version of the given bitmap through ShareLauncher, passing false as the
 * fifth argument along with the activity's wxApi. The coroutine scope parameter is never used.
 */
package com.zalravia.universal.ui.activity

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import unnamed.BitmapCompressor
import unnamed.BitmapUtil
import unnamed.ShareLauncher

/** 复制并压缩分享缩略图，然后发起分享（最后一个开关参数为 false）。 */
class ShareBitmapTask(
    private val myBitmap: Bitmap,
    private val title: String,
    private val subTitle: String,
    private val urlTarget: String,
    private val activity: ListeningMediaActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bitmap = BitmapUtil.copy(myBitmap, false)
        // The value compressed here comes from BitmapUtil.copy, not myBitmap, and is compressed
        // with 32768 as its second argument.
        val compressed = BitmapCompressor.compressBitmap(
            bitmap,
            32768,
        )
        ShareLauncher.share(title, subTitle, urlTarget, compressed, false, activity.wxApi)
    }
}
