/*
 * Builds a RadioGroup bottom bar in code with three tabs, labelled from the title_home,
 * title_course and title_mine string resources. Both constructors end in the two-argument one,
 * which creates the tabs through createTab. Each tab gets id 0, 1 or 2, equal layout weight, a
 * checked-dependent text colour and an icon above its text. Tab 0 starts checked.
 */
package com.zalravia.fanzhuan.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.zalravia.library_res.R

class MainBottomBar : RadioGroup {

    private val views = mutableMapOf<Int, View>()

    /**
     * Delegates so that tabs are created whether the bar is built in code or inflated.
     */
    constructor(context: Context) : this(context, null)

    private fun createTab(context: Context, id: Int): RadioButton {
        val colors = intArrayOf(
            ContextCompat.getColor(context, R.color.base_text_color_black_333),
            ContextCompat.getColor(context, R.color.base_text_color_gray_999)
        )
        //状态
        val states = arrayOfNulls<IntArray>(2)
        // A ColorStateList picks the first state set that matches. A checked tab gets the first
        // colour, and the empty set matches everything else and gives the second. Swapping the two
        // entries would give every tab the second colour.
        states[0] = intArrayOf(android.R.attr.state_checked)
        states[1] = intArrayOf()

        val tab = RadioButton(context)
        // With weight 1 on each of the three tabs, they split the bar's width equally.
        tab.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1.0f
        ).also {
            it.gravity = Gravity.CENTER
            it.weight = 1F
        }
        tab.setTextColor(ColorStateList(states,colors))
        // Removes the radio circle, leaving only the icon and the text.
        tab.setButtonDrawable(null)
        // The float setter interprets this value as scaled pixels (sp).
        tab.textSize = 10f
        tab.id = id
        // The tab is checked before it is added. RadioGroup.addView records an already checked
        // button as the group's checked id.
        if (id == 0) tab.isChecked = true
        return tab
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr){
        // The range is inclusive, so this loop creates exactly three tabs.
        for (i in 0..2){
            val view =  createTab(context,i)
            when (i) {
                0 -> {
                    // Places the drawable above the text at its intrinsic size.
                    view.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sel_flip_main_bottom_nav_home,0,0)
                    view.text = context.getString(com.zalravia.fanzhuan.R.string.title_home)
                }
                1 -> {
                    view.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sel_flip_main_bottom_nav_course,0,0)
                    view.text = context.getString(com.zalravia.fanzhuan.R.string.title_course)
                }
                2 -> {
                    view.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sel_flip_main_bottom_nav_mine,0,0)
                    view.text = context.getString(com.zalravia.fanzhuan.R.string.title_mine)
                }
            }
            addView(view)
        }
    }

}
