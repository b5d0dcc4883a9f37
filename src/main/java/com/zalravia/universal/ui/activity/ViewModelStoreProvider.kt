/*
 * Returns the given activity's ViewModelStore on each call, as a zero-argument function value.
 */
package com.zalravia.universal.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val viewModelsOwner: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = viewModelsOwner.viewModelStore
}
