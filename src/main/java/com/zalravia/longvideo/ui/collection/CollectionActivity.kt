/*
 * Shows one video collection: a header with title, episode count, intro and cover, plus a
 * two-column grid of its videos that loads page by page. initView reads the collection id from the
 * intent's "gid" extra and sets up the load-more layout. initData subscribes to the view model's
 * three LiveData streams and then requests the header and the first page. Results come back
 * through the observers into the bind and empty-page methods. The page counter and the video list
 * are shared state: load-more moves forward one page, while retry and tracker events reset to page
 * 1.
 */
package com.zalravia.longvideo.ui.collection

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.service.VOStudyReportService
import com.zalravia.common.widget.expand.ExpandTextView
import com.zalravia.library_model.bean.CollectionInfo
import com.zalravia.library_model.bean.CollectionListInfo
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.LongVideoInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.CollectionAdapter
import unnamed.EventTracker
import unnamed.StatusBarUtil
import unnamed.clickWithTrigger
import unnamed.getStringValue

@Route(path = "/longVideo/collectionDetailV2")
class CollectionActivity : CommonVMActivity<CollectionVM>(){
    /**
     * One-based index of the most recently requested list page; bindCollectionList reads it when a
     * result arrives to choose between replacing and appending items and to detect the last page.
     */
    private var page = 1
    private var adapter:CollectionAdapter?=null
    private var collectionId = ""
    /**
     * Backing list handed to the adapter on page 1; later pages are appended here and only the new
     * range is notified.
     */
    private val videoList = ArrayList<LongVideoInfo>()

    override fun getLayoutId() = R.layout.activity_collection

    override fun initData() {
        viewModel.getCollectionInfoValue().observe(this, Observer {
            bindCollectionInfo(it)
        })
        viewModel.getCollectionListValue().observe(this, Observer {
            bindCollectionList(it)
        })
        viewModel.getEmptyPageLiveData().observe(this, Observer {
            showEmptyPage(it)
        })
        // Both events restart paging from page 1; a purchase also refetches the header.
        EventTracker.observe(this, "buy_vip_success") { s: String -> onBuyVipSuccess(s) }
        EventTracker.observe(this, "refresh_collection_list") { s: String ->
            handleRefreshCollectionList(s)
        }
        // Requests go out after the observers are registered, so their results reach the bind
        // methods; collectionId is empty until initView has read the intent.
        viewModel.fetchCollectionInfo(collectionId)
        loadPage()
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, 0, false)
        StatusBarUtil.setImmersive(this)
        window.navigationBarColor = Color.parseColor("#161311")
        collectionId = intent.getStringValue("gid")
        findViewById<SmartRefreshLayout>(R.id.refresh_collection).setNestedScrollingEnabled(true)// 是否启用嵌套滚动
        findViewById<SmartRefreshLayout>(R.id.refresh_collection).setEnableAutoLoadMore(true)
        // Pull-to-refresh is off, so paging only moves forward; resets to page 1 come from the
        // retry action and the tracker events.
        findViewById<SmartRefreshLayout>(R.id.refresh_collection).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_collection).setOnLoadMoreListener {
            // The counter is raised before the request, so the result handler sees the page number
            // that was just asked for.
            page++
            loadPage()
        }//加载更多事件监听
        findViewById<AppCompatImageView>(R.id.iv_collection_back).clickWithTrigger(2000, false){
            finish()
        }
        findViewById<AppCompatImageView>(R.id.iv_collection_land_back).clickWithTrigger(2000, false){
            finish()
        }
    }

    fun onClick(viewid: View) {
    }

    private fun loadPage(){
        viewModel.fetchCollectionList(collectionId, page)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In portrait the header background is shown; in landscape it is hidden and the separate
        // landscape back button appears instead.
        when(newConfig.orientation){
            Configuration.ORIENTATION_PORTRAIT->{
                findViewById<AppCompatImageView>(R.id.iv_collection_top_bg).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_collection_land_back).visibility = View.GONE
            }
            Configuration.ORIENTATION_LANDSCAPE->{
                findViewById<AppCompatImageView>(R.id.iv_collection_top_bg).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_collection_land_back).visibility = View.VISIBLE

            }
        }
    }

    override fun onResume() {
        super.onResume()
        //结束学习上报服务
        stopService(
            Intent(
                this, VOStudyReportService::class
                    .java
            )
        )
    }

    private fun bindCollectionInfo(info:CollectionInfo?){
        if (info!=null){
            findViewById<QMUIEmptyViewCustom>(R.id.empty_collection).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_collection_title).text = info.title?:""
            // A count of zero or less hides the label; 5 becomes "更新至05期", while 12 becomes
            // "更新至12期".
            if (info.count<=0){
                findViewById<AppCompatTextView>(R.id.tv_collection_updated).visibility = View.GONE
            }else{
                findViewById<AppCompatTextView>(R.id.tv_collection_updated).visibility = View.VISIBLE
                if (info.count<10){
                    findViewById<AppCompatTextView>(R.id.tv_collection_updated).text = "更新至0${info.count}期"
                }else{
                    findViewById<AppCompatTextView>(R.id.tv_collection_updated).text = "更新至${info.count}期"
                }
            }
            // A null or empty description falls back to the "暂无简介" text.
            if (info.description.isNullOrEmpty()){
                findViewById<ExpandTextView>(R.id.tv_collection_intro).updateText("暂无简介")
            }else{
                findViewById<ExpandTextView>(R.id.tv_collection_intro).updateText(info.description)
            }
            // Loads cover2 into the header, showing the bundled background as the placeholder.
            Glide.with(this)
                .load(info.cover2)
                .placeholder(R.drawable.collection_top_bg)
                .into(findViewById<AppCompatImageView>(R.id.iv_collection_top_bg))
        }
    }

    private fun bindCollectionList(list:CollectionListInfo?){
        if (list!=null){
            findViewById<QMUIEmptyViewCustom>(R.id.empty_collection).visibility = View.GONE
            val items = list.list
            // An empty first page shows the empty state and turns load-more off, while an empty
            // later page just marks that no more data remains.
            if (items.isNullOrEmpty()){
                if (page==1){
                    findViewById<RecyclerView>(R.id.rv_collection).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_empty_collection).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_empty_collection).visibility = View.VISIBLE
                    //没有更多数据了
                    findViewById<SmartRefreshLayout>(R.id.refresh_collection).setEnableLoadMore(false)
                }else{
                    //没有更多数据了
                    findViewById<SmartRefreshLayout>(R.id.refresh_collection).finishLoadMoreWithNoMoreData()
                }
            }else{
                // The list is finished when the current page equals the total page count; for
                // example, with pages = 3, the second load-more request sets page to 3 and ends
                // loading.
                if (page==list.pages){
                    //没有更多数据了
                    findViewById<SmartRefreshLayout>(R.id.refresh_collection).finishLoadMoreWithNoMoreData()
                }else{
                    //结束加载
                    findViewById<SmartRefreshLayout>(R.id.refresh_collection).finishLoadMore()
                }
                // The first page replaces everything: load-more is re-enabled, the list is
                // refilled and a new adapter and grid manager are set, so a reset drops the old
                // items.
                if (page==1){
                    findViewById<SmartRefreshLayout>(R.id.refresh_collection).setEnableLoadMore(true)
                    findViewById<RecyclerView>(R.id.rv_collection).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_empty_collection).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_empty_collection).visibility = View.GONE
                    videoList.clear()
                    videoList.addAll(items)
                    findViewById<RecyclerView>(R.id.rv_collection).layoutManager = GridLayoutManager(this,2)
                    adapter = CollectionAdapter(this,videoList)
                    findViewById<RecyclerView>(R.id.rv_collection).adapter = adapter
                }else{
                    // The old size is the insertion start; with 20 items shown and 10 new ones,
                    // the range inserted is positions 20 through 29.
                    val preLastIndex = videoList.size
                    videoList.addAll(items)
                    adapter?.notifyItemRangeInserted(preLastIndex, items.size)
                }
            }
        }
    }

    private fun showEmptyPage(bean:EmptyPageBean){
        // The empty view's action retries from page 1 and refetches both the list and the header.
        findViewById<QMUIEmptyViewCustom>(R.id.empty_collection).showEmptyWithActionAndText(bean.pageType,bean.errorStr
        ) {
            page = 1
            loadPage()
            viewModel.fetchCollectionInfo(collectionId)
        }
    }

    private fun onBuyVipSuccess(buyVipBean: String?){
        page = 1
        viewModel.fetchCollectionInfo(collectionId)
        loadPage()
        // Clears the no-more-data state left by an earlier last page, so load-more can run again.
        findViewById<SmartRefreshLayout>(R.id.refresh_collection).resetNoMoreData()
    }

    override fun getPageTitle(): String  = "视频合集页"

    /**
     * Reloads only the list from page 1, without refetching the header.
     */
    private fun handleRefreshCollectionList(type:String?){
        page = 1
        loadPage()
        findViewById<SmartRefreshLayout>(R.id.refresh_collection).resetNoMoreData()
    }
}
