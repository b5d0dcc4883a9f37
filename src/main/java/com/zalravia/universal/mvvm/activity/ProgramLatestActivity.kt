/*
 * Lists the programs updated lately, as fetched by ProgramLatestVM. initView binds LatestAdapter
 * to the RecyclerView, and initData observes latestDatas and asks for the list as of the current
 * time. A tap marks the chosen program selected and hands the whole list to ProgramLauncher.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.ProgramLatestVM
import unnamed.CornerImageLoader
import unnamed.ProgramLauncher
import unnamed.TimeFormatter

/**
 * The programs updated lately (route /go/recentUpdate). A tap opens the program list at that
 * program.
 */
@Route(path = "/go/recentUpdate")
class ProgramLatestActivity : CommonVMActivity<ProgramLatestVM>() {

    private val adapter = LatestAdapter()

    override fun getLayoutId(): Int = R.layout.activity_program_latest

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rcv_program_latest).apply {
            layoutManager = LinearLayoutManager(this@ProgramLatestActivity)
            adapter = this@ProgramLatestActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position -> openProgram(position) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A null updateList shows as an empty list.
        viewModel.latestDatas.observe(this) { adapter.setNewData(it.updateList.orEmpty()) }
        viewModel.loadLatestByTimestamp(System.currentTimeMillis())
    }

    private fun openProgram(position: Int) {
        val items = adapter.data
        // Exactly the tapped item ends up selected and every other is cleared, since the whole
        // list is passed on.
        items.forEachIndexed { i, item -> item.isSelected = i == position }
        // The program type comes from the tapped item, and the list is passed as a new ArrayList.
        ProgramLauncher.openProgramList(this, items[position].program_type, ArrayList(items))
    }

    inner class LatestAdapter : BaseQuickAdapter<CategoryProgramItemEntity.DatasBean, BaseViewHolder>(R.layout.activity_program_item_rcv_item_program) {
        override fun convert(helper: BaseViewHolder, item: CategoryProgramItemEntity.DatasBean) {
            helper.setText(R.id.tv_item_content, item.title)
            // duration is multiplied by 1000 before formatting, e.g. 90 becomes 90000; update_time
            // is shown as yyyy-MM-dd.
            helper.setText(R.id.tv_item_desc, "${TimeFormatter.formatDuration(item.duration * 1000)}   ${TimeFormatter.formatDate(item.update_time, "yyyy-MM-dd")}")
            // The flag passed to setGone is true when locked_flag is null or anything but 0.
            helper.setGone(R.id.a_program_latest_rcv_item_iv_lock, item.locked_flag == null || item.locked_flag != 0)
            // A null icon URL loads as an empty string, so the landscape placeholder stays.
            CornerImageLoader.loadSizedCornerImage(mContext, item.icon_url ?: "", R.mipmap.ic_place_bg_landscape, helper.getView<ImageView>(R.id.iv_item))
        }
    }
}
