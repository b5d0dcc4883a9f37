package com.zalravia.universal.ui.activity

/** Resumes the media screen's playback unless the user paused it. */
class ResumeTask(private val activity: ListeningMediaActivity) : Runnable {
    override fun run() {
        activity.resumeOnFocus()
    }
}
