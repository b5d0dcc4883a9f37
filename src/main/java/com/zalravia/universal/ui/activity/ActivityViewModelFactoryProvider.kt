/*
 * Wraps an activity as a no-argument function that returns that activity's default ViewModel
 * factory on each call.
 */
package com.zalravia.universal.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val activity:ComponentActivity):()->ViewModelProvider.Factory{
    override fun invoke(): ViewModelProvider.Factory {
       return  activity.defaultViewModelProviderFactory
    }
}
