/*
 * Short aliases over the intent-parameter readers, route navigation and JSON conversion, for
 * Kotlin callers.
 */
package unnamed

import android.app.Activity
import android.content.Intent

fun Intent.getStringValue(key: String): String = getStringParam(key)

/**
 * Reads from the activity's own launching intent.
 */
fun Activity.getStringExtraOrEmpty(key: String): String = intent.getStringParam(key)

fun Intent.getIntExtra(key: String): Int = getIntParam(key)

/**
 * Same lookup as getIntExtra.
 */
fun Intent.intExtra(key: String): Int = getIntParam(key)

/** Opens a route URL; null opens nothing. */
fun navigateToRoute(route: String?) {
    if (route != null) RouteNavigator.navigateToRoute(route)
}

fun Any?.toJson(): String = JsonUtils.toJson(this)
