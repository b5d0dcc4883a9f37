/*
 * Shows one chat line's English and Chinese text in an inflated layout. A speaker button plays the
 * line's audio, and a toggle swaps the English text for a fixed placeholder and icon, then back
 * again.
 */
package com.renrabex.video.course.widget.roleplay

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Chat
import kotlinx.android.synthetic.main.view_left_role_layout.view.*
import unnamed.ClipPlayer

@SuppressLint("ViewConstructor")
class LeftRoleView(context: Context, item: Chat?) : LinearLayout(context) {

    /**
     * Flipped on each click of the hide control; true means the placeholder is showing instead of
     * the English text.
     */
    private var hidden: Boolean = false

    private val viewCache = mutableMapOf<Int, View>()


    init {
        val rootView = inflate(context, R.layout.view_left_role_layout, this)

        // A null item leaves both text views empty.
        rootView.viewLeftRoleEn.text = item?.enContent ?: ""
        rootView.viewLeftRoleCh.text = item?.cnContent ?: ""


        rootView.viewLeftRoleSpeak.setOnClickListener { playAudio(item, it) }

        rootView.viewLeftRoleHiddenEn.setOnClickListener {
            hidden = !hidden

            rootView.viewLeftRoleEn.text = if (hidden) "看不见我哦～" else item?.enContent ?: ""
            rootView.viewLeftRoleEn.setCompoundDrawablesWithIntrinsicBounds(if (hidden) R.drawable.svg_icon_hidden_yellow else 0, 0, 0, 0)

        }
    }

    companion object {

        private fun playAudio(item: Chat?, v: View) {
            // A null item or audioUrl plays nothing; each click creates a new ClipPlayer.
            item?.audioUrl?.let { ClipPlayer().play(it) }

        }
    }
}
