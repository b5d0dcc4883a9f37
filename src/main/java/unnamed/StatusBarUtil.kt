/*
 * Sets an activity window's status bar colour, icon tint, overlay and full-screen state through
 * the AndroidX window-insets controller. Most public names are aliases that route to setLightMode,
 * setStatusBarColor or setStatusBarOverlay. setTransparent chains colour, tint and overlay in one
 * call.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Status bar colour, icon tint and full-screen mode of an activity's window. */
object StatusBarUtil {
    /**
     * Writes the colour first, then the tint: darkFont true sets the light-appearance flag, which
     * gives dark icons.
     */
    @JvmStatic
    @JvmOverloads
    fun setStatusBarColor(activity: Activity, color: Int = android.graphics.Color.TRANSPARENT, darkFont: Boolean = false) {
        activity.window.statusBarColor = color
        setLightMode(activity, darkFont)
    }

    /** light: dark icons for a light status bar. */
    @JvmStatic
    fun setLightMode(activity: Activity, light: Boolean = true) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }

    @JvmStatic
    fun setFullScreen(activity: Activity, full: Boolean) {
        // Going full screen stops the decor from fitting system windows, so the content also fills
        // the area of the hidden bar; leaving it restores fitting and shows the bar again.
        val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        WindowCompat.setDecorFitsSystemWindows(activity.window, !full)
        if (full) controller.hide(WindowInsetsCompat.Type.statusBars()) else controller.show(WindowInsetsCompat.Type.statusBars())
    }

    /**
     * With the default transparent colour and overlay on, the content shows through where the bar
     * is drawn.
     */
    @JvmStatic
    @JvmOverloads
    fun setTransparent(activity: Activity, color: Int = android.graphics.Color.TRANSPARENT, darkFont: Boolean = false) {
        setStatusBarColor(activity, color, darkFont)
        setStatusBarOverlay(activity, true)
    }

    /** overlay: the content is laid out behind the status bar. */
    @JvmStatic
    fun setStatusBarOverlay(activity: Activity, overlay: Boolean) = WindowCompat.setDecorFitsSystemWindows(activity.window, !overlay)
    @JvmStatic fun setImmersive(activity: Activity) = setStatusBarOverlay(activity, true)
    @JvmStatic fun setTranslucent(activity: Activity, translucent: Boolean) = setStatusBarOverlay(activity, translucent)
    @JvmStatic fun setFitsSystemWindows(activity: Activity, fits: Boolean) = setStatusBarOverlay(activity, !fits)
    @JvmStatic fun setLightStatusBar(activity: Activity, light: Boolean) = setLightMode(activity, light)
    /**
     * dark goes through unchanged as light, because the light-appearance flag is what draws dark
     * icons.
     */
    @JvmStatic fun setDarkText(activity: Activity, dark: Boolean) = setLightMode(activity, dark)
    @JvmStatic fun initStatusBar(activity: Activity) = setStatusBarColor(activity)

    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when no such resource exists, so the height is 0 and the padding
        // is left as it was.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Moves the view's content below a see-through status bar. */
    @JvmStatic
    fun setPaddingTop(view: View) {
        // Adds to the current top padding, so each call adds another bar height: 16 px padding
        // with a 24 px bar gives 40, then 64.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight(view.context), view.paddingRight, view.paddingBottom)
    }
    @JvmStatic fun setDarkMode(activity: Activity) = setLightMode(activity, false)
    @JvmStatic fun setLightStatusBar(activity: Activity) = setLightMode(activity, true)
    /**
     * The light flag is passed as darkFont, so true gives dark icons over the new colour.
     */
    @JvmStatic fun setLightMode(activity: Activity, color: Int, light: Boolean) = setStatusBarColor(activity, color, light)
    @JvmStatic fun setStatusBarMode(activity: Activity, color: Int, darkFont: Boolean) = setStatusBarColor(activity, color, darkFont)
    /** color -1 keeps the window's status bar colour. */
    @JvmStatic
    @JvmOverloads
    fun setStatusBar(activity: Activity, color: Int = -1, darkFont: Boolean = false) {
        // Opaque white is the int -1 as well, so passing it also leaves the colour unchanged.
        if (color != -1) activity.window.statusBarColor = color
        setLightMode(activity, darkFont)
    }
    @JvmStatic fun setTopPadding(view: View) = setPaddingTop(view)
}

