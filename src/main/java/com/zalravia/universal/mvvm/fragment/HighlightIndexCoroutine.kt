/*
 * Reads an index from the request's params object, passes it to the page's setHighlightedIndex
 * script and logs it as a position-change event.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.common.widget.LectureJSWebView
import com.zalravia.universal.R
import unnamed.DataObject
import unnamed.EventTracker

internal class HighlightIndexCoroutine(
    private val jsonObject: DataObject,
    private val fragment: ProgramFragment,
) {
    fun run() {
        // For example, an index of 3 becomes the script call setHighlightedIndex(3).
        val index = jsonObject["params"].asJsonObject
            .get("index").asInt
        val webTest = fragment.findViewById<LectureJSWebView>(R.id.web_program)
        // If the web view is not found, no script runs but the event below is still logged. The
        // script's result is ignored.
        webTest?.evaluateJavascript(
            "javascript:setHighlightedIndex($index)"
        ) {}
        EventTracker.onEvent(
            "program_position_change",
            index
        )
    }
}
