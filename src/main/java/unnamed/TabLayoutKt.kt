/*
 * Configures a new TabSelectionHandler with init and registers it as this TabLayout's tab-selected
 * listener.
 */
package unnamed

import com.google.android.material.tabs.TabLayout

inline fun TabLayout.setupTabs(crossinline init: TabSelectionHandler.() -> Unit) {
	TabSelectionHandler().apply(init).let(this::addOnTabSelectedListener)
}
