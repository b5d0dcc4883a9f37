/*
 * Base fragment that pairs a view binding with a ViewModel of the class the subclass names.
 * onCreate obtains the ViewModel, onCreateView stores the binding and returns its root, and
 * onViewCreated then calls initData, initView, initObserver and initListener in that order.
 * onResume decides from state whether to call loadData, and helper is cleared when the fragment is
 * destroyed.
 */
package com.zalravia.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import unnamed.CompositeRequestDisposable

/**
 * 基础Fragment抽象类
 * @param VB 泛型，ViewBinding类型
 * @param VM 泛型，ViewModel类型
 */
abstract class BaseFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

    companion object {
        // Fragment的状态常量
        private const val INIT = 0     // 初始状态
        private const val LODING = 1   // 加载中
        private const val LODINGED = 2 // 已加载
        private const val HIDE = 3     // 已隐藏
    }

    /**
     * ViewModel实例
     */
    lateinit var viewModel: VM

    /**
     * 当前状态
     */
    open var state: Int = INIT

    /**
     * ViewBinding实例
     */
    lateinit var viewBinding: VB


    /**
     * 请求集合，在onDestroy中清理
     */
    val helper = CompositeRequestDisposable()

    /**
     * 在子类中实现，返回ViewModel的Class
     */
    abstract fun getViewModelClass(): Class<VM>

    /**
     * 在子类中实现，返回ViewBinding实例
     */
    abstract fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): VB

    /**
     * 初始化ViewModel
     */
    open fun initViewModel() {
        this.state = state
        val modelClass = getViewModelClass()
        // ViewModelProvider(this) scopes the instance to this fragment, so the same ViewModel
        // survives recreation of the fragment's view and configuration changes.
        viewModel = ViewModelProvider(this)[modelClass]
    }

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 初始化View
     */
    open fun initView() {}

    /**
     * 初始化观察者
     */
    open fun initObserver() {}

    /**
     * 加载数据
     */
    open fun loadData() {}

    /**
     * 初始化监听器
     */
    open fun initListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 创建ViewBinding
        viewBinding = createBinding(inflater, container, savedInstanceState)
        return viewBinding.root
    }

    override fun onDestroy() {
        // Requests are cleared in onDestroy rather than in onDestroyView, so they outlive a view
        // that is torn down while the fragment itself remains.
        helper.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // HIDE reloads on every resume and keeps the state at HIDE. LODING becomes LODINGED and
        // loads once, so a second resume loads nothing. INIT and LODINGED skip loadData.
        if (state == HIDE) {
            loadData()
        } else if (state == LODING) {
            state = LODINGED
            loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        initObserver()
        initListener()
    }
}
