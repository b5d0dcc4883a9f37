package com.example.module_flutter

import android.os.Looper.getMainLooper
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Plays Dart on a stand-in engine: calls the app's channels, listens to its event channels, takes its calls. */
class FakeDart(private val executor: DartExecutor) {
    val events = mutableListOf<Map<*, *>>()
    val calls = mutableListOf<MethodCall>()

    fun listen(channel: String, args: Any? = null) = executor.listen(channel, args, object : EventChannel.EventSink {
        override fun success(event: Any?) { events += HashMap(event as Map<*, *>) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun endOfStream() {}
    })

    fun answer(channel: String, reply: Any?) = executor.setDartHandler(channel) { call, result -> calls += call; result.success(reply) }

    /** The app's reply to method on channel (maps copied as they were), waiting for it up to tries tenths of a second. */
    fun call(channel: String, method: String, args: Any? = null, tries: Int = 50): Any? {
        var reply: Any? = NONE
        executor.invokeMethod(channel, MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = if (result is Map<*, *>) HashMap(result) else result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error $errorCode" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        settle(tries) { reply !== NONE }
        return reply.takeIf { it !== NONE }
    }

    companion object {
        private val NONE = Any()

        /** Runs the main looper (its clock too) until done() or tries tenths of a second have passed. */
        fun settle(tries: Int = 50, done: () -> Boolean) {
            repeat(tries) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
                if (done()) return
                Thread.sleep(100)
            }
        }
    }
}

/** The app as its launcher leaves it: RenrabexApplication has registered its route tables, ARouter starts as LogoActivity starts it. */
fun startRouter() {
    unnamed.ActivityStack.activityStack?.removeAll { it?.application !== RuntimeEnvironment.getApplication() } // earlier tests' screens: routes open from the top one
    ARouter.init(RuntimeEnvironment.getApplication())
}

/** The screen the app's own route table maps path to. */
fun routedScreen(path: String): String = ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination.name
