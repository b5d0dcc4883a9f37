/*
 * Returns the given activity's default ViewModel factory on each call, as a zero-argument function
 * value.
 */
package com.zalravia.universal.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val viewModelsOwner: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = viewModelsOwner.defaultViewModelProviderFactory
}
