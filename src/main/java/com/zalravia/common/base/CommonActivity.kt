package com.zalravia.common.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import unnamed.ActivityStack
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
        unnamed.ActivityStack.pushActivity(this)
        if (getLayoutId() != 0) setContentView(getLayoutId())
        ActivityStack.pushActivity(this) // the open screens, as the other base activity keeps them (the audio service finds its screen here)
        if (useEventBus()) EventBusHelper.getInstance().register(this)
        initView(savedInstanceState)
        initViews(savedInstanceState)
        // a screen without a layout id (xUtils' @ContentView) sets up its views itself, once they are injected
        if (getLayoutId() != 0) {
            initView()
            setListeners()
        }
        observeViewModel()
        onLoadingHidden()
        initData(savedInstanceState)
        initData()
        loadData()
    }

    override fun onDestroy() {
        ActivityStack.removeActivity(this)
        dismissLoading()
        unnamed.ActivityStack.activityStack?.removeAll { it === this }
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

    fun displayToast(msg: String?) = ToastUtils.show(this, msg)

    /** The view under id; subclasses may keep the ones they looked up. */
    open fun getView(id: Int): android.view.View? = findViewById(id)

    fun isActivityDestroyed(): Boolean = isFinishing || isDestroyed

    /** The bottom player AudioService attaches to this screen, if any. */
    var bottomFragment: Fragment? = null

    /** The view the bottom player is added to. */
    open fun getBottomContainerId(): Int = android.R.id.content

    /** True while this screen is in front (resumed). */
    fun isActivityShown(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    private val delayHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs the action on the main thread after the delay. */
    fun runDelayed(action: Runnable, delayMillis: Long) = postDelayed(action, delayMillis)

    fun postDelayed(action: Runnable?, delayMillis: Long) {
        if (action != null) delayHandler.postDelayed(action, delayMillis)
    }

    fun removeCallbacks(action: Runnable?) {
        if (action != null) delayHandler.removeCallbacks(action)
    }

    fun mStartActivity(cls: Class<*>, bundle: Bundle? = null) = openActivity(cls, bundle)

    fun openActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    /** The request code navigate uses; onActivityResult sees the result under it. */
    open fun getRequestCode(): Int = 0x2001

    /** Opens cls with the bundle's extras for a result. */
    fun navigate(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivityForResult(intent, getRequestCode())
    }

    fun openActivity(cls: Class<*>, params: Map<String, Any?>) = openActivity(cls, bundleOf(*params.toList().toTypedArray()))

    fun startActivityWithParams(cls: Class<*>, params: List<Pair<String, Any?>>?) = openActivity(cls, bundleOf(*(params ?: emptyList()).toTypedArray()))

    fun startActivityWithParams(cls: Class<*>, params: Map<String, Any?>) = openActivity(cls, params)

    /** The whole map goes to the next page as one extra, under mapParams. */
    fun startActivityWithMap(cls: Class<*>, params: HashMap<String, String>) = startActivity(Intent(this, cls).putExtra(unnamed.mapParams, params))

    /** Image loads pause while the list scrolls and resume when it stops. */
    fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (isActivityDestroyed()) return
                if (newState == RecyclerView.SCROLL_STATE_IDLE) Glide.with(this@CommonActivity).resumeRequests()
                else Glide.with(this@CommonActivity).pauseRequests()
            }
        })
    }

    fun attachRecyclerView(recyclerView: RecyclerView) = setupRecyclerView(recyclerView)

    /** The same for a scroll view: image loads pause while it moves and resume once it has rested briefly. */
    fun setObservableScrollView(scrollView: QMUIObservableScrollView) {
        val resume = Runnable { if (!isActivityDestroyed()) Glide.with(this).resumeRequests() }
        scrollView.addOnScrollChangedListener { view, _, _, _, _ ->
            if (isActivityDestroyed()) return@addOnScrollChangedListener
            Glide.with(this).pauseRequests()
            view.removeCallbacks(resume)
            view.postDelayed(resume, 200)
        }
    }

    fun openRecyclerViewDivider(recyclerView: RecyclerView) =
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
}
