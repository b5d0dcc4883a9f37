/*
 * An EditText that shows a clear icon in its right compound drawable slot while it is focused and
 * holds text, and empties the text when that icon is tapped. setupView runs from every constructor
 * and makes the view its own touch, focus and text listener. The focus and text callbacks toggle
 * the icon. Listeners set from outside are stored and called after or instead of the built-in
 * handling.
 */
package com.zalravia.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import com.zalravia.common.R

class ClearEditText : AppCompatEditText,
    View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    private val viewMap: MutableMap<Int, View> = mutableMapOf()
    private var touchListener: View.OnTouchListener? = null
    private var focusListener: View.OnFocusChangeListener? = null

    /**
     * 清空按钮图标
     */
    private lateinit var clearIcon: Drawable

    constructor(context: Context) : super(context) {
        setupView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupView(context, attrs)
    }

    /**
     * 设置清空按钮图标是否显示
     */
    private fun setClearIconVisible(visible: Boolean) {
        // Skips redundant updates. A freshly loaded drawable reports visible, so the hide call in
        // setupView still goes through. Only the right slot (index 2) changes; indices 0, 1 and 3
        // are kept.
        if (clearIcon.isVisible == visible) {
            return
        }
        clearIcon.setVisible(visible, false)
        //设置清空按钮
        val compoundDrawables = compoundDrawables
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            if (visible) clearIcon else null,
            compoundDrawables[3]
        )
    }

    /**
     * Registers through super because this class overrides the touch and focus setters to only
     * store listeners. The length filter replaces earlier filters and allows maxEms characters, or
     * 200 when maxEms is below 1: for example, 0 gives 200 and 30 gives 30.
     */
    fun setupView(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView
            )
            val isbold = a.getBoolean(R.styleable.CustomFontTextView_isbold, false)
            if (isbold) paint.isFakeBoldText = true
            a.recycle()
        }

        //限制输入字符串长度
        filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(if (maxEms < 1) 200 else maxEms)
        )

        //获取清空按钮图标
        clearIcon = ContextCompat.getDrawable(context, R.mipmap.icon_input_del)!!
        clearIcon = DrawableCompat.wrap(clearIcon)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here.
        clearIcon.setBounds(0, 0, clearIcon.intrinsicWidth, clearIcon.intrinsicHeight)

        //默认隐藏清空按钮
        setClearIconVisible(false)

        //设置点击事件监听
        super.setOnTouchListener(this)

        //设置焦点改变监听
        super.setOnFocusChangeListener(this)

        //设置输入内容改变监听
        super.addTextChangedListener(this)
        //设置编辑框下划线颜色
        ViewCompat.setBackgroundTintList(
            this,
            ContextCompat.getColorStateList(context, R.color.base_text_color_gray_999)
        )
    }

    /**
     * The outside focus listener, if any, is called after the icon is updated.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        //有焦点 显示清空按钮  无焦点 隐藏清空按钮
        setClearIconVisible(hasFocus && text != null && text!!.isNotEmpty())
        if (focusListener != null) {
            focusListener!!.onFocusChange(v, hasFocus)
        }
    }


    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Text changes made while unfocused leave the icon as it is.
        if (isFocused) {
            setClearIconVisible(text.isNotEmpty())
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * While the icon is visible, events whose x falls in its strip at the right edge are consumed.
     * For example, with width 600, paddingRight 20 and a 48-wide icon, any x above 532 hits; the
     * text is cleared only on ACTION_UP. Other events go to the outside listener, or return false.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val x = event.x.toInt()

        // 判断触摸到的是否是删除按钮
        if (clearIcon.isVisible && x > width - paddingRight - clearIcon.intrinsicWidth) {
            if (event.action == MotionEvent.ACTION_UP) {
                setText("")
            }
            return true
        }
        return touchListener != null && touchListener!!.onTouch(v, event)
    }

    /**
     * Only stores the listener, so this view stays the real listener and forwards calls from
     * onFocusChange; setOnTouchListener does the same for onTouch.
     */
    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener) {
        focusListener = l
    }

    override fun setOnTouchListener(l: View.OnTouchListener) {
        touchListener = l
    }

}
