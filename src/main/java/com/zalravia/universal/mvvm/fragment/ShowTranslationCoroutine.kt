/*
 * Switches the program page to translation type 0 and records a show-translation event labelled
 * "show text".
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.common.widget.LectureJSWebView
import com.zalravia.universal.R
import unnamed.EventTracker

internal class ShowTranslationCoroutine(
    private val fragment: ProgramFragment,
) {
    fun run() {
        val webTest = fragment.findViewById<LectureJSWebView>(R.id.web_program)
        // If the web view is not found, nothing is evaluated, yet the event is still sent.
        webTest?.evaluateJavascript(
            "javascript: setTranslationType(0)"
        ) {}
        EventTracker.onEvent(
            "program_show_translation",
            "显示文本"
        )
    }
}
