/*
 * Singleton action that, when invoked, only records the clear-select-words tracking event.
 */
package com.zalravia.universal.ui.activity

import unnamed.EventTracker

object ClearSelectWordsAction :()->Unit{
    override fun invoke() {
        EventTracker.trackEvent(
            "event_clear_select_words",
            ""
        )
    }

}
