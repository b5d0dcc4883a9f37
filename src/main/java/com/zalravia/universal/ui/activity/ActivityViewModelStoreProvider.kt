/*
 * Wraps an activity as a no-argument function that returns its ViewModelStore when invoked.
 */
package com.zalravia.universal.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity:ComponentActivity):()->ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
