/*
 * Handles a refresh request by having the fragment show its type dialog.
 */
package com.zalravia.universal.mvvm.fragment

internal class RefreshFragmentCoroutine(
    private val fragment: ProgramFragment,
) {
    fun run() {
        fragment.showTypeDialog()
    }
}
