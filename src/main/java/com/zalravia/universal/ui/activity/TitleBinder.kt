/*
 * Binds a String title into a row's title text and hides the row's spacer when that title equals
 * the activity's last tab title.
 */
package com.zalravia.universal.ui.activity

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalravia.universal.R
import unnamed.ItemHolder

class TitleBinder(private val activity: SearchNewActivity) :
    (Any?, Int, ItemHolder<Any>) -> Unit {
    override fun invoke(o: Any?, i: Int, creator: ItemHolder<Any>) {
        // The cast throws for non-String items; StringItemMatcher keeps other types away from this
        // binder.
        val item = o as String
        (creator.findView(com.zalravia.kidcourse.R.id.tv_title) as AppCompatTextView).text = item
        val lastTitle = activity.lastTabTitle
        // With no last tab title, the spacer's visibility is left unchanged, so a reused row keeps
        // its earlier state.
        if (lastTitle != null) {
            creator
                .findView(R.id.v_space)
                ?.visibility =
                if (TextUtils.equals(lastTitle, item)) View.GONE else View.VISIBLE
        }
    }
}
