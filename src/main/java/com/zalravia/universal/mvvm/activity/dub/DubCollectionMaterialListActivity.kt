/*
 * Shows one dub collection group as a paged two-column grid of materials, along with the group's
 * cover, title, description and a collect toggle. initData registers observers on the view model's
 * LiveData and then requests page 1, while initView wires pull-to-refresh, load-more and the
 * collect button to view model calls. Every list response comes back through one observer, which
 * uses the shared page counter to choose between replacing the list and appending to it. The flags
 * isFirstLoad and isCollected carry the header and collect state between callbacks.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.arjinmc.recyclerviewdecoration.RecyclerViewGridSpaceItemDecoration
import com.bumptech.glide.Glide
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.DubMaterialData
import com.zalravia.universal.R
import com.zalravia.universal.adapter.DubMaterialAdapter
import com.zalravia.universal.mvvm.viewmodel.DubCollectionMaterialVM
import kotlinx.android.synthetic.main.activity_dub_collection_material_list.*
import unnamed.DimenUtil
import unnamed.click
import unnamed.setupStatusBar
import unnamed.showToast
import unnamed.getStringParam

/**
 * 配音合集素材列表
 */
@Route(path = "/go/dubGroupDetail")
class DubCollectionMaterialListActivity : CommonVMActivity<DubCollectionMaterialVM>() {

    /**
     * Stays null until the first non-empty page 1 arrives, so the earlier adapter?.notify calls do
     * nothing.
     */
    private var adapter: DubMaterialAdapter? = null

    /**
     * Set to 1 on refresh and pre-incremented on load more; the list observer reads it to tell a
     * replace from an append.
     */
    private var page = 1

    /**
     * Taken from the "gid" intent parameter and sent with every list and collect request.
     */
    private var groupId = ""

    // 是否第一次进入页面，如果为true 则需要对页面进行初始化
    private var isFirstLoad = true

    // 是否被收藏
    private var isCollected = false

    /**
     * The adapter holds this same list, so each change here is followed by a notify call.
     */
    private val materials = arrayListOf<DubMaterialData>()

    override fun initData() {
        groupId = intent.getStringParam("gid")
        viewModel.materialListData.observe(this) {
            val detail = it.groupInfo
            // Hidden on every response and shown again only when page 1 comes back empty.
            empty_dub_collection_material.visibility = View.INVISIBLE
            // The header is filled only from the first response, so later refreshes leave the
            // cover, text and collect icon as they are.
            if (isFirstLoad) {
                Glide.with(this)
                    .load(detail.cover)
                    .into(iv_dub_collection_material_cover)
                tv_dub_collection_material_name.text = detail.title
                tv_dub_collection_material_description.text = detail.description
                //已收藏和未收藏状态显示
                if (detail.collected == 1) {
                    isCollected = true
                    iv_dub_collection_material_collect
                        .setBackgroundResource(R.drawable.icon_dub_collect_success)
                } else {
                    isCollected = false
                    iv_dub_collection_material_collect
                        .setBackgroundResource(R.drawable.icon_dub_collect)
                }
                isFirstLoad = false
            }
            val pageData = it.list
            // On page 1 (first load or refresh) an empty page means the group has no items, so
            // old rows are cleared; otherwise it means load-more reached the end.
            if (pageData.isNullOrEmpty()) {
                if (page == 1) {
                    materials.clear()
                    adapter?.notifyDataSetChanged()
                    refresh_dub_collection_material.finishRefresh()
                    empty_dub_collection_material
                        .showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    empty_dub_collection_material.setDetailText("暂无数据～")
                    empty_dub_collection_material.visibility = View.VISIBLE
                } else {
                    refresh_dub_collection_material.finishLoadMoreWithNoMoreData()
                }
            } else if (page == 1) {
                materials.clear()
                materials.addAll(pageData)
                if (adapter == null) {
                    // Runs in the same branch that creates the adapter, so the 12dp grid
                    // decoration is added only once.
                    rv_dub_collection_material.layoutManager = GridLayoutManager(this, 2)
                    rv_dub_collection_material
                        .addItemDecoration(
                            RecyclerViewGridSpaceItemDecoration(
                                DimenUtil.dp2px(
                                    12
                                )
                            )
                        )
                    adapter = DubMaterialAdapter(this, materials)
                    rv_dub_collection_material.adapter = adapter
                } else {
                    adapter?.notifyDataSetChanged()
                }
                refresh_dub_collection_material.finishRefresh()
            } else {
                // For example, with 20 items shown and a next page of 10, this calls
                // notifyItemRangeInserted(20, 10).
                val oldSize = materials.size
                materials.addAll(pageData)
                adapter?.notifyItemRangeInserted(oldSize, pageData.size)
                refresh_dub_collection_material.finishLoadMore()
            }
        }

        // A successful uncollect call marks the group as collected; a failed result changes
        // nothing.
        viewModel.uncollectResult.observe(this) {
            if (it.isSuccess) {
                isCollected = true
                iv_dub_collection_material_collect
                    .setBackgroundResource(R.drawable.icon_dub_collect_success)
                showToast("收藏成功")
            }
        }

        // A successful collect call clears the collected flag and shows the empty icon; a failed
        // result changes nothing.
        viewModel.collectResult.observe(this) {
            if (it.isSuccess) {
                isCollected = false
                iv_dub_collection_material_collect
                    .setBackgroundResource(R.drawable.icon_dub_collect)
                showToast("取消收藏成功")
            }
        }

        // Sent after the observers are registered, so the first response is handled by them.
        viewModel.loadMaterialList(groupId, page)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        iv_back.click(1000, false) {
            finish()
        }
        refresh_dub_collection_material
            .setOnRefreshListener {
                // Resetting page to 1 makes the observer replace the list instead of appending to
                // it.
                page = 1
                viewModel.loadMaterialList(groupId, page)
            }
        refresh_dub_collection_material
            .setOnLoadMoreListener {
                // The pre-increment asks for the next page, and the observer then sees page > 1
                // and appends.
                viewModel.loadMaterialList(groupId, ++page)
            }
        iv_dub_collection_material_collect.click(1000, false) {
            // The flag and icon change only in the result observers after a success, not here when
            // the button is pressed.
            if (isCollected) {
                viewModel.collect(groupId)
            } else {
                viewModel.uncollect(groupId)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dub_collection_material_list
    }

    override fun getPageTitle(): String {
        return "配音合集素材列表页"
    }

}
