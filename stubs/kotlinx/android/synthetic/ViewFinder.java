// Stand-in for the Kotlin Android Extensions runtime lookup of a fragment's views: like the plugin's accessors it
// answers null (as a platform type) once the fragment has no view.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.findViewById(id);
    }
}
