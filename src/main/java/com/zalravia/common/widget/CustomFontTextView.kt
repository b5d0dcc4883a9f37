/*
 * A TextView that, when built with XML attributes, loads a typeface from the app's font assets
 * chosen by the mFontStyle code, and can turn on fake bold. Every constructor fills fontMap with
 * codes 101 to 104 before calling loadFont, because loadFont looks the file name up there.
 */
package com.zalravia.common.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalravia.common.R

/**
 *
 * @description 自定义的 TextView
 *
 */
class CustomFontTextView : AppCompatTextView {
    private val viewMap: MutableMap<Int, View> = mutableMapOf()
    var fontMap = HashMap<Int, String>()

    constructor(context: Context) : super(context) {
        fontMap.put(101, "fangsong.TTF")
        fontMap.put(102, "AvenirNextBold.otf")
        fontMap.put(103, "AvenirNextDemiBold.ttf")
        fontMap.put(104, "helveticaBold.otf")

        loadFont(context, null)
    }

    /**
     * Does nothing without attrs, so the one-argument constructor keeps the default typeface. Code
     * 102 loads "font/AvenirNextBold.otf", and a code missing from fontMap yields the path
     * "font/null". Any failed load is caught and printed, leaving the typeface unchanged.
     */
    fun loadFont(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView
            )
            val fontStyle = a.getInt(
                R.styleable.CustomFontTextView_mFontStyle,
                101
            )
            try {
                val typeface = Typeface.createFromAsset(
                    context.assets, "font/" +
                            fontMap[fontStyle]
                )
                setTypeface(typeface)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Fake bold is applied whether or not the font loaded.
            val isbold = a.getBoolean(R.styleable.CustomFontTextView_isbold, false)
            if (isbold) paint.isFakeBoldText = true //是否设置粗体
            a.recycle()
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        fontMap.put(101, "fangsong.TTF")
        fontMap.put(102, "AvenirNextBold.otf")
        fontMap.put(103, "AvenirNextDemiBold.ttf")
        fontMap.put(104, "helveticaBold.otf")

        loadFont(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        fontMap.put(101, "fangsong.TTF")
        fontMap.put(102, "AvenirNextBold.otf")
        fontMap.put(103, "AvenirNextDemiBold.ttf")
        fontMap.put(104, "helveticaBold.otf")

        loadFont(context, attrs)
    }
}
