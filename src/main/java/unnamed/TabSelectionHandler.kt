package unnamed

import com.google.android.material.tabs.TabLayout

/**
 * Tab listener whose callbacks are set in the block of addOnTabSelectedListenerDSL; an unset callback does nothing.
 */
class TabSelectionHandler : TabLayout.OnTabSelectedListener {
    var onSelected: ((TabLayout.Tab) -> Unit)? = null
    var onUnselected: ((TabLayout.Tab) -> Unit)? = null
    var onReselected: ((TabLayout.Tab) -> Unit)? = null

    override fun onTabSelected(tab: TabLayout.Tab) {
        onSelected?.invoke(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        onUnselected?.invoke(tab)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        onReselected?.invoke(tab)
    }

    fun onTabSelected(block: (TabLayout.Tab?) -> Unit) {
        onSelected = block
    }

    fun onTabUnselected(block: (TabLayout.Tab?) -> Unit) {
        onUnselected = block
    }

    fun onTabReselected(block: (TabLayout.Tab?) -> Unit) {
        onReselected = block
    }
}

/** Adds a tab listener whose callbacks the block sets. */
fun TabLayout.addOnTabSelectedListenerDSL(init: TabSelectionHandler.() -> Unit) {
    addOnTabSelectedListener(TabSelectionHandler().apply(init))
}
