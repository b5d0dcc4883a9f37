/*
 * Supplies the three pages of the home screen to a fragment pager; the base adapter calls
 * initFragments to fill its list.
 */
package com.zalravia.universal.others.flipped.adapter

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.CommonFragmentPagerAdapter
import com.zalravia.universal.others.flipped.mvp.view.fragment.CourseFgt
import com.zalravia.universal.others.flipped.mvp.view.fragment.MineFgt
import com.zalravia.universal.others.flipped.mvp.view.fragment.StudyFgt

/**
 * 首页adapter
 */
class MainViewPagerAdapter(activity: FragmentActivity) :
    CommonFragmentPagerAdapter<CommonFragment>(activity) {

    /**
     * The order of the adds fixes the page positions: 0 is StudyFgt, 1 is CourseFgt, and 2 is
     * MineFgt. Any tab or indicator that maps to these positions must follow this order.
     */
    override fun initFragments(fm: FragmentManager, fragments: ArrayList<CommonFragment>) {
        fragments.add(StudyFgt())
        fragments.add(CourseFgt())
        fragments.add(MineFgt())
    }
}
