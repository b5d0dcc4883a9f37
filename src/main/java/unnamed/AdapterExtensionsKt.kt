/*
 * Extension functions that build list adapters from configuration lambdas, attach them to a
 * RecyclerView or ViewPager2, and read them back with a chosen item type. Each setup function
 * creates the adapter from its layout or type map and the data, then runs the caller's lambda, and
 * only then attaches it. This way handlers are set before the view first uses the adapter. Both
 * RecyclerView setups call disableLoadMoreIfNotFullPage after attaching; the pager setup does not.
 */
package unnamed

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.common.base.adapter.DefultRcvAdapterDSL
import com.zalravia.common.base.adapter.MultiItemEntityRcvAdapterDSL
import com.zalravia.common.base.adapter.ViewPageChangeCallbackDSL
import java.util.HashMap

/**
 * The cast does not check T against the adapter's real items, so the caller must name the right
 * type. Any adapter that is not a BaseQuickAdapter yields null.
 */
fun <T> RecyclerView.getBaseQuickAdapter(): BaseQuickAdapter<T, BaseViewHolder>? {
    val adapter = (this as? com.yanzhenjie.recyclerview.SwipeRecyclerView)?.originAdapter ?: adapter // a swipe list wraps its adapter
    if (adapter is BaseQuickAdapter<*, *>) {
        return (adapter as BaseQuickAdapter<T, BaseViewHolder>)
    }
    return null
}

/**
 * Same as the RecyclerView version, but reads the pager's adapter directly with no unwrapping.
 */
fun <T> ViewPager2.getPagerBaseQuickAdapter(): BaseQuickAdapter<T, BaseViewHolder>? {
    if (adapter is BaseQuickAdapter<*, *>) {
        return (adapter as BaseQuickAdapter<T, BaseViewHolder>)
    }
    return null
}

/**
 * The lambda runs before registration so its handlers exist before any page event. Each call adds
 * one more callback; earlier ones stay registered.
 */
fun ViewPager2.setPageChangeCallback(init: ViewPageChangeCallbackDSL.() -> Unit) {
    val pageChangeCallback = ViewPageChangeCallbackDSL()
    pageChangeCallback.init()
    registerOnPageChangeCallback(pageChangeCallback)
}

fun <T : MultiItemEntity> RecyclerView.setupMultiItemAdapter(
    data: List<T>,
    isBindToRecyclerView: Boolean? = true,
    itemTypeMap: HashMap<Int, Int>.() -> Unit = {},
    init: MultiItemEntityRcvAdapterDSL<T>.() -> Unit = {}
): BaseQuickAdapter<*, *> {
    // The caller's lambda fills this map, which is then handed to the adapter together with the
    // data.
    val map = HashMap<Int, Int>()
    map.itemTypeMap()
    val preRecycleAdapter = MultiItemEntityRcvAdapterDSL(map, data)
    preRecycleAdapter.init()

    // Both null and false fall through to a plain adapter assignment.
    if (isBindToRecyclerView == true) {
        preRecycleAdapter.bindToRecyclerView(this)
    } else {
        adapter = preRecycleAdapter
    }
    // Runs after attaching in both branches.
    preRecycleAdapter.disableLoadMoreIfNotFullPage()
    return preRecycleAdapter
}


fun <T> RecyclerView.setupDefaultAdapter(
    @LayoutRes layoutId: Int,
    data: List<T>,
    init: DefultRcvAdapterDSL<T>.() -> Unit
): BaseQuickAdapter<*, *> {
    val preRecycleAdapter = DefultRcvAdapterDSL(layoutId, data)
    preRecycleAdapter.init()
    preRecycleAdapter.bindToRecyclerView(this)
    preRecycleAdapter.disableLoadMoreIfNotFullPage()
    return preRecycleAdapter
}


fun <T> ViewPager2.setupPagerAdapter(
    @LayoutRes layoutId: Int,
    data: List<T>,
    init: DefultRcvAdapterDSL<T>.() -> Unit
): BaseQuickAdapter<*, *> {
    val preRecycleAdapter = DefultRcvAdapterDSL(layoutId, data)
    preRecycleAdapter.init()
    // No load-more call here, unlike the RecyclerView setups.
    adapter = preRecycleAdapter
    return preRecycleAdapter
}
