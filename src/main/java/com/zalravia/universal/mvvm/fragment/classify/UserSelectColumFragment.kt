/*
 * Loads classifys when data is initialised, shows them in a three-column grid and toggles each
 * one's selected flag when it is tapped. The next button joins the selected codes with commas and,
 * if any exist, hands them to saveCategorys. EventGoNext is posted through EventBusForwarder from
 * that call's callback. initData looks up the next button with requireView, so it has to run after
 * the view has been created.
 */
package com.zalravia.universal.mvvm.fragment.classify

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.library_model.eventbus.EventGoNext
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.adapter.UserSelectClassifyAdapter
import com.zalravia.universal.mvvm.viewmodel.UserSelectedClassifyViewModel
import unnamed.EventBusForwarder
import unnamed.ToastUtils

/**
 * 选择栏目
 */
class UserSelectColumFragment : CommonVMFragment<UserSelectedClassifyViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_user_select_column

    private val adapter: UserSelectClassifyAdapter by lazy {
        UserSelectClassifyAdapter()
    }

    
    override fun initView(v:View) {
        /*设置动画*/
        val rootLayout = requireView().findViewById<LinearLayoutCompat>(R.id.fragment_user_select_column_root)
        val transition = rootLayout.layoutTransition
        // Layout changes in the root animate over 500 ms, and CHANGE_DISAPPEARING also animates
        // siblings when a child disappears.
        transition.setDuration(500)
        transition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)

        /*初始化recycler*/
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.fragment_user_select_column_recyclerview)
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter?.setHasStableIds(true)
        recyclerView.adapter = adapter
    }

    
    override fun initData(v:Bundle?) {
        /*获取分类*/
        viewModel.fetchClassifys()

        /*监听显示*/
        viewModel.classifys.observe(this){
            adapter.setNewData(it)
        }

        /*监听选择*/
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // A null selected counts as false, so the first tap sets it true, and the row is
            // redrawn to show the new state.
            item?.selected = !(item?.selected ?: false)
            adapter.notifyItemChanged(position)
        }

        /*监听下一步*/
        val next = requireView().findViewById<TextView>(R.id.fragment_user_select_column_next)
        next.setOnClickListener(this::onNextClick)
    }

    /**
     * 下一步点击
     * @param v View
     */
    private fun onNextClick(v:View){
        val selectIds = getSelectedIds()
        // An empty string means no item is selected.
        if(selectIds.isNotEmpty()){
            // A delay of 0 still queues the submit on the view's message queue, so it runs after
            // this click handler returns.
            requireView().findViewById<RecyclerView>(R.id.fragment_user_select_column_recyclerview)
                .postDelayed({submitSelection(selectIds)},0)
        }else{
            ToastUtils.showToast("请选择分类")
        }
    }

    /**
     * 提交选择
     * @param selectIds String
     */
    private fun submitSelection(selectIds:String){
        // EventGoNext is posted only when the view model invokes this callback.
        viewModel.saveCategorys(selectIds){
            EventBusForwarder.post(EventGoNext())
        }
    }

    /**
     * 获取选中的id
     */
    fun getSelectedIds():String{
        // Only beans whose selected is exactly true are kept, in adapter order. For example, codes
        // x and y give "x,y".
        val ids = adapter.data.filter{it.selected == true}
        val idStr = StringBuilder()
        ids.forEachIndexed{index,bean ->
            idStr.append(bean.code?:"")
            if(ids.lastIndex != index){
                idStr.append(",")
            }
        }
        return idStr.toString()
    }
}
