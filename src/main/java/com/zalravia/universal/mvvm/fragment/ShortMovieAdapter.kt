/*
 * Renders a short-movie row that holds a horizontal list of recommended short movies and a "more"
 * link to the short-movie home route. The inner list adapter is stored on the fragment, so it is
 * created once and then reused each time the row is bound again. It is given list only while it
 * holds no data. convert ignores the outer adapter's own String items.
 */
package com.zalravia.universal.mvvm.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrabex.video.course.adapter.ShortMovieRecommendListAdapter
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.bean.HomeShortMovieItemBean
import com.zalravia.universal.R
import unnamed.RouteNavigator

class ShortMovieAdapter(helper: LinearLayoutHelper, var fragment: RenrabexMainHomeFragment, var list: List<HomeShortMovieItemBean>, activity: FragmentActivity, integer: Int, list2: ArrayList<String>)  :RecyclerDelegateAdapter<String>(activity,integer,helper,R.layout.rcv_item_home_short_movie_like,list2)  {
    override fun convert(helper: RecyclerViewHolder?, item: String?, position: Int) {
        val rcvShortMovie : RecyclerView? = helper?.getView(R.id.item_home_short_movie_rcv) as RecyclerView?
        val tvShortMovie : View? = helper?.getView(R.id.item_home_short_movie_more) as View?
        tvShortMovie?.setOnClickListener { openShortMovieHome(it) }
        // Because the adapter is kept on the fragment, a rebind attaches the same instance with
        // its data intact instead of building a new one.
        if (fragment.shortMovieListAdapter == null) {
            fragment.shortMovieListAdapter = ShortMovieRecommendListAdapter(R.layout.item_home_short_movie_layout)
        }
        rcvShortMovie?.layoutManager = LinearLayoutManager(fragment.requireContext(), RecyclerView.HORIZONTAL, false)
        rcvShortMovie?.adapter = fragment.shortMovieListAdapter
        val data = fragment.shortMovieListAdapter?.data ?: emptyList()
        // Data is set only when the shared adapter is empty, so after the first fill the existing
        // rows stay even if this adapter's list differs.
        if (data.isEmpty()){
            fragment.shortMovieListAdapter?.setNewData(list)
        }
        // The listener is set again on every bind. It reads the tapped item from the shared
        // adapter by position.
        fragment.shortMovieListAdapter?.setOnItemClickListener { adapter, view, position ->
            onShortMovieItemClick(fragment,adapter,view,position)
        }

    }
    companion object {
        fun openShortMovieHome(view: View) {
            RouteNavigator.navigate("/shortmovie/home")
        }

        /**
         * Navigates only when the fragment still holds the list adapter, the item at that position
         * is non-null and it has a routeUrl. The adapter and view arguments are not used.
         */
        fun onShortMovieItemClick(fragment: RenrabexMainHomeFragment,adapter: BaseQuickAdapter<*, *>?,  view: View?, position: Int) {
            if (fragment.shortMovieListAdapter != null) {
                val item = fragment.shortMovieListAdapter!!.getItem(position)
                if (item != null) {
                    if (item!!.routeUrl != null) {
                        RouteNavigator.navigateWithBundle(item!!.routeUrl!!
                        )
                    }
                }
            }
        }
    }

}
