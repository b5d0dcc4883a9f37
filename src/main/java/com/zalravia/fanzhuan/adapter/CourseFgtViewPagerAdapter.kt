/*
 * Feeds a ViewPager with course fragments. Page count, titles and item ids all come from the label
 * list, not from the fragment list. The three-argument constructor is the one that supplies those
 * labels; built with only a FragmentManager, the pager reports no pages.
 */
package com.zalravia.fanzhuan.adapter

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.CommonFragmentPagerAdapter
import com.zalravia.library_model.bean.CourseFgtLabelBean

class CourseFgtViewPagerAdapter : CommonFragmentPagerAdapter<CommonFragment> {

    private var titleDatas: ArrayList<CourseFgtLabelBean>? = null

    constructor(
        activity: FragmentActivity,
        list: ArrayList<CommonFragment>,
        titleDatas: ArrayList<CourseFgtLabelBean>
    ) : this(activity.supportFragmentManager, list) {
        this.titleDatas = titleDatas
    }

    constructor(fm: FragmentManager, list: ArrayList<CommonFragment>) : super(
        fm,
        list
    )

    /**
     * Fragments beyond the label count are never shown, and labels without a matching fragment
     * would ask the base class for a missing index.
     */
    override fun getCount(): Int {
        return if (null == titleDatas) 0 else titleDatas!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (null == titleDatas) {
            null
        } else titleDatas!![position]?.title
    }

    /**
     * The id is the label's hashCode, so two labels with equal hashes map to the same id.
     */
    override fun getItemId(position: Int): Long {
        return if (null == titleDatas) 0 else titleDatas!![position]?.hashCode()?.toLong() ?: 0
    }

    /**
     * Overrides the base hook with an empty body.
     */
    override fun initFragments(
        fm: FragmentManager,
        list: ArrayList<CommonFragment>
    ) {
    }

    // 数据变化时让 ViewPager 重新创建所有页面
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
