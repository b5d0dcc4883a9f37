/*
 * Opens the web page screen by packing a URL, title text, tracking source and optional page
 * settings into a Bundle for RouteNavigator.openWeb; the second method also adds a ugcId. The web
 * screen must read these under the same key strings.
 */
package unnamed

import android.content.Context
import android.os.Bundle

object PageRouter {

    fun launchPage(
        context: Context,
        fileUrl: String,
        workNo: String? = null,
        extraParamNo: CommonPageJsonBean? = null,
        source: String? = null
    ) {
        val bundle = Bundle()
        bundle.putString(EXTRA_TRACK_SOURCE, source)
        // Only a non-null bean is stored, so webviewTag is absent rather than null when none is
        // given.
        if (extraParamNo != null) {
            bundle.putSerializable(webviewTag, extraParamNo)
        }
        bundle.putString(title, workNo)
        bundle.putString(url, fileUrl)
        RouteNavigator.openWeb(bundle)
    }

    /**
     * 包含 ugcId 的跳转方法
     */
    fun launchPageWithExtras(
        context: Context,
        fileUrl: String,
        workNo: String? = null,
        ugcId: String? = null,
        extraParamNo: CommonPageJsonBean? = null,
        source: String? = null
    ) {
        val bundle = Bundle()
        bundle.putString(EXTRA_TRACK_SOURCE, source)
        if (extraParamNo != null) {
            bundle.putSerializable(webviewTag, extraParamNo)
        }

        bundle.putString(title, workNo)
        bundle.putString(url, fileUrl)
        // ugcId goes under webSource ("web_source"); a null ugcId still stores the key with a null
        // value.
        bundle.putString(webSource, ugcId)
        RouteNavigator.openWeb(bundle)
    }


}
