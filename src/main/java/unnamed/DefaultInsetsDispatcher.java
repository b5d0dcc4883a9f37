/*
 * Passes each view and listener straight to ViewCompat, which delivers window insets to the
 * listener through AndroidX.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/** Dispatches window insets through ViewCompat. */
public class DefaultInsetsDispatcher implements InsetsDispatcher {
    @Override
    public void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
