/*
 * Base ViewModel that gets its repository from createModel() and hands it a
 * CompositeRequestDisposable; the disposable is disposed in onCleared().
 */
package com.zalravia.common.base.mvvm

import androidx.lifecycle.ViewModel
import unnamed.BaseRepository
import unnamed.CompositeRequestDisposable

abstract class BaseViewModel<T : BaseRepository<*>> : ViewModel() {

    var disposables: CompositeRequestDisposable? = null
    var model: T? = null

    init {
        if (disposables == null) {
            disposables = CompositeRequestDisposable()
        }
        // createModel() runs from the base init, before subclass property initializers, so
        // implementations must not read subclass state.
        model = createModel()
        model?.setCompositeDisposable(disposables as CompositeRequestDisposable)
    }

    abstract fun createModel(): T

    override fun onCleared() {
        disposables?.dispose()
        super.onCleared()
    }
}
