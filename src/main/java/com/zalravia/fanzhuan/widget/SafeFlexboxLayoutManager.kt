/*
 * A FlexboxLayoutManager whose generateLayoutParams wraps any incoming ViewGroup.LayoutParams in
 * Flexbox LayoutParams, instead of the default conversion.
 */
package com.zalravia.fanzhuan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager

class SafeFlexboxLayoutManager(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : FlexboxLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return LayoutParams(lp)
    }
}
