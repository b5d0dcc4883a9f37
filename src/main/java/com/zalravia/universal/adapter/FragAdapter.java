/*
 * Pages a list of fragments and lets a caller swap the fragment at a position. A replacement put
 * into fragmentCache under a position is installed the next time the pager instantiates that page.
 * Because every page reports POSITION_NONE, notifyDataSetChanged makes the pager rebuild all
 * pages, so pending swaps take effect.
 */
package com.zalravia.universal.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;

public class FragAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    /**
     * Pending replacements keyed by page position; each entry is removed once it has been
     * installed.
     */
    public HashMap<Integer, Fragment> fragmentCache;
    public List<Fragment> fragments;



    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 若缓存中有该位置的fragment，则用它替换当前的fragment
    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        Fragment fragment = (Fragment) super.instantiateItem(container, pos);
        String fragmentTag = fragment.getTag();
        Fragment fragment2 = fragmentCache.get(pos);
        if (null != fragment2) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//删除旧的 添加新的，达到刷新的要求
            fragmentTransaction.remove(fragment);
            // Reusing the old fragment's tag lets later super.instantiateItem calls find the
            // replacement by tag instead of asking getItem again.
            fragmentTransaction.add(container.getId(), fragment2,  fragmentTag);
            fragmentTransaction.attach(fragment2);
            fragmentTransaction.commitAllowingStateLoss();
            fragmentCache.remove(pos);
            return fragment2;
        }
        return fragment;//返回item对象
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * Neither fragments nor fragmentCache is set here, so both must be assigned before the pager
     * queries this adapter.
     */
    protected FragAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }
}
