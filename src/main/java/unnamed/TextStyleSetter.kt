/*
 * Style options that callers can set inside an addText block.
 */
package unnamed

import android.graphics.Typeface

/**
 * 文本样式
 */
interface TextStyleSetter {
    fun setColor(color: Int)
    fun setTextSize(size: Float)
    fun setTypeface(typeface: Typeface)
}
