package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** Pages of a category pager: no over-scroll glow at either end. */
object ViewPager2Utils {
    @JvmStatic
    fun setup(viewPager: ViewPager2) {
        (viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
    }
}

fun ViewPager2.setup() = ViewPager2Utils.setup(this)
