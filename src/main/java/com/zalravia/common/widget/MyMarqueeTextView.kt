/*
 * A single-line text view that scrolls its text as an endless marquee. Marquee runs only while
 * focused, so the view reports itself always focused and drops focus-loss events.
 */
package com.zalravia.common.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 文本跑马灯
 */
class MyMarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        isFocusable = true
        // Minus one repeats the scroll forever.
        marqueeRepeatLimit = -1
        isFocusableInTouchMode = true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }
    }

    override fun isFocused(): Boolean {
        return true
    }
}
