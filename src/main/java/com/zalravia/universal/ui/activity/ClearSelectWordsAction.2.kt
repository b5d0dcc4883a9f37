package com.zalravia.universal.ui.activity

import unnamed.EventTracker

/** 发送清除选词事件。 */
object ClearSelectWordsAction : () -> Unit {
    override fun invoke() {
        // Every call sends the same event, and repeats are not filtered.
        EventTracker.track("event_clear_select_words", "")
    }
}
