/*
 * Shows one chat line with parts of its English text masked as blanks, plus two controls. The
 * masked text is built once in init and reused by both click handlers, which also share the hidden
 * flag. One control swaps the text for a fixed placeholder and flips its own icon and label. The
 * other control shows the full sentence for two seconds.
 */
package com.renrabex.video.course.widget.roleplay

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Chat
import kotlinx.android.synthetic.main.view_right_role_layout.view.*

@SuppressLint("ViewConstructor")
class RightRoleView(context: Context, item: Chat?) : LinearLayout(context) {

    private var hidden: Boolean = false

    private val viewCache = mutableMapOf<Int, View>()


    init {
        val rootView = inflate(context, R.layout.view_right_role_layout, this)

        rootView.viewRightRoleCh.text = (item?.cnContent ?: "")

        // Phrases in hide are separated by '|'; a null item or hide leaves the English text
        // unmasked.
        val hiddenPhrases = item?.hide?.split("|")

        var replaceText = item?.enContent

        // Mask each hidden phrase with one blank per word
        hiddenPhrases?.forEach {

            // Word count of the phrase: "good morning" gives 2, so it is replaced by two blanks,
            // each followed by two spaces.
            val itSize = it.split(" ").size

            val replaceStr = buildString {
                for (i in 0 until itSize) {
                    append("____")
                    append("  ")
                }
            }

            // Replaces every exact, case-sensitive occurrence of the phrase.
            replaceText = replaceText?.replace(it, replaceStr)
        }

        rootView.viewRightRoleEn.text = replaceText


        (findCachedView(R.id.viewRightRoleHidden) as TextView).setOnClickListener {

            hidden = !hidden
            rootView.viewRightRoleEn.text = if (hidden) "坚决不看提示～" else replaceText
            rootView.viewRightRoleEn.setCompoundDrawablesWithIntrinsicBounds(if (hidden) R.drawable.svg_icon_hidden_yellow else 0, 0, 0, 0)
            (findCachedView(R.id.viewRightRoleHidden) as TextView).setCompoundDrawablesWithIntrinsicBounds(if (hidden) R.drawable.svg_icon_hidden else R.drawable.svg_icon_see, 0, 0, 0)
            (findCachedView(R.id.viewRightRoleHidden) as TextView).text = if (hidden) "显示提示" else "隐藏提示"

        }



        (findCachedView(R.id.viewRightRoleSeeAll) as TextView).setOnClickListener {

            // Turns hiding off through the toggle's own handler first, so the flag, icon and label
            // all change together.
            if (hidden) (findCachedView(R.id.viewRightRoleHidden) as TextView).performClick()
            rootView.viewRightRoleEn.text = item?.enContent ?: ""

            (findCachedView(R.id.viewRightRoleSeeAll) as TextView)
                .postDelayed({
                    // After 2000 ms the masked text comes back unless hints are hidden, so the full
                    // sentence shows only briefly.
                    if (!hidden) rootView.viewRightRoleEn.text = replaceText
                }, 2000)

        }


    }

    // Looks each id up once and caches the view; a failed lookup returns null without caching, so
    // it is tried again on the next call.
    private fun View?.findCachedView(id: Int): View?{
        return viewCache.getOrPut(id) { this?.findViewById(id) ?: return null }

    }
}
