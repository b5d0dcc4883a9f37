/*
 * Serves a list of fragments to a ViewPager position for position. The constructor replaces the
 * initial empty ArrayList with the caller's list by reference, so page count and content follow
 * that list.
 */
package com.zalravia.universal.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonViewpageAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments = new ArrayList<Fragment>();

    public CommonViewpageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
