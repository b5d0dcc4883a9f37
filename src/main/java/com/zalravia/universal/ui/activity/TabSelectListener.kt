/*
 * Turns a tab selection into the activity's searchType code, then shows the word search for code
 * "1" or reloads results for any other code.
 */
package com.zalravia.universal.ui.activity

import com.google.android.material.tabs.TabLayout

class TabSelectListener(
    private val activity: SearchNewActivity
) : Function1<TabLayout.Tab?, Unit> {
    override fun invoke(tab: TabLayout.Tab?) {
        when (tab?.position) {
            0 -> activity.searchType = "0"
            1 -> {
                activity.searchType = "1"
                activity.showWordSearch()
            }
            2 -> activity.searchType = "2"
            // Tabs 3 and 4 swap to codes "4" and "3"; a null tab or any other position falls back
            // to "0".
            3 -> activity.searchType = "4"
            4 -> activity.searchType = "3"
            else -> activity.searchType = "0"
        }
        // Type "1" shows the word search instead of loading results.
        val type = activity.searchType
        if (type == "1") {
            return
        }
        activity.loadSearchResults()
    }
}
