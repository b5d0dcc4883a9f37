/*
 * Base fragment driven by a layout ID rather than a binding. onAttach keeps the host when it is a
 * CommonActivity and builds a LayoutInflater from the activity. onCreate and onDestroy register
 * and unregister the fragment with EventBusHelper when useEventBus returns true. onCreateView
 * inflates getLayoutId and passes the root to onViewBound, after which onViewCreated calls
 * initView and then initData.
 */
package com.zalravia.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import unnamed.EventBusHelper

abstract class CommonFragment : Fragment() {

    /**
     * 当前 CommonActivity
     */
    lateinit var mActivity: CommonActivity

    val hostActivity: CommonActivity
        @JvmName("hostActivity") get() = mActivity

    fun getHostActivity(): CommonActivity = mActivity

    /**
     * 布局加载器
     */
    var inflater: LayoutInflater? = null
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CommonActivity) mActivity = context
        inflater = LayoutInflater.from(getActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (useEventBus()) EventBusHelper.getInstance().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A layout ID of 0 means no view: null is returned, onViewBound is skipped, and the
        // framework does not call onViewCreated.
        return if (getLayoutId() != 0) {
            inflater.inflate(getLayoutId(), container, false).apply {
                onViewBound(this)
            }
        } else null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) EventBusHelper.getInstance().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initData(savedInstanceState)
    }

    /**
     * 初始化 View
     */
    abstract fun initView(root: View)

    /**
     * 初始化数据
     */
    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 当前布局 ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 布局 View 绑定完成后的事件回调
     * @param viewid 根 View
     */
    open fun onViewBound(viewid: View) {}

    /** Clears views a subclass keeps looked up; nothing is kept here. */
    open fun clearViewCache() {}

    /**
     * 当前 Fragment 是否使用 EventBus，默认不使用
     */
    open fun useEventBus(): Boolean {
        // The answer must be the same in onCreate and onDestroy so that each register is matched
        // by an unregister.
        return false
    }
}
