/*
 * One shared instance redraws view trees. setApplication hooks every activity start to applySkin
 * on its decor view. applySkin walks the tree depth first, children before their parent.
 * isNightMode reads AppCompat's process-wide default night mode.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The app's skin: night mode follows AppCompat's default night mode; applySkin redraws a view tree
 * in the current skin.
 */
public final class GuideManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    /** Redraws each activity in the current skin as it starts. */
    public void setApplication(Application application) {
        // Each call registers another callback, so calling this twice redraws every started
        // activity twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                applySkin(activity.getWindow().getDecorView());
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isNightMode() {
        // Only an explicit MODE_NIGHT_YES counts: following the system or any other mode gives
        // false even when the system is dark.
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    public void applySkin(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
        // No resources are swapped here: each view re-evaluates its drawable state and is
        // scheduled for a redraw.
        view.refreshDrawableState();
        view.invalidate();
    }
}
