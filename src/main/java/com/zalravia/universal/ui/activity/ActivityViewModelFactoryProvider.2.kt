package com.zalravia.universal.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** 提供 Activity 默认的 ViewModel 工厂。 */
class ActivityViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    /**
     * The factory is read from the activity on each call, not stored here.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
