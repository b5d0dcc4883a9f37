/*
 * Acts as a function that returns a ViewModelStore, calling ownerProducer anew on each invoke.
 */
package com.zalravia.universal.mvvm.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 功能描述：用于获取ViewModelStore对象的提供者。
 *
 */
class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
