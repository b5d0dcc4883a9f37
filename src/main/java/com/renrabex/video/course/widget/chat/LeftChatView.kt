/*
 * Builds a left-aligned chat bubble from a ChatItemBean by inflating view_left_chat into itself
 * during construction, then applying the bean's colours, text and avatar. Each bean value falls
 * back to a fixed value when the bean or that field is null. Taps on the message text call the
 * chatClick lambda, and setTextMaxWidth reaches the same text view through the id-to-view cache.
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

@SuppressLint("ViewConstructor")
class LeftChatView(context: Context, chatBean: ChatItemBean?) : LinearLayout(context) {
    
    /**
     * Only findCachedView fills this map; the init block looks up its views directly and never
     * reads it.
     */
    val mViewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks a child view up once and keeps it for later calls.
    fun findCachedView(viewId: Int): View? {
        // On a cache miss the view tree is searched, and a null result is not stored, so a later
        // call for the same id searches again.
        val findViewById = mViewCache[viewId] ?: findViewById(viewId)
        if (findViewById != null) {
            mViewCache[viewId] = findViewById
        }
        return findViewById
    }
    
    init {
        
        val itemView = View.inflate(context, R.layout.view_left_chat, this)
        val leftChatView = itemView.findViewById<QMUIFrameLayout>(R.id.leftChatView)
        val chatViewId = chatBean?.chatViewBgColor ?: Color.parseColor("#fafafa")
        leftChatView.setBackgroundColor(chatViewId)

        val leftChatText = itemView.findViewById<AppCompatTextView>(R.id.leftChatViewText)
        leftChatText.setTextColor(
            chatBean?.chatViewTextColor ?: Color.parseColor("#333333")
        )
        // An empty or null message falls back to richMessageText, so a bean whose message is ""
        // shows its rich text, and a null bean leaves the text null.
        leftChatText.text = chatBean?.message?.takeIf { it.isNotEmpty() } ?: chatBean?.richMessageText
        
        GlideUtils.loadImage(
            context,
            chatBean?.avatarUrl,
            itemView.findViewById<QMUIRadiusImageView>(R.id.leftChatViewAvatar),
            R.mipmap.ic_userhead_boy
        )

        itemView.findViewById<AppCompatTextView>(R.id.leftChatViewText).setOnClickListener {
            chatClick()
        }

    }

    fun setTextMaxWidth(maxWidth: Int) {
        (findCachedView(R.id.leftChatViewText) as AppCompatTextView).maxWidth = maxWidth
    }

    /**
     * The click listener reads this property when the tap happens, so callers can assign it after
     * construction; the default does nothing.
     */
    var chatClick: () -> Unit = {}


}
