package com.zalravia.universal.mvvm.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import unnamed.Callback2
import unnamed.LambdaBase

/**
 * Hands out the activity's ViewModelStore, read again on every invoke rather than captured at
 * construction.
 */
internal class ActivityViewModelStoreGetter(
    private val activity: ComponentActivity
) : LambdaBase<ViewModelStore>(0), Callback2<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
