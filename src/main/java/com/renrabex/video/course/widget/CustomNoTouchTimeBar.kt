/*
 * Replaces ExoPlayer's DefaultTimeBar touch handling, so the bar still shows playback progress but
 * user gestures never reach its scrubbing logic.
 */
package com.renrabex.video.course.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.exoplayer2.ui.DefaultTimeBar

class CustomNoTouchTimeBar:DefaultTimeBar {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // 重写 onTouchEvent 方法，禁用用户的触摸事件
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true consumes every touch event, so neither the superclass nor parent views
        // react to it.
        return true
    }
}
