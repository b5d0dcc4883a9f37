/*
 * A MutableLiveData whose extra observe and observeForever overloads take a sticky flag and
 * register the observer wrapped in an EventObserverWrapper, together with this LiveData and that
 * flag.
 */
package com.zalravia.common.util.eventbus.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * @description 支持按粘性/非粘性方式观察的 LiveData
 */
class EventLiveData<T> : MutableLiveData<T>() {

    //是否是粘性,和observer组合返回Observer
    private fun wrapObserver(
        isSticky: Boolean,
        observer: Observer<in T>
    ): Observer<T> {
        // The wrapper, not the caller's observer, is what the base class registers.
        return EventObserverWrapper(this, isSticky, observer)
    }

    fun observe(
        owner: LifecycleOwner,
        isSticky: Boolean, observer: Observer<in T>
    ) {
        super.observe(owner, wrapObserver(isSticky, observer))
    }

    fun observeForever(
        isSticky: Boolean, observer: Observer<in T>
    ) {
        super.observeForever(wrapObserver(isSticky, observer))
    }


}
