package unnamed

import android.widget.ProgressBar

/** Shows progress (0..max) on the bar. */
fun ProgressBar.updateProgress(progress: Int) {
    this.progress = progress
}
