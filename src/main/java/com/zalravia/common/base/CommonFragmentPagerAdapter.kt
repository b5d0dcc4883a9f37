/*
 * Pager adapter that serves fragments from its own list, which a subclass fills in initFragments;
 * getCount and getItem read that list by index, and setPrimaryItem records the fragment currently
 * shown before the framework handles it.
 */
package com.zalravia.common.base

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class CommonFragmentPagerAdapter<T : Fragment>(
    fm: FragmentManager
) :
    FragmentPagerAdapter(
        fm
    ) {

    var primaryItem: T? = null

    val fragments = ArrayList<T>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): T {
        return fragments[position]
    }

    @Suppress("UNCHECKED_CAST")
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (primaryItem !== obj) {
            primaryItem = obj as T
        }
        super.setPrimaryItem(container, position, obj)
    }

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager) {}

    /**
     * Runs as part of the primary constructor, so initFragments is called before any secondary
     * constructor body appends its list and before subclass property initializers run.
     */
    init {
        initFragments(fm, fragments)
    }

    constructor(activity: FragmentActivity, list: ArrayList<T>) : this(activity.supportFragmentManager) {
        this.fragments.addAll(list)
    }

    constructor(fm: FragmentManager, list: ArrayList<T>) : this(fm) {
        this.fragments.addAll(list)
    }

    /**
     * 初始化 Fragment 页面
     */
    abstract fun initFragments(fm: FragmentManager, fragments: ArrayList<T>)

}
