/*
 * One CountDownTimer is kept at a time in a shared field, and show cancels any earlier one first,
 * so calling show again restarts the bar.
 */
package unnamed

import android.app.Activity
import android.os.CountDownTimer
import com.zalravia.common.databinding.LayoutLearningVideoBinding

/** The answer countdown of a learning page: the countdown bar fills over the given seconds, then onEnd runs. */
object LoadingHelper {
    private var timer: CountDownTimer? = null

    fun show(activity: Activity, binding: LayoutLearningVideoBinding, seconds: Int, onEnd: () -> Unit) {
        release()
        val total = seconds * 1000L
        // Ten bar steps per second match the 100 ms tick: for 5 seconds, max is 50, and after 2300
        // ms have passed, progress is 23.
        binding.countdownProgress.max = seconds * 10
        binding.countdownProgress.progress = 0
        timer = object : CountDownTimer(total, 100) {
            override fun onTick(left: Long) {
                binding.countdownProgress.progress = ((total - left) / 100).toInt()
            }

            override fun onFinish() {
                binding.countdownProgress.progress = binding.countdownProgress.max
                // A finishing activity still gets a full bar, but not onEnd.
                if (!activity.isFinishing) onEnd()
            }
        }.start()
    }

    fun release() {
        timer?.cancel()
        timer = null
    }
}
