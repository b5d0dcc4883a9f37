/*
 * Supplies a fixed list of fragments to a ViewPager. Positions index straight into the list, and
 * item ids follow each fragment's hash code. Every page is reported as changed, so the pager
 * rebuilds its pages after a data change.
 */
package com.zalravia.universal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.CommonFragmentPagerAdapter

class MainFindFgtViewPagerAdapter(fm: FragmentManager, val fragmentList: ArrayList<CommonFragment>) : CommonFragmentPagerAdapter<CommonFragment>(fm, fragmentList) {

    override fun getItem(position: Int): CommonFragment {
        return fragmentList[position]
    }

    /**
     * Uses the host fragment's child manager, which a pager nested inside a fragment needs.
     */
    constructor(fragment: Fragment, list: ArrayList<CommonFragment>) : this(fragment.childFragmentManager, list)

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItemId(position: Int): Long {
        return fragmentList[position].hashCode().toLong()
    }

    override fun initFragments(
        fm: FragmentManager,
        list: ArrayList<CommonFragment>
    ) {
    }

    override fun getItemPosition(`object`: Any): Int {
        //refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE
    }

}
