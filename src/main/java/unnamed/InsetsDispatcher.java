package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;

/** Hands a view's window insets to a listener. */
public interface InsetsDispatcher {
    void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener);
}
