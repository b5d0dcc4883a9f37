package unnamed

import androidx.viewpager2.widget.ViewPager2
import com.zalravia.common.base.adapter.ViewPageChangeCallbackDSL

/** Registers a page-change callback set up by the block (e.g. setPageSelectedCallback). */
fun ViewPager2.registerOnPageChangeCallbackDSL(init: ViewPageChangeCallbackDSL.() -> Unit) =
    registerOnPageChangeCallback(ViewPageChangeCallbackDSL().apply(init))
