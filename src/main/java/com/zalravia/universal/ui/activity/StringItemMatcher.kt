/*
 * Picks plain String items for a view type, ignoring the position.
 */
package com.zalravia.universal.ui.activity

object StringItemMatcher : (Any?, Int) -> Boolean {
    override fun invoke(o: Any?, i: Int): Boolean {
        return o is String
    }
}
