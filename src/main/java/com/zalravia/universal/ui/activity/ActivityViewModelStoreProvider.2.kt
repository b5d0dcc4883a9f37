package com.zalravia.universal.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Invoking this returns the activity's own ViewModelStore, so callers share activity-scoped state.
 */
class ActivityViewModelStoreProvider(
    val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
