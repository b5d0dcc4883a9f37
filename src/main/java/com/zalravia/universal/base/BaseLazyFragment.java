/*
 * Turns pager visibility hints into callbacks. Each time setUserVisibleHint leaves the fragment
 * visible, visibleToUser becomes true and lazyLoad runs, so it runs again on every return to view.
 * Otherwise the flag clears and onInvisibleToUser runs.
 */
package com.zalravia.universal.base;

public abstract class BaseLazyFragment extends BaseFragment {

    public boolean visibleToUser;

    public void onVisibleToUser() {
        lazyLoad();
    }

    public abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) { //If we are becoming visible, then...
            visibleToUser = true;
            onVisibleToUser();
        } else { //If we are becoming invisible, then...
            visibleToUser = false;
            onInvisibleToUser();
        }
    }

    public void onInvisibleToUser() {
    }

}
