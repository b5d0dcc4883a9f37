/*
 * Starts the ad SDK and, once it reports success, loads a full-screen video ad for the weakly held
 * Activity and shows it when the video is cached. The flow runs entirely through callbacks.
 * loadFullScreenAd hands an AdInitCallback to TTAdSdk.start, its success loads the ad, and the
 * cached callback shows the ad and attaches the caller's interaction listener. Failures at either
 * step are only logged.
 */
package unnamed

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import java.lang.ref.WeakReference

object FullScreenAdHelper {
    fun loadFullScreenAd(reference: WeakReference<Activity?>?, listener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener?) {
        TTAdSdk.start(AdInitCallback(reference, listener))
    }

    class AdInitCallback(private val reference: WeakReference<Activity?>?, private val listener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener?) : TTAdSdk.Callback {
        override fun success() {
            ErrorLogger.log("TTAdSdk.init success")
            // If the reference is null or the Activity has been collected, nothing is loaded and
            // the listener never hears anything.
            val activity: Activity = reference?.get() ?: return
            TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(AdSlot.Builder()
                    .setCodeId("YOUR_AD_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build(), object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(i: Int, s: String) {
                    ErrorLogger.log("onError: $i, $s")
                }

                override fun onFullScreenVideoAdLoad(fullScreenVideoAd: TTFullScreenVideoAd) {}
                override fun onFullScreenVideoCached(fullScreenVideoAd: TTFullScreenVideoAd?) {
                    if (fullScreenVideoAd != null) {
                        // The ad is shown as soon as its video is cached, with no separate show
                        // call; the loaded callback above does nothing.
                        fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null)
                    } else {
                        ErrorLogger.log("请先加载广告")
                    }
                    if (fullScreenVideoAd != null) {
                        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(listener)
                    }
                }

                override fun onFullScreenVideoCached() {}
            })
        }

        override fun fail(i: Int, s: String) {
            ErrorLogger.log("TTAdSdk.init fail: $i, $s")
        }
    }
}
