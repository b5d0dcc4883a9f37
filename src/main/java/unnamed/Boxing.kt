@file:Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")

package unnamed

/**
 * valueOf returns shared Boolean instances. boxInt below allocates a new Integer on every call.
 */
internal fun Boolean.boxBoolean(): java.lang.Boolean = java.lang.Boolean.valueOf(this) as java.lang.Boolean

/**
 * Returns a new `Integer` instance with the specified value.
 */
internal fun Int.boxInt(): java.lang.Integer = java.lang.Integer(this)
