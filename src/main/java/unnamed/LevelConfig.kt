package unnamed

import android.content.Context

/** Opens plain web pages of the level flow. */
object LevelConfig {
    @JvmStatic
    fun openWebPage(context: Context, url: String, title: String?) = PageRouter.launchPage(context, url, title)
}
