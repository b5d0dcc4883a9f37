/*
 * Feeds a ViewPager from a caller-supplied list of fragments, one page per entry. As a state pager
 * adapter it may destroy off-screen pages and later rebuild them through getItem, restoring their
 * saved state.
 */
package com.zalravia.universal.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CategoryStatePageViewPagerAdapter extends FragmentStatePagerAdapter {

    //定义fragment的数组
    public ArrayList<Fragment> fragments;

    public FragmentManager fragmentManager;

    public CategoryStatePageViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
