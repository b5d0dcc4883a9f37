/*
 * Builds a left-aligned read-aloud prompt bubble from a Question: the stem text followed by a
 * speaker icon, the question's avatar, and a tap-to-reveal translation label. Taps on the stem
 * call the chatClick lambda, and taps on the label replace its content in place with cnContent.
 */
package com.renrabex.video.course.widget.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Question
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import unnamed.GlideUtils
import unnamed.spannable

@SuppressLint("ViewConstructor")
class ReadAloudChatView(context: Context, chatBean: Question?) : LinearLayout(context) {
    
    init {
        
        val itemView = View.inflate(context, R.layout.view_left_read_aloud_chat, this)

        val leftReadAloudChatText = itemView.findViewById<AppCompatTextView>(R.id.leftReadAloudChatText)
        // Each underscore becomes three, so "I _ happy" shows as "I ___ happy"; a null bean or a
        // null stem gives null here.
        val spannedString = chatBean?.stem ?.replace("_", "___")
        leftReadAloudChatText.text = spannable {
            append(spannedString)
            space(10)
            image(context, R.drawable.icon_speak)
        }
        
        GlideUtils.loadImage(
            context,
            chatBean?.avatar,
            itemView.findViewById<QMUIRadiusImageView>(R.id.leftReadAloudChatViewAvatar),
            R.mipmap.ic_userhead_boy
        )

        itemView.findViewById<AppCompatTextView>(R.id.leftReadAloudChatText).setOnClickListener {
            chatClick()
        }
        itemView.findViewById<TextView>(R.id.leftReadAloudChatSeeTranslate).setOnClickListener {
            // Clearing all four compound drawables removes the label's icon before its text is
            // replaced, and repeated taps rebuild the same text.
            with(itemView.findViewById<TextView>(R.id.leftReadAloudChatSeeTranslate)) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                text = spannable {
                    // A null or empty cnContent shows the placeholder text instead.
                    (chatBean?.cnContent?.takeIf { it.isNotEmpty() } ?: "暂无翻译").span {
                        color(Color.parseColor("#636363"))
                        size(14)
                    }
                }
            }
        }
    }

    /**
     * The listeners read this property at tap time, so it can be assigned after construction; the
     * default does nothing.
     */
    var chatClick: () -> Unit = {}
    
}
