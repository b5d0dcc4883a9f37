package com.zalravia.common.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import unnamed.EventBusHelper
import unnamed.LoadingDialog
import unnamed.ToastUtils

/**
 * Base of the layout-id activities: onCreate sets the layout, then calls the hooks below in order
 * (views, listeners, observers, data).
 */
abstract class CommonActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    /** 是否显示标题栏 */
    open val isToolbarEnabled: Boolean
        get() = false

    /** 当前布局 ID，0 表示不设置布局 */
    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initViews(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun setListeners() {}

    open fun observeViewModel() {}

    open fun onLoadingHidden() {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun loadData() {}

    open fun getPageTitle(): String? = null

    open fun getTitleText(): String? = null

    /** 统计用的页面名称，空串时用类名 */
    open fun getPageName(): String = ""

    open fun isSwipeBackEnabled(): Boolean = false

    /** 是否注册 EventBus，默认不注册 */
    open fun useEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayoutId() != 0) setContentView(getLayoutId())
        if (useEventBus()) EventBusHelper.getInstance().register(this)
        initView(savedInstanceState)
        initViews(savedInstanceState)
        initView()
        setListeners()
        observeViewModel()
        onLoadingHidden()
        initData(savedInstanceState)
        initData()
        loadData()
    }

    override fun onDestroy() {
        dismissLoading()
        if (useEventBus()) EventBusHelper.getInstance().unregister(this)
        super.onDestroy()
    }

    /** 显示loading；已在显示时保留原来的 */
    fun showLoading(cancelable: Boolean = true, message: String? = null) {
        if (!isDestroyed && loadingDialog == null) {
            val dialog = LoadingDialog(this)
            loadingDialog = dialog
            dialog.setMessage(message)?.setCancelable(cancelable)?.show()
        }
    }

    /** 销毁loading */
    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    open fun showToast(msg: String) {
        ToastUtils.show(this, msg)
    }

    fun isActivityDestroyed(): Boolean = isFinishing || isDestroyed

    fun mStartActivity(cls: Class<*>, bundle: Bundle? = null) = openActivity(cls, bundle)

    fun openActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    fun openActivity(cls: Class<*>, params: Map<String, Any?>) = openActivity(cls, bundleOf(*params.toList().toTypedArray()))
}
