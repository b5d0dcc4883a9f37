/*
 * Holds an Android Activity and, optionally, a Fragment, so one value can stand for either host.
 * The factories and constructors fill the public fields, and the getters read them back.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ActivityOrFragment {

    public Activity activity;
    public Fragment fragment;

    public ActivityOrFragment(Activity activity) {
        this.activity = activity;
    }


    /**
     * Leaves fragment null; only the two-argument form sets it.
     */
    public static ActivityOrFragment of(Activity acitity) {
        return new ActivityOrFragment(acitity);
    }

    public static ActivityOrFragment of(Fragment fragment, Activity activity) {
        return new ActivityOrFragment(fragment, activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public ActivityOrFragment(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }
}
