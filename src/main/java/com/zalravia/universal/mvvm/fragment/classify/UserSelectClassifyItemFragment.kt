/*
 * Shows a list of columns, each holding classify options the user can toggle, and sends the chosen
 * options to the view model as one string. Column data flows from viewModel.columns into the
 * adapter, and a tap on a child flips that bean's selected flag in place. The done button reads
 * those flags back through getSelectedCodes and passes the string to saveColumns. The save result
 * comes back through updateSuccess, which shows a toast and, on success, opens the label-choose
 * screen.
 */
package com.zalravia.universal.mvvm.fragment.classify

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.adapter.UserSelectColumnByIdAdapter
import com.zalravia.universal.mvvm.viewmodel.UserSelectedClassifyViewModel
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import unnamed.ToastUtils

/**
 * 分类选项
 */
class UserSelectClassifyItemFragment:CommonVMFragment<UserSelectedClassifyViewModel>() {

    private val adapter:UserSelectColumnByIdAdapter by lazy {
        UserSelectColumnByIdAdapter()
    }



    override fun initView(v:View) {
        /*初始化列表*/
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.select_classify_item_recyclerview)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = linearLayoutManager
        // The item animator is removed, so the notifyItemChanged after each toggle redraws the row
        // without an animation.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        /*初始化完成按钮*/
        val doneButton = requireView().findViewById<AppCompatButton>(R.id.item_select_classify_done)
        doneButton.setOnClickListener(this::onDoneClick)
    }

    override fun getLayoutId(): Int = R.layout.fragment_classify_layout

    override fun initData(v:Bundle?) {
        /*监听栏目*/
        viewModel.columns.observe(this){
            // Each emission becomes the adapter's data, and the selected flags on these beans are
            // the only record of what the user picked.
            adapter.setNewData(it)
        }

        /*监听提交*/
        viewModel.updateSuccess.observe(this){ isSuccess ->
            if(isSuccess){
                ToastUtils.showToast("保存成功")
                // On success the label-choose screen is started, but this fragment is not finished
                // here.
                startActivity(Intent(requireContext(),UserLabelChooseActivity::class.java))
            }else{
                ToastUtils.showToast("保存失败")
            }
        }

        /*监听子条目点击*/
        adapter.childClickListener = { itemPosition, childPosition ->
            //切换子项的选中状态后刷新所在条目
            val item = adapter.getItem(itemPosition)
            val classifyBean = item?.classifyList?.get(childPosition)
           classifyBean?.selected = !(classifyBean?.selected ?: false)
            adapter.notifyItemChanged(itemPosition)

        }
    }

    /**
     * 结果
     */
    fun getSelectedCodes():Pair<String,Boolean>{
        val idsStr = StringBuilder()/*选中的id*/
        // The selected beans are gathered across all columns in adapter order. For example,
        // categoryId 3 with code a, followed by categoryId 5 with code b, gives "3|a,5|b" and
        // false.
        val selectIds = buildList {
            adapter.data.forEach { columnBean ->
                val classifyList = columnBean.classifyList
                // A column whose classifyList is null adds nothing, and only beans whose selected
                // is exactly true are kept.
                val selectBeans = classifyList?.filter { bean->bean.selected == true }?.toList() ?: emptyList()
                addAll(selectBeans)
            }
        }
        //生产id字符串
        selectIds.forEachIndexed { index, item ->
            idsStr.append(item.categoryId)
            idsStr.append("|")
            idsStr.append(item.code)
            // A comma goes only between entries, so one selection yields a single "id|code" with
            // no separator.
            if(index != selectIds.lastIndex){
                idsStr.append(",")
            }
        }

        // The Boolean is true when nothing is selected, and onDoneClick tests it to stop an empty
        // submit.
        return Pair(idsStr.toString(), selectIds.isEmpty())
    }



    /**
     * 点击提交
     */
    private fun onDoneClick(v:View){
        // Each call rebuilds the selection from the adapter, so this check and the string below
        // come from two passes over the same data.
        if(getSelectedCodes().second == true){
            ToastUtils.showToast("请选择一个分类")
            return
        }
        val selectIds = getSelectedCodes().first

        // The outcome arrives asynchronously through updateSuccess, which initData observes.
        viewModel.saveColumns(selectIds)
    }

}
