/*
 * A SmartRefreshLayout with no added behaviour; the context-only constructor passes null
 * attributes to the other one.
 */
package com.zalravia.common.widget

import android.content.Context
import android.util.AttributeSet

import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 可以预加载
 */
class PreloadSmartLayout : SmartRefreshLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
