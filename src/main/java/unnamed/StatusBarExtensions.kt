/*
 * Lets activities and views call StatusBarUtil as their own methods, with several names routing to
 * the same call. Most route to setTransparent, which makes the bar transparent, asks for light
 * icons unless darkFont is true, and lays the content behind the bar.
 */
package unnamed

import android.app.Activity
import android.view.View

fun Activity.setStatusBar() = StatusBarUtil.setTransparent(this)
fun Activity.setTransparent() = StatusBarUtil.setTransparent(this)
fun Activity.transparentStatusBar() = StatusBarUtil.setTransparent(this)
fun Activity.setStatusBarPadding() = StatusBarUtil.setTransparent(this)
fun Activity.setupStatusBar(darkFont: Boolean = false) = StatusBarUtil.setTransparent(this, darkFont = darkFont)
fun Activity.setLightMode(light: Boolean = true) = StatusBarUtil.setLightMode(this, light)
fun Activity.setStatusBarLightMode(light: Boolean = true) = StatusBarUtil.setLightMode(this, light)
fun Activity.setFullscreen(full: Boolean) = StatusBarUtil.setFullScreen(this, full)
fun Activity.setFullScreenMode(full: Boolean) = StatusBarUtil.setFullScreen(this, full)
fun View.setPaddingTop() = StatusBarUtil.setPaddingTop(this)
fun View.fitStatusBarHeight() = StatusBarUtil.setPaddingTop(this)
fun Activity.setStatusBarTransparent() = StatusBarUtil.setTransparent(this)
/**
 * The flag is negated: dark true passes light false, so the icons are drawn light, as suits a dark
 * bar.
 */
fun Activity.setStatusBarDarkMode(dark: Boolean) = StatusBarUtil.setLightMode(this, !dark)
