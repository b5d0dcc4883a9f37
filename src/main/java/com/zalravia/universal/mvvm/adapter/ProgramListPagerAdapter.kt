/*
 * Drives a fragment pager from the classifies list: page count, item ids and titles all come from
 * it, and a null list gives zero pages.
 */
package com.zalravia.universal.mvvm.adapter

import androidx.fragment.app.FragmentManager
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.CommonFragmentPagerAdapter
import com.zalravia.library_model.renrabex_entity.ChildClassify

class ProgramListPagerAdapter protected constructor(fm: FragmentManager) : CommonFragmentPagerAdapter<CommonFragment>(fm) {

    open var classifies: List<ChildClassify>? = null

    override fun getCount(): Int {
        return classifies?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return classifies?.get(position)?.hashCode()?.toLong() ?: 0L;
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return classifies?.get(position)?.classifyName
    }

    override fun initFragments(fm: FragmentManager, list: ArrayList<CommonFragment>) {

    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on a data-set change, so a
     * replaced classifies list takes effect.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

}
