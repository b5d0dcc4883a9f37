/*
 * Page-change callback for ViewPager2 that forwards each event to an optional lambda and ignores
 * the event when its lambda is unset.
 */
package com.zalravia.common.base.adapter

import androidx.viewpager2.widget.ViewPager2

class ViewPageChangeCallbackDSL : ViewPager2.OnPageChangeCallback() {

    private var scrollStateCallback:((Int ) -> Unit) ?= null
    private var pageScrolledCallback:((Int ,Float ,Int) -> Unit) ?= null
    private var pageSelectedCallback:((Int) -> Unit) ?= null

    /**
     * Replaces any earlier page-selected lambda; the callback itself must still be registered on
     * the ViewPager2.
     */
    fun setPageSelectedCallback(call:(Int) -> Unit){
        this.pageSelectedCallback = call
    }


    override fun onPageScrollStateChanged(state: Int) {
        scrollStateCallback?.invoke(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageScrolledCallback?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        pageSelectedCallback?.invoke(position)
    }

}
