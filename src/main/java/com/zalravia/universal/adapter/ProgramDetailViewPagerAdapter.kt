/*
 * Supplies program-detail tab pages: the fragments go to the shared base adapter, while page
 * count, ids and titles come from titleDatas. Only the secondary constructor sets titleDatas, so
 * built with the primary one the pager shows 0 pages. getItemPosition returns POSITION_NONE, so
 * every data-set change makes the pager rebuild all pages.
 */
package com.zalravia.universal.adapter

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.zalravia.common.base.CommonFragmentPagerAdapter
import com.zalravia.library_model.renrabex_entity.ProgramItemSubcategoryEntity
import com.zalravia.universal.mvvm.fragment.ProgramDetaiChildFragment

import java.util.ArrayList

class ProgramDetailViewPagerAdapter(fm: FragmentManager, list: ArrayList<ProgramDetaiChildFragment>) : CommonFragmentPagerAdapter<ProgramDetaiChildFragment>(fm, list) {

    private var titleDatas: ArrayList<ProgramItemSubcategoryEntity>? = null

    constructor(activity: FragmentActivity, list: ArrayList<ProgramDetaiChildFragment>, titleDatas: ArrayList<ProgramItemSubcategoryEntity>) : this(activity.supportFragmentManager,list){
        this.titleDatas = titleDatas
    }

    override fun initFragments(fm: FragmentManager, list: ArrayList<ProgramDetaiChildFragment>) {

    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return titleDatas?.size ?:0
    }

    override fun getItemId(position: Int): Long {
        // Each page id is the hashCode of its subcategory entity, or 0 for a null entry. A
        // position past the list end throws.
        return titleDatas?.get(position)?.hashCode()?.toLong() ?:0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // This is null when the entity or its title is missing.
        return titleDatas?.get(position)?.title
    }
}
