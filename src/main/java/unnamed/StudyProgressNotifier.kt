package unnamed

import android.content.Context
import com.zalravia.common.R

/** Tells the user the day's check-in target of the course has been reached. */
class StudyProgressNotifier private constructor() {
    companion object {
        @JvmStatic
        val instance = StudyProgressNotifier()
    }

    fun notifyComplete(context: Context) {
        ToastUtils.show(context, context.getString(R.string.study_daka_complete))
    }
}
