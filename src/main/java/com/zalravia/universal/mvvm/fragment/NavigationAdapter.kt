/*
 * Binds each navigation entry into its grid cell. The entry's name is set on the text view, and
 * its icon is loaded through GlideUtils with the fragment as the first argument and a landscape
 * placeholder drawable. No click listener is set here.
 */
package com.zalravia.universal.mvvm.fragment

import android.widget.ImageView
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.renrabex_entity.HomeNavigationBean
import com.zalravia.universal.R
import unnamed.GlideUtils

/**
 * A grid of navigation entries with one cell per HomeNavigationBean. The layout is fixed to
 * rcv_item_renrabex_main_home_grid.
 */
class NavigationAdapter( helper: GridLayoutHelper, list: List<HomeNavigationBean>, var fragment: RenrabexMainHomeFragment, activity: CommonActivity,  varialbe : Int):RecyclerDelegateAdapter<HomeNavigationBean>(activity,varialbe,helper,R.layout.rcv_item_renrabex_main_home_grid,list) {
    /**
     * Every cell is bound the same way whatever its position, and the position argument is not
     * used.
     */
    override fun convert(holder: RecyclerViewHolder, item: HomeNavigationBean, position: Int) {
        holder.setText(R.id.tv_head_grid, item.navigationName)
        GlideUtils.loadImage(fragment, item.navigationIcon,holder.getView(R.id.iv_head_grid) as ImageView,R.mipmap.ic_place_bg_landscape)
    }

}
