/*
 * Shows a paged community feed inside a pull-to-refresh layout and handles taps on its posts:
 * like, share, delete, report, comment and image preview. A pull or auto refresh resets the page
 * counter, clears both lists and asks the view model for hot posts. LiveData observers then append
 * results, rebuild or update the adapter, and stop the refresh or load-more indicator. The
 * fragment and its adapter share the same hotPosts and posts list objects, so every change is made
 * to the lists first and then announced with a notify call. Row indexes remembered at tap time
 * tell the later like and delete results which row to change.
 */
package com.zalravia.universal.mvvm.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.previewlibrary.GPreviewBuilder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.CommunityPostAdapter
import com.zalravia.universal.mvvm.activity.CommunityCommentActivity
import com.zalravia.universal.mvvm.activity.CommunityProfileActivity
import com.zalravia.universal.mvvm.viewmodel.MainCommunityViewModel
import unnamed.TitledConfirmDialog
import unnamed.CommentShareDialog
import unnamed.UserSession
import unnamed.showToast

class RenrabexMainCommunityFragment : CommonVMFragment<MainCommunityViewModel>() {

    /**
     * Row of the most recent tap of any kind, set before the click is dispatched. The delete
     * result removes this row, so it must still point at the post the dialog was opened for.
     */
    private var currentPosition = 0
    /**
     * Row whose like button was tapped last; the postLike observer reads it when the server
     * answers.
     */
    private var likePosition = 0
    /**
     * Page number of the most recent request, starting at 1. Load-more raises it, an error on a
     * later page lowers it, and a refresh sets it back to 1.
     */
    private var pageNum = 1

    /**
     * Holds the open delete or report dialog so the result observers can close it on success.
     */
    private var dialog: TitledConfirmDialog? = null

    /**
     * Stays null until a first page has been shown. Observers call it with ?. so updates that
     * arrive earlier are dropped without error.
     */
    private var adapter: CommunityPostAdapter? = null
    /**
     * Filled only by the hot-post observer and cleared on each refresh; the adapter receives this
     * same list object.
     */
    private var hotPosts: ArrayList<CommunityPostBean> = arrayListOf()
    private var posts: ArrayList<CommunityPostBean> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_renrabex_main_community
    }

    /**
     * Back closes the host activity. Profile and create-post start activities for a result
     * (request codes 88 and 89), and onActivityResult reacts to the returned result code only.
     */
    override fun initView(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.rl_community_back).setOnClickListener {
            hostActivity.finish()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_community_profile).setOnClickListener {
            val intent = Intent(requireContext(), CommunityProfileActivity::class.java).apply {
                putExtra("userNo", UserSession.authorizedUserNo)
            }
            startActivityForResult(intent, 88)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_create_post).setOnClickListener {
            val intent = Intent(requireContext(), CommunityCommentActivity::class.java).apply {
                putExtra("type", 1)
            }
            startActivityForResult(intent, 89)
        }
        setupRefresh()
    }

    /**
     * Registers every observer before autoRefresh, so the first load's results always have a
     * receiver.
     */
    override fun initData(bundle: Bundle?) {
        viewModel.hotPosts.observe(this) { datas->
            if (datas.list.isNotEmpty()) {
                // 在列表顶部插入一个占位项
                val bean = CommunityPostBean(
                    arrayListOf(), "", "", 0, 0L, "", 0.0, arrayListOf(), "", 0, 0,
                    "", "", "", "", "", "", "", "", "", "", "", 4, 0L, "", "", ""
                )
                // The placeholder takes index 0 of posts, so fetched posts that follow start at
                // index 1. The click, like and delete handlers index posts by the position the
                // adapter reports.
                posts.add(0, bean)
                hotPosts.addAll(datas.list)
            }
        }
        // Results for both the first page and later pages arrive here, and datas.pageNum selects
        // the branch.
        viewModel.communityPosts.observe(this) { datas->
            if (hostActivity.isActivityDestroyed()) return@observe
            // 视图已销毁时不处理
            if (view?.findViewById<SmartRefreshLayout>(R.id.spl_refresh_community) == null) return@observe
            // A non-empty page is always appended to posts before either branch runs, so later
            // code can rely on the new size.
            if (datas.list.isNotEmpty()) {
                posts.addAll(datas.list)
                if (datas.pageNum == 1) {
                    // Registered again on every first page, which replaces the listener installed
                    // by the previous refresh.
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).setOnLoadMoreListener {
                        // pageNum is raised before the request and lowered again on failure. The
                        // pageError observer reads it to choose which indicator to stop.
                        pageNum++
                        viewModel.requestCommunityPosts(buildPageParams())
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_post).apply {
                        layoutManager =  LinearLayoutManager(requireContext())
                        // The adapter receives the fragment's own lists, so the removals and field
                        // changes made by the observers below affect the same objects it draws.
                        adapter = CommunityPostAdapter(this@RenrabexMainCommunityFragment, requireContext(), hotPosts, posts).apply {
                            this@RenrabexMainCommunityFragment.adapter = this
                            setOnItemClickListener(object : CommunityPostAdapter.ItemClickListener {

                                override fun onItemClick(view: View, position: Int) {
                                    setCurrentPosition(position)
                                    val commentId = posts[position].commentId
                                    val text = posts[position].text
                                    // Builds preview beans from the tapped post's image URLs on
                                    // each tap, with empty bounds until setImageBounds measures
                                    // one.
                                    val list = toImageBeans(posts[position].imageList)
                                    when (view.id) {
                                        R.id.ll_post_like -> {
                                            likePosition = position
                                            viewModel.likePost(buildCommentParams(commentId))
                                        }
                                        R.id.rl_post_share -> {
                                            CommentShareDialog(requireContext(), commentId, text).show()
                                        }
                                        R.id.iv_delete_post -> {
                                            // Type 1 means delete and type 2 means report; the
                                            // result arrives on operationResult or extraResult.
                                            showActionDialog(1, commentId)
                                        }
                                        R.id.rl_post_report -> {
                                            showActionDialog(2, commentId)
                                        }
                                        R.id.ll_post_comment -> {
                                            val intent = Intent(requireContext(), CommunityCommentActivity::class.java).apply {
                                                putExtra("type", 2)
                                                putExtra("commentId", commentId)
                                            }
                                            startActivity(intent)
                                        }
                                        // Each image view maps to a fixed index in the post's
                                        // image list, from 0 to 3.
                                        R.id.iv_post1 -> {
                                            setImageBounds(view, list, 0)
                                        }
                                        R.id.iv_post2 -> {
                                            setImageBounds(view, list, 1)
                                        }
                                        R.id.iv_post3 -> {
                                            setImageBounds(view, list, 2)
                                        }
                                        R.id.iv_post4 -> {
                                            setImageBounds(view, list, 3)
                                        }
                                    }
                                }
                            })
                        }
                        // 滚动到第一条
                        scrollToPosition(0)
                    }
                    // Stops the pull indicator only after the adapter is attached and scrolled to
                    // the top.
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).finishRefresh()
                } else {
                    // 加载更多
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).finishLoadMore(true)
                    // Compares the fragment's own counter with the total page count. With pages =
                    // 3, the third load-more turns off any further loading.
                    if (pageNum == datas.pages) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).finishLoadMoreWithNoMoreData()
                    }
                    // Only the appended rows are announced. If posts held 21 rows and 20 more
                    // arrive, the size becomes 41 and rows 21 to 40 are inserted.
                    adapter?.notifyItemRangeInserted(
                        posts.size - datas.list.size,
                        datas.list.size
                    )
                }
            } else {
                // 没有数据
                if (datas.pageNum == 1) {
                    // With no regular posts but some hot posts, an adapter is still attached so
                    // the hot section appears. If both are empty, the old adapter stays.
                    if (hotPosts.isNotEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.rv_post).apply {
                            layoutManager =  LinearLayoutManager(requireContext())
                            adapter = CommunityPostAdapter(this@RenrabexMainCommunityFragment, requireContext(), hotPosts, posts).apply {
                                this@RenrabexMainCommunityFragment.adapter = this
                            }
                            scrollToPosition(0)
                        }
                    }
                    // An empty later page only stops loading and leaves pageNum raised.
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).finishRefresh()
                } else {
                    // 没有更多数据
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).finishLoadMore(true)
                }
            }
        }
        // A null value is treated as a network failure. Otherwise the row whose like was tapped
        // is changed.
        viewModel.postLike.observe(this) { data ->
            if (data == null) {
                Toast.makeText(requireContext(), "网络异常", Toast.LENGTH_SHORT).show()
            } else {
                // Any islike value other than 0 or 1 leaves the row as it is, with no toast.
                if (data.islike == 0) {
                    posts[likePosition].islike = 0
                    // Keeps the count from dropping below zero when a cached count is already 0.
                    if (posts[likePosition].likeNum > 0) {
                        posts[likePosition].likeNum -= 1
                    }
                    adapter?.notifyItemChanged(likePosition)
                    Toast.makeText(requireContext(), "取消点赞成功", Toast.LENGTH_SHORT).show()
                } else if (data.islike == 1) {
                    posts[likePosition].islike = 1
                    posts[likePosition].likeNum += 1
                    adapter?.notifyItemChanged(likePosition)
                    Toast.makeText(requireContext(), "点赞成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
        viewModel.operationResult.observe(this) { response ->
            if (response.isSuccess) {
                // Removes the row recorded at tap time. Because the dialog cannot be cancelled, no
                // other tap can change currentPosition while the delete is pending.
                posts.removeAt(currentPosition)
                adapter?.notifyItemRemoved(currentPosition)
                Toast.makeText(requireContext(), "删除成功", Toast.LENGTH_SHORT).show()
                // The dialog closes only on success. On failure it stays open, so the user can
                // confirm again.
                dialog?.dismiss()
            } else {
                Toast.makeText(requireContext(), "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
        // Report results change no rows; they only show a toast and close the dialog on success.
        viewModel.extraResult.observe(this) { response ->
            if (response.isSuccess) {
                Toast.makeText(requireContext(), "举报成功", Toast.LENGTH_SHORT).show()
                dialog?.dismiss()
            } else {
                Toast.makeText(requireContext(), "举报失败", Toast.LENGTH_SHORT).show()
            }
        }
        // pageNum decides which indicator to stop. On a failed load-more it is lowered: from 3
        // back to 2, so the next load-more asks for page 3 again.
        viewModel.getEmptyPageLiveData().observe(this) {
            if (pageNum == 1) {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).finishRefresh()
                }
            } else {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).isLoading) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).finishLoadMore()
                    pageNum--
                }
            }
            // The error text is shown in every case, even when no indicator was running.
            showToast(it.errorStr)
        }
        // Triggers the refresh listener installed in setupRefresh, which starts the first load.
        requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).autoRefresh()
    }

    /**
     * Maps each URL to a preview bean in the same order with an empty Rect. An empty input gives
     * an empty list.
     */
    fun toImageBeans(imageList: List<String>): List<ImagePerViewBean> {
        val imagePerViewBeans = mutableListOf<ImagePerViewBean>()
        if (imageList.isNotEmpty()) {
            for (i in imageList) {
                imagePerViewBeans.add(ImagePerViewBean(i).apply { bounds = Rect() })
            }
        }
        return imagePerViewBeans
    }

    /**
     * Measures only the tapped image. Its on-screen rectangle is stored on the matching bean, and
     * the other beans keep empty bounds. The preview then opens at that index.
     */
    fun setImageBounds(view: View?, imageList: List<ImagePerViewBean>, index: Int) {
        view?.let {
            when (index) {
                0 -> {
                    // The view passed in is the tapped image itself, and findViewById returns the
                    // view when its own id matches.
                    val ivPost1 = view.findViewById<ImageView>(R.id.iv_post1)
                    val rect = Rect()
                    ivPost1.getGlobalVisibleRect(rect)
                    imageList[0].bounds = rect
                }
                1 -> {
                    val ivPost2 = view.findViewById<ImageView>(R.id.iv_post2)
                    val rect = Rect()
                    ivPost2.getGlobalVisibleRect(rect)
                    imageList[1].bounds = rect
                }
                2 -> {
                    val ivPost3 = view.findViewById<ImageView>(R.id.iv_post3)
                    val rect = Rect()
                    ivPost3.getGlobalVisibleRect(rect)
                    imageList[2].bounds = rect
                }
                3 -> {
                    val ivPost4 = view.findViewById<ImageView>(R.id.iv_post4)
                    val rect = Rect()
                    ivPost4.getGlobalVisibleRect(rect)
                    imageList[3].bounds = rect
                }
            }
        }
        // 图片浏览
        GPreviewBuilder.from(this)
            .setData(imageList)
            .setCurrentIndex(index)
            .setSingleFling(true)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .start()
    }

    /**
     * Builds a single-field JSON body that identifies a post for like, delete and report requests.
     */
    fun buildCommentParams(commentId: String): JSONObject {
        val params = JSONObject().apply {
            put("commentId", commentId)
        }
        return params
    }

    /**
     * Reads pageNum when called, so the load-more listener raises the counter before building the
     * body.
     */
    fun buildPageParams(): JSONObject {
        val params = JSONObject().apply {
            put("pageNum", pageNum)
        }
        return params
    }

    /**
     * The refresh listener clears both shared lists without notifying the adapter. The first page
     * then rebuilds the adapter, which brings the screen back in step with the lists.
     */
    fun setupRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).setOnRefreshListener {
            // Resetting to 1 makes the next result take the first-page branch and makes errors
            // stop the refresh indicator.
            pageNum = 1
            hotPosts.clear()
            posts.clear()
            viewModel.loadHotPosts()
        }
        hostActivity.attachRecyclerView(requireView().findViewById(R.id.rv_post))
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /**
     * Type 1 builds a delete dialog and type 2 a report dialog. Any other type gives an empty
     * title and message, and the confirm button then sends nothing.
     */
    fun showActionDialog(type: Int, commentId: String) {
        var tip = ""
        var content = ""
        if (type == 1) {
            tip = "删除"
            content = "您确定要删除该帖吗？"
        } else if (type == 2) {
            tip = "举报"
            content = "您确定要举报该帖吗？"
        }
        // The new dialog replaces the stored reference, so result observers only close the latest
        // one.
        dialog = TitledConfirmDialog.Builder(requireContext())
            .setTitle(tip)
            .setMessage(content)
            .setPositiveButton("确定") { dialog, which ->
                if (type == 1) {
                    viewModel.submitOperation(buildCommentParams(commentId))
                } else if (type == 2) {
                    viewModel.requestExtra(buildCommentParams(commentId))
                }
            }
            .setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
            }
            .create()
        // With cancelling turned off, only the cancel button or a successful result closes the
        // dialog.
        dialog?.setCancelable(false)
        dialog?.show()
    }

    /**
     * The request code is ignored; only the result code is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode) {
            // Result codes 97, 98 and 99 reload the feed only while it is still on its first page.
            // Once more pages have loaded, the list is left as it is.
            97,98,99 -> {
                if (pageNum == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh_community).autoRefresh()
                }
            }
        }
    }

    /**
     * Only calls the base class; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
