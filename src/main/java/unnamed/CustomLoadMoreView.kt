package unnamed

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.zalravia.common.R

/** The list footer shown while more rows load; DEFAULT_TYPE drops the footer at the end, DEFAULT_STYLE shows "no more". */
class CustomLoadMoreView @JvmOverloads constructor(private val style: Int = DEFAULT_STYLE) : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.view_custom_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading

    override fun getLoadFailViewId(): Int = R.id.load_more_fail

    override fun getLoadEndViewId(): Int = if (style == DEFAULT_TYPE) 0 else R.id.load_more_end

    companion object {
        const val DEFAULT_STYLE = 0
        const val DEFAULT_TYPE = 1
    }
}
