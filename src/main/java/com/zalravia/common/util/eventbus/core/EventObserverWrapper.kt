package com.zalravia.common.util.eventbus.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Passes values on to observer. Unless sticky, the value the live data already held when this
 * wrapper was made is not delivered; only later ones are.
 */
class EventObserverWrapper<T>(
    liveData: LiveData<T>,
    isSticky: Boolean,
    private val observer: Observer<in T>
) : Observer<T> {
    private var skipHeld = !isSticky && liveData.isInitialized

    override fun onChanged(value: T) {
        if (skipHeld) {
            skipHeld = false
            return
        }
        observer.onChanged(value)
    }
}
