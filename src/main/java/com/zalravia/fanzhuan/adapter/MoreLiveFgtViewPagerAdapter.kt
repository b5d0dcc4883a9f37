/*
 * Pages live-list fragments with tab titles. The title list, not the fragment list, sets the page
 * count, the item ids and the tab labels.
 */
package com.zalravia.fanzhuan.adapter

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.CommonFragmentPagerAdapter

/**
 *@description 直播列表
 */
class MoreLiveFgtViewPagerAdapter : CommonFragmentPagerAdapter<CommonFragment> {


    @JvmField
    var pageTitles: ArrayList<String>? = null

    /**
     * Delegates to the FragmentManager constructor and then stores the titles. The other
     * constructor leaves pageTitles null, which gives zero pages.
     */
    constructor(activity: FragmentActivity, list: ArrayList<CommonFragment>, titleDatas: ArrayList<String>) : this(
        activity.supportFragmentManager,
        list
    ) {
        pageTitles = titleDatas
    }

    constructor(fm: FragmentManager, list: ArrayList<CommonFragment>) : super(fm, list)

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles?.get(position)
    }

    override fun getCount(): Int {
        return pageTitles?.size ?: 0
    }

    /**
     * Each page's id is the hash of its title, so two equal titles share an id.
     */
    override fun getItemId(position: Int): Long {
        return pageTitles?.get(position)?.hashCode()?.toLong() ?: 0
    }

    /**
     * POSITION_NONE makes the ViewPager treat every page as moved on notifyDataSetChanged, so
     * every page is destroyed and instantiated again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
    override fun initFragments(fm: FragmentManager, list: ArrayList<CommonFragment>) {
    }
}
