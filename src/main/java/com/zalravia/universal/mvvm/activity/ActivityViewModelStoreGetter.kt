/*
 * A zero-argument function that returns the wrapped activity's ViewModelStore on every invocation,
 * read at call time.
 */
package com.zalravia.universal.mvvm.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

internal class ActivityViewModelStoreGetter(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
