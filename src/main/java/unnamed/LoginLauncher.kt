package unnamed

import android.content.Context

/** Opens the login screen (route /go/login). */
object LoginLauncher {
    @JvmStatic
    fun launch(context: Context?) = RouteNavigator.navigate("/go/login")

    @JvmStatic
    fun start(context: Context?) = launch(context)
}
