/*
 * Base screen that builds a view binding and view model, then runs subclass hooks in a fixed
 * order. When allowGuest is false and CommonApplication.appState is 0, onCreate finishes the
 * screen and restarts the app. Otherwise it calls init, initView, registers with ActivityStack,
 * then initListener, initObserver and initData. onResume uses pageState to decide whether to call
 * lazyLoad, and onDestroy unregisters, disposes and dismisses the loading dialog. showLoading and
 * dismissLoading keep at most one dialog at a time.
 */
package com.zalravia.common.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.zalravia.common.CommonApplication
import com.zalravia.common.R
import unnamed.ActivityStack
import unnamed.CompositeRequestDisposable
import unnamed.LoadingDialog
import unnamed.RouteNavigator

abstract class BaseActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    open var pageState: Int = 0  //生命周期
    open val allowGuest: Boolean = false //允许游客状态
    lateinit var viewModel: VM
    lateinit var viewBinding: VB
    private var loadingDialog: LoadingDialog? = null
    private var lastBackPressTime: Long = 0

    /** 页面模式 */
    private var mode: Int = 1
    /** 关联 disposable */
    private val disposables = CompositeRequestDisposable()

    /**
     * 显示loading
     *
     * @param activity 当前页面
     * @param loadingTips loading文字
     */
    fun showLoading(
        activity: Activity = this,
        loadingTips: String = getString(R.string.loading)
    ) {
        // A second call while a dialog is showing, or a call on a destroyed activity, does
        // nothing.
        if (!activity.isDestroyed && loadingDialog == null) {
            val dialog = LoadingDialog(activity)
            loadingDialog = dialog
            dialog.setMessage(loadingTips)
                ?.setSuccessText(getString(R.string.load_success))
                ?.setFailText(getString(R.string.load_failed))
                ?.setCancelable(false)
                ?.show()
        }
    }

    /** 销毁loading */
    fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the field lets the next showLoading create a fresh dialog.
        loadingDialog = null
    }

    open fun init() {
        // viewModel and viewBinding are lateinit, so subclasses may use them only after init has
        // run, and an override of init must keep these steps.
        viewModel = ViewModelProvider(this).get(setViewModelClass())
        viewBinding = createViewBinding()
        setContentView(viewBinding.root)
    }

    abstract fun createViewBinding(): VB

    abstract fun setViewModelClass(): Class<VM>

    abstract fun initData()

    abstract fun initView()

    open fun initObserver() {}

    open fun lazyLoad() {}

    /** 初始化监听器 */
    open fun initListener() {}

    override fun onBackPressed() {
        // 1秒内重复按返回键不处理
        if ((System.currentTimeMillis() - lastBackPressTime) > 1000) {
            // Only an accepted press resets the timer: with presses at 0 ms and 800 ms, the second
            // is ignored, and one at 1200 ms goes through.
            lastBackPressTime = System.currentTimeMillis()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(Color.WHITE)
        if (!allowGuest && CommonApplication.appState == 0) {
            if (savedInstanceState != null) savedInstanceState.clear()
            finish()
            RouteNavigator.restartApp()
            // Returning here skips init, so the lateinit fields stay unset while the activity
            // finishes.
            return
        }
        init()
        initView()
        ActivityStack.pushActivity(this)
        initListener()
        initObserver()
        initData()
    }

    override fun onDestroy() {
        ActivityStack.removeActivity(this)
        // 释放disposables
        disposables.dispose()
        // Dismissed here so the dialog does not outlive the activity's window.
        dismissLoading()
        super.onDestroy()
    }

    companion object {}

    override fun onResume() {
        super.onResume()
        // With pageState 3, lazyLoad runs on every resume. With 1, it runs once and pageState
        // moves to 2, after which resumes skip it, and 0 never loads.
        if(pageState == 3){
            lazyLoad()
        }else if(pageState == 1){
            pageState = 2
            lazyLoad()
        }
    }
}
