/*
 * Pages the given fragments for the main view pager through CommonFragmentPagerAdapter, leaving
 * the initFragments hook empty so the list is used as passed.
 */
package com.zalravia.fanzhuan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zalravia.common.base.CommonFragmentPagerAdapter

class MainViewPagerAdapter(activity: FragmentActivity, list: ArrayList<Fragment>)
    : CommonFragmentPagerAdapter<Fragment>(activity, list)
{
    override fun initFragments(fm: FragmentManager, list: ArrayList<Fragment>) {
    }


}
