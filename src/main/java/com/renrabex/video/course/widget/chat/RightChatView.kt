/*
 * Builds a right-aligned chat bubble, applying a ChatItemBean's background colour, text colour and
 * text with the same fallbacks LeftChatView uses. The avatar comes from UserSession.CurrentUser
 * instead of the bean, so the bean's avatarUrl is not read here. Taps on the message text call the
 * chatClick lambda.
 */
package com.renrabex.video.course.widget.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ChatItemBean
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import unnamed.GlideUtils
import unnamed.UserSession

@SuppressLint("ViewConstructor")
class RightChatView(context: Context, chatBean: ChatItemBean?) : LinearLayout(context) {
    
    init {
        
        val itemView = View.inflate(context, R.layout.view_right_chat, this)
        val rightChatView = itemView.findViewById<QMUIFrameLayout>(R.id.rightChatView)
        val chatViewId = chatBean?.chatViewBgColor ?: Color.parseColor("#fafafa")
        rightChatView.setBackgroundColor(chatViewId)

        val rightChatText = itemView.findViewById<AppCompatTextView>(R.id.rightChatViewText)
        rightChatText.setTextColor(
            chatBean?.chatViewTextColor ?: Color.parseColor("#333333")
        )
        // An empty or null message falls back to richMessageText, and a null bean leaves the text
        // null.
        rightChatText.text = chatBean?.message?.takeIf { it.isNotEmpty() } ?: chatBean?.richMessageText
        
        itemView.findViewById<AppCompatTextView>(R.id.rightChatViewText).setOnClickListener {
            chatClick()
        }
        // When getUserInfo returns null, a null image address is passed to GlideUtils.loadImage
        // together with the ic_userhead_boy drawable.
        GlideUtils.loadImage(
            context,
            UserSession.CurrentUser.getUserInfo()?.headPortrait,
            itemView.findViewById<QMUIRadiusImageView>(R.id.rightChatViewAvatar),
            R.mipmap.ic_userhead_boy
        )
        
    }

    /**
     * Read when the click happens, so it can be set after construction; the default does nothing.
     */
    var chatClick: () -> Unit = {}

}
