/*
 * Exception with one fixed message; no constructor takes another message or cause.
 */
package unnamed

class WakeLockException : Exception("wakelock requires a foreground activity") {
}
