package unnamed

import com.alibaba.fastjson.JSON

/** Opens the page a push names: the app route under "route" in the push's extras. */
object PushRouter {
    /** fromPopup: the click came through a vendor channel's popup screen rather than from within the app. */
    @JvmStatic
    fun handleExtraMap(extraMap: Map<*, *>?, fromPopup: Boolean) {
        val target = extraMap?.get(route)?.toString()
        ErrorLogger.log("push click (popup: $fromPopup) -> $target")
        if (!target.isNullOrEmpty()) RouteNavigator.navigateByRoute(target)
    }

    @JvmStatic
    fun handleExtraJson(extraJson: String?, fromPopup: Boolean) {
        if (!extraJson.isNullOrEmpty()) handleExtraMap(JSON.parseObject(extraJson), fromPopup)
    }
}
