/*
 * Catches coroutine exceptions, and only on API 26–27 passes them to the Thread's
 * uncaught-exception pre-handler. It finds that handler by reflection once and caches the Method
 * in _preHandler, where `this` marks a lookup that has not run yet. On other API levels
 * handleException does nothing.
 */
package unnamed

import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class AndroidExceptionPreHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    // Holds `this` until the lookup has run, then the found method or null
    @Volatile
    private var _preHandler: Any? = this

    // On API 26..27 the exception is passed on to the thread's uncaught-exception pre-handler
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1) {
            val uncaughtExceptionHandler = preHandlerMethod()?.invoke(null) as? Thread.UncaughtExceptionHandler
            uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), exception)
        }
    }

    fun preHandlerMethod(): Method? {
        val preHandler = _preHandler
        // Any value other than the sentinel, including null, is a finished lookup and is returned
        // without reflecting again.
        if (preHandler != this) {
            return preHandler as Method?
        }

        val result = try {
            // The method must be public and static because it is invoked with a null receiver.
            Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler").takeIf {
                Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers)
            }
        } catch (throwable: Throwable) {
            null
        }
        // There is no lock, so two first calls may both reflect, but both store the same result.
        _preHandler = result
        return result
    }

}
