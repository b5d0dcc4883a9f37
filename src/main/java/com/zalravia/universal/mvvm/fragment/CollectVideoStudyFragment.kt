/*
 * Shows a paged list of collected study videos in a swipeable RecyclerView inside
 * CollectNewActivity, with a per-row swipe delete item and an edit mode that shows checkboxes.
 * initView builds the list, swipe menu and adapter, then initData subscribes to the view model's
 * page, delete and empty-page streams and requests the first page. The host activity drives
 * deletion through setEditMode, deleteSelected and uncheckAll, and the fragment reports selected
 * counts back to it. Selection lives in each item's isChecked flag, while selectedIds carries the
 * vids of the latest delete request until its result removes them from the adapter.
 */
package com.zalravia.universal.mvvm.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zalravia.common.base.adapter.RecyclerAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.CollectVideoStudyModel.CollectVideoInfo
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.CollectVideoStudyActivity
import com.zalravia.universal.mvvm.viewmodel.CollectVideoStudyViewModel
import com.zalravia.universal.ui.activity.CollectNewActivity
import unnamed.CornerRadiusTransform
import unnamed.JsonUtils
import unnamed.ListFilters
import unnamed.ListUtils
import unnamed.RoundedCornersTransform

class CollectVideoStudyFragment : CommonVMFragment<CollectVideoStudyViewModel>() {
    private var pageSize = 10
    /**
     * One-based page number, advanced by load-more and reset to 1 only by the empty-page action.
     */
    private var page = 1
    private var adapter: RecyclerAdapter<CollectVideoInfo>? = null
    /**
     * Accumulates every loaded page; convert reads each row's cover and title from here by
     * position.
     */
    private val videos: ArrayList<CollectVideoInfo> = ArrayList()
    /**
     * Bridge of the swipe menu last tapped, kept so deleteSelected can close that open menu.
     */
    private var menuBridge: SwipeMenuBridge? = null
    private var editMode = false // 编辑模式标记
    private var collectActivity: CollectNewActivity? = null
    /**
     * Vids sent with the latest delete request; the delete observer reads them back, so they must
     * not change in between.
     */
    private val selectedIds: ArrayList<String> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.fragment_collect_video_study
    }


    override fun initView(view: View) {
        // The fragment must be hosted by CollectNewActivity, otherwise this cast throws
        // ClassCastException.
        collectActivity = requireActivity() as CollectNewActivity
        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).layoutManager = LinearLayoutManager(requireActivity())
        // Auto load-more is off, so the next page is requested only through the listener below,
        // using the default footer.
        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).setAutoLoadMore(false)
        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).useDefaultLoadMore()
        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).setLoadMoreListener {
            // The page is advanced before the request, so the result takes the page > 1 branch in
            // initData.
            page++
            viewModel.loadVideoStudyPage(page, pageSize)
        }
        // The swipe menu creator is installed before initAdapter attaches the adapter, the order
        // SwipeRecyclerView expects.
        initSwipeMenu()
        initAdapter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        //收藏知识学习
        viewModel.getVideoStudyLiveData().observe(this) {
            // Only successful results are handled here; a non-success result changes nothing in
            // this observer.
            when {
                it.isSuccess -> {
                    it.datas?.let { data ->
                        when {
                            data.list.isNotEmpty() -> {
                            videos.addAll(data.list)
                            // First page: hide the empty view and bind the whole list; if the
                            // server reports one page in all, the footer is closed with no more to
                            // load.
                            if (page == 1) {
                                requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_collect_video_study).visibility = View.GONE
                                adapter?.setData(videos)
                                if (data.pages == 1) {
                                    requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).loadMoreFinish(
                                        adapter?.isEmpty() ?: true, false
                                    )
                                }
                                requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).scrollToPosition(0)
                            } else {
                                adapter?.addAll(data.list)
                                // With 10 per page and total 25, after page 2 itemCount 20 < 25
                                // keeps load-more on; after page 3, 25 < 25 is false and it stops.
                                val isLoadMore = (adapter?.itemCount ?: 0) < data.total
                                requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).loadMoreFinish(adapter?.isEmpty() ?: true, isLoadMore)
                            }
                        }
                            // An empty first page, on entry or after a reload, shows the no-data
                            // view; an empty later page just closes the footer.
                            page == 1 -> { // 进来是空页面，下拉也是空页面
                            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_collect_video_study).visibility = View.VISIBLE
                            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_collect_video_study).showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
                        }
                            else -> requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).loadMoreFinish(adapter?.isEmpty() ?: true, false)
                        }
                    }
                }
            }
        }
        //删除收藏
        viewModel.getCollectVideosLiveData().observe(this) {
            // The payload is ignored; the rows removed are those whose vids deleteSelected stored
            // in selectedIds.
            removeVideosByVid(selectedIds)
        }
        // 网络请求的状态回调
        viewModel.getEmptyPageLiveData().observe(this) {
            // The empty view's action clears both lists, resets the page and reloads from page 1.
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_collect_video_study).visibility = View.VISIBLE
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_collect_video_study).showEmptyWithActionAndText(it.pageType, it.errorStr){ _ ->
                videos.clear()
                adapter?.clear()
                page = 1
                viewModel.loadVideoStudyPage(1, pageSize)
            }
        }
        viewModel.loadVideoStudyPage(page, pageSize)
    }

    /**
     * 获取已选择的数量
     */
    fun getCheckedCount(): Int {
        // Requires the adapter to exist, so this may only be called after initView; the count
        // covers every loaded item.
        val checkedList = ListFilters.filter(adapter?.data!!, object : ListFilters.Predicate<CollectVideoInfo> {
            override fun test(element: CollectVideoInfo): Boolean {
                return element.isChecked
            }
        })
        return checkedList.size
    }
    
    //初始化adpater
    private fun initAdapter() {
        adapter = object : RecyclerAdapter<CollectVideoInfo>(requireActivity(), R.layout.rcv_item_collect_video_study) {
            override fun convert(holder: RecyclerViewHolder, bean: CollectVideoInfo, position: Int) {
                // Cover and title come from videos at this position, while the checkbox state
                // comes from bean.
                val video = videos[position]
                // 复选框
                val checkBox = holder.getView(R.id.iv_checkbox) as AppCompatImageView
                checkBox.visibility = if (editMode) View.VISIBLE else View.GONE
                checkBox.setImageResource(
                    if (bean.isChecked) R.drawable.svg_checkbox_checked
                    else R.drawable.svg_checkbox_unchecked
                )
                // Glide is tied to the fragment's lifecycle; the placeholder covers loading and
                // failure, and the top-corner transform runs before the rounded-corner one.
                Glide.with(this@CollectVideoStudyFragment)
                    .load(video.cover)
                    .placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape)
                    .transform(
                        CornerRadiusTransform(this@CollectVideoStudyFragment.requireContext(), 214, 140, CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(this@CollectVideoStudyFragment.requireContext(), 5))
                    .into(holder.getImageView(R.id.iv_collect_video_study))
                holder.getTextView(R.id.tv_collect_video_study)?.text = video.entext
            }
        }
        adapter?.setOnItemClickListener { _, position ->
            val item = adapter?.getItem(position)
            if (item != null) {
                // In edit mode a tap toggles the flag, redraws that row, recounts all checked
                // items and reports the total to the activity.
                if (editMode) {
                    // 管理模式逻辑
                    item.isChecked = !item.isChecked // 切换选中状态
                    adapter?.notifyItemChanged(position)
                    val checkedCount = getCheckedCount()
                    collectActivity?.updateSelectedCount(checkedCount)
                } else {
                    // 正常模式逻辑
                    // 播放选中的视频
                    val intent = Intent(context, CollectVideoStudyActivity::class.java)
                    // The tapped item is passed to the player activity as a JSON string under
                    // "videoInfo".
                    intent.putExtra("videoInfo", JsonUtils.toJson(item))
                    startActivity(intent)
                }
            }

        }
        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).adapter = adapter
    }

    //初始化滑动菜单
    private fun initSwipeMenu() {
        // 设置菜单创建者，就是接口中几个参数：左、右、ViewType
        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            // 仅右边
            val deleteItem = SwipeMenuItem(requireActivity()).apply {
                setText("删除")
                setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.red))
                // Width comes from a dimension resource; the MATCH_PARENT height makes the item
                // fill the row.
                setTextSize(15)
                setWidth(requireActivity().resources.getDimensionPixelOffset(R.dimen.dp_70))
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            }
            rightMenu.addMenuItem(deleteItem)
        }

        // 菜单点击监听
        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).setOnItemMenuClickListener { menuBridge, adapterPosition ->
            this@CollectVideoStudyFragment.menuBridge = menuBridge
            val item = adapter?.getItem(adapterPosition)
            if (item != null) {
                // Marking the swiped row checked lets deleteSelected include it when the activity
                // follows up on onDeleteRequested.
                item.isChecked = true
            }
            collectActivity?.onDeleteRequested()
        }
        // Gives the activity a handle on the list once the swipe menu is configured.
        collectActivity?.bindSwipeRecyclerView(requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study))
    }

    val isListEmpty: Boolean
        /**
         * 判空
         * */
        get() = adapter?.isEmpty() ?: true

    /**
     * 删除选择项
     */
    fun deleteSelected() {
        // Closes the open swipe menu first and drops the bridge so it is closed only once.
        menuBridge?.let {
            it.closeMenu()
            menuBridge = null
        }
        adapter?.let {
            selectedIds.clear()
            // Collects the vid of every checked item, whether checked by tapping in edit mode or
            // by the swipe menu.
            for (item in it.data) {
                if (item.isChecked) {
                    selectedIds.add(item.vid)
                }
            }
            // Outside edit mode the check came from the swipe menu, so it is cleared at once; the
            // vids are already copied.
            if (!editMode) {
                uncheckAll()
            }
            // The result arrives through getCollectVideosLiveData, whose observer removes these
            // vids from the adapter.
            viewModel.collectVideos(selectedIds)
        }
    }

    /**
     * 删除列表中已选择项
     * */
    fun removeVideosByVid(list: List<String>) {
        // For each vid a linear search finds the first matching item; TextUtils.equals also treats
        // two null vids as equal.
        if (!ListUtils.isEmpty(list)) {
            for (vid in list) {
                adapter?.let {
                    val findVideo = ListFilters.find(
                        it.data,
                        object : ListFilters.Predicate<CollectVideoInfo> {
                            override fun test(element: CollectVideoInfo): Boolean {
                                return TextUtils.equals(vid, element.vid)
                            }
                        })
                    if (findVideo != null) {
                        it.removeItem(findVideo)
                    }
                }
            }
        }
    }

    /**
     * 取消全部选择项
     * */
    fun uncheckAll() {
        // Only the flags change; callers that need the rows redrawn notify the adapter themselves.
        adapter?.let { adapter ->
            for (item in adapter.data) {
                if (item.isChecked) {
                    item.isChecked = false
                }
            }
        }
    }

    /**
     * 设置编辑模式
     * */
    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        // With no adapter or an empty list only the flag is stored; the swipe menu and rows are
        // left untouched.
        if (adapter != null && !this.isListEmpty) {
            // 关键点：编辑模式下禁用滑动菜单
            requireView().findViewById<SwipeRecyclerView>(R.id.rcv_collect_video_study).setSwipeItemMenuEnabled(!enabled)
            if (!enabled) {
                uncheckAll()
            }
            adapter?.notifyDataSetChanged()
        }
        // The edit bar appears only when editing is on and there is something to select; the count
        // below needs the adapter from initView.
        collectActivity?.setEditBarVisible(enabled && !this.isListEmpty)
        collectActivity?.updateSelectedCount(getCheckedCount())
    }

}
