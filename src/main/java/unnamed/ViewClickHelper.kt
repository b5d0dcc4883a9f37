/*
 * Every helper in the object and every View extension forwards to the click extension. That
 * extension installs one listener holding its own last-accepted time. The wrappers differ only in
 * name and in whether they have defaults; setDebounceClick adapts a View.OnClickListener to the
 * lambda form. Each call replaces whatever click listener the view had before.
 */
package unnamed

import android.os.SystemClock
import android.view.View

/** Click listeners that drop repeat taps: a tap within interval ms of the last accepted one is ignored. */
object ViewClickHelper {
    /** global: the interval is counted across views (ClickUtils) rather than for this view alone. */
    @JvmStatic
    fun setDebouncedClick(view: View, interval: Long, global: Boolean, action: (View) -> Unit = {}) {
        view.click(interval, global, action)
    }

    @JvmStatic fun setupClick(view: View, interval: Long, global: Boolean, action: (View) -> Unit) = view.click(interval, global, action)
    @JvmStatic fun click(view: View, interval: Long, global: Boolean, action: (View) -> Unit) = view.click(interval, global, action)
    @JvmStatic fun setClickListener(view: View, interval: Long, global: Boolean, action: (View) -> Unit) = view.click(interval, global, action)
    @JvmStatic fun clickWithDebounce(view: View, interval: Long, global: Boolean, action: (View) -> Unit) = view.click(interval, global, action)
    @JvmStatic fun throttleClick(view: View, interval: Long, global: Boolean, action: (View) -> Unit) = view.click(interval, global, action)
    @JvmStatic fun setOnClick(view: View, interval: Long, global: Boolean, action: (View) -> Unit) = view.click(interval, global, action)
    @JvmStatic fun setThrottledClick(view: View, interval: Long, global: Boolean, action: (View) -> Unit) = view.click(interval, global, action)
    @JvmStatic fun clickWithDelay(view: View, interval: Long, global: Boolean, onClick: (View) -> Unit) = view.click(interval, global, onClick)
    @JvmStatic fun setDebounceClick(view: View, interval: Long, global: Boolean, listener: View.OnClickListener) = view.click(interval, global) { listener.onClick(it) }
}

/**
 * Defaults are 1000 ms and per-listener timing. last is captured by this one listener, so two
 * click calls on the same view share nothing, and the later call's listener replaces the earlier
 * one.
 */
fun <T : View> T.click(interval: Long = 1000, global: Boolean = false, action: (T) -> Unit = {}) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // last is 0 before the first accepted tap, so that tap always passes the local check. With
        // interval 1000, a tap at 5000 ms is accepted, 5600 is dropped (600 is in 0 until 1000)
        // and 6100 passes (1100). Dropped taps leave last unchanged, so the gap is measured from
        // the last accepted tap. In global mode the decision is ClickUtils.isFastClick's.
        val fast = if (global) ClickUtils.isFastClick(this, interval) else last != 0L && now - last in 0 until interval
        if (!fast) {
            last = now
            action(this)
        }
    }
}

/**
 * bindClick keeps click's defaults; the wrappers below require both arguments.
 */
fun View.bindClick(interval: Long = 1000, global: Boolean = false, action: (View) -> Unit) = click(interval, global, action)
fun View.clickNoRepeat(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.clickWithDelay(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.clickWithInterval(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.clickWithTrigger(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.clicks(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.onDebounceClick(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.onSingleClick(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.setClickListener(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.setOnClick(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.setOnDebouncedClick(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.setOnIntervalClickListener(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.setThrottleClick(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.setThrottledClickListener(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
fun View.throttleClick(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
/**
 * The this. prefix sends the call to the extension rather than to the parameter that is also named
 * click.
 */
fun View.setThrottledClick(interval: Long, global: Boolean, click: (View) -> Unit) = this.click(interval, global, click)
fun View.onLimitClick(interval: Long, global: Boolean, action: (View) -> Unit) = click(interval, global, action)
