/*
 * Feeds a ViewPager from the activity's fragment list and can swap in a replacement fragment for a
 * position. When a page is instantiated, the base adapter first finds or creates its fragment. If
 * cachedFragments has an entry for that position, the entry replaces that fragment under the same
 * tag and is then dropped. Because getItemPosition always returns POSITION_NONE, a data change
 * makes the pager rebuild every page through this path.
 */
package com.zalravia.universal.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

class MainViewPagerAdapter : FragmentPagerAdapter {

    lateinit var activity: FragmentActivity

    lateinit var mFragments: ArrayList<Fragment>


    /**
     * Keyed by page position; each entry is used at most once, on the next instantiation of that
     * position.
     */
    lateinit var cachedFragments: HashMap<Int, Fragment>

    protected constructor(activity: FragmentActivity) : super(activity.supportFragmentManager) {
        this.activity = activity
    }


    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    override fun getItemId(position: Int): Long {
        return mFragments[position].hashCode().toLong()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var fragment: Fragment = super.instantiateItem(container, position) as Fragment
        val tag = fragment.tag
        val cachedFragment = cachedFragments[position]
        if (cachedFragment != null) {
            // 用缓存的 fragment 替换当前位置的 fragment
            val transaction: FragmentTransaction =
                activity!!.getSupportFragmentManager().beginTransaction()
            transaction.remove(fragment)
            // Uses the same tag as the replaced fragment, so later tag lookups by the base adapter
            // find the cached one.
            transaction.add(container.id, cachedFragment, tag)
            transaction.attach(cachedFragment)
            transaction.commitAllowingStateLoss()
            cachedFragments.remove(position)
            fragment = cachedFragment
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getItemPosition(`object`: Any): Int {
        //refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE
    }


}
