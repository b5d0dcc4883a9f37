/*
 * Shows a paged list of community posts for the `source` taken from the launching intent. A
 * pull-to-refresh resets the state and asks the view model for page 1. A load-more swipe asks for
 * the next page, and the `postDatas` observer appends each page to the shared `posts` list. Row
 * taps are sent to like, delete, report, comment, share or image preview. Results come back
 * through separate LiveData observers, which find the affected row by an index saved at tap time
 * (`likePosition` or `position`), so the tap must happen before its result arrives.
 */
package com.zalravia.universal.mvvm.activity

import android.content.DialogInterface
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
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.library_model.renrabex_entity.CommunityPostDatas
import com.zalravia.library_model.renrabex_entity.PostLikeData
import com.zalravia.universal.R
import com.zalravia.universal.adapter.CommunityPostListAdapter
import com.zalravia.universal.mvvm.viewmodel.CommunityPostListVM
import unnamed.TitledConfirmDialog
import unnamed.CommentShareDialog
import unnamed.ToastUtils

class CommunityPostListActivity : CommonVMActivity<CommunityPostListVM>() {

    private var adapter: CommunityPostListAdapter? = null
    /**
     * Index of the post whose delete or report dialog was opened last; the `requestResult`
     * observer removes the row at this index.
     */
    private var position: Int = 0
    /**
     * Index of the row whose like button was tapped last; the `postLike` observer updates only
     * this row, so a newer tap replaces the index before an earlier result arrives.
     */
    private var likePosition: Int = 0
    /**
     * Holds the last confirm dialog so the success observers can dismiss it after the server
     * answers.
     */
    private var dialog: TitledConfirmDialog? = null

    private var source = ""
    /**
     * One-based page number sent in list requests; refresh sets it to 1, load-more adds one, and
     * an error during load-more takes one away.
     */
    private var pageNum = 1
    /**
     * This same list instance is handed to the adapter, so adding or removing items here plus a
     * notify call is what updates the RecyclerView.
     */
    private var posts = ArrayList<CommunityPostBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_community_post_list
    }

    override fun getTitleText(): String {
        return "懒人社区帖子列表也"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_post_list_back).setOnClickListener { finish() }
        // Opens the composer with type 1 and the current source; the reply is handled in
        // `onActivityResult`, which looks only at the result code.
        findViewById<RelativeLayout>(R.id.rl_send_post).setOnClickListener {
            val postIntent = Intent(this, CommunityCommentActivity::class.java)
            postIntent.putExtra("type", 1)
            postIntent.putExtra("source", source)
            startActivityForResult(postIntent, 75)
        }
        setupRefresh()
    }

    override fun observeViewModel() {
        // Read here before the `autoRefresh` at the end of this method, so the first request built
        // by `buildListParams` already carries the source.
        source = intent.getStringExtra("source") ?: ""
        viewModel.postDatas.observe(this) { bean: CommunityPostDatas ->
            if (isActivityDestroyed()) return@observe
            if (findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list) != null) {
                if (bean.list.isNotEmpty()) {
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_post_list).visibility =
                        View.INVISIBLE
                    // Items are appended before the page check so later pages can compute their
                    // insert range, e.g. 20 posts plus a 10-item page gives size 30 and an insert
                    // starting at 30 - 10 = 20.
                    posts.addAll(bean.list)
                    // A first page (including one after refresh) rebuilds the layout manager, the
                    // adapter and the load-more listener over the cleared `posts` list.
                    if (bean.pageNum == 1) {
                        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).setOnLoadMoreListener {
                            pageNum++
                            viewModel.loadPostList(buildListParams())
                        }
                        findViewById<RecyclerView>(R.id.rv_post_list).layoutManager =
                            LinearLayoutManager(this)
                        adapter = CommunityPostListAdapter(this, this, source, posts)
                        findViewById<RecyclerView>(R.id.rv_post_list).adapter = adapter
                        adapter?.setOnItemClickListener(object :
                            CommunityPostListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // Later delete results act on this index, so it must
                                // still point at the clicked post when they arrive.
                                setPosition(position)
                                val commentId = posts[position].commentId
                                val picList = convertToImageBeans(posts[position].imageList)
                                val content = posts[position].text
                                // Dispatch on the id of the tapped child; the four thumbnail ids
                                // map to image indexes 0 to 3 in `picList`.
                                when (view.id) {
                                    R.id.iv_delete_post -> showConfirmDialog(1, commentId)
                                    R.id.iv_post1 -> previewImage(view, picList, 0)
                                    R.id.iv_post2 -> previewImage(view, picList, 1)
                                    R.id.iv_post3 -> previewImage(view, picList, 2)
                                    R.id.iv_post4 -> previewImage(view, picList, 3)
                                    R.id.ll_post_comment -> {
                                        val commentIntent =
                                            Intent(view.context, CommunityCommentActivity::class.java)
                                        commentIntent.putExtra("type", 2)
                                        commentIntent.putExtra("commentId", commentId)
                                        startActivity(commentIntent)
                                    }
                                    R.id.ll_post_like -> {
                                        // Saved before the request so the result observer knows
                                        // which row to update.
                                        likePosition = position
                                        viewModel.likePost(
                                            buildCommentParams(
                                                commentId
                                            )
                                        )
                                    }
                                    R.id.rl_post_report -> showConfirmDialog(2, commentId)
                                    R.id.rl_post_share -> {
                                        CommentShareDialog(view.context, commentId, content).show()
                                    }
                                }
                            }
                        })
                        // After a refresh the list jumps back to the top and the refresh spinner
                        // stops.
                        findViewById<RecyclerView>(R.id.rv_post_list).scrollToPosition(0)
                        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).finishLoadMore(
                            true
                        )
                        // When the page just loaded equals the total page count, e.g. `pageNum` 3
                        // with `pages` 3, the footer switches to the no-more-data state.
                        if (pageNum == bean.pages) findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).finishLoadMoreWithNoMoreData()
                        adapter?.notifyItemRangeInserted(
                            posts.size - bean.list.size,
                            bean.list.size
                        )
                    }
                } else {
                    // An empty first page shows the empty view; an empty later page only ends
                    // loading and marks that no more data exists.
                    if (bean.pageNum == 1) {
                        findViewById<QMUIEmptyViewCustom>(R.id.empty_post_list).visibility =
                            View.VISIBLE
                        findViewById<QMUIEmptyViewCustom>(R.id.empty_post_list).showEmptyWithActionAndText(
                            QMUIEmptyViewCustom.TYPE_EMPTY,
                            "暂无帖子"
                        ) { }
                        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).finishLoadMore(
                            true
                        )
                        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }
        viewModel.postLike.observe(this) { bean: PostLikeData? ->
            if (bean != null) {
                // The server's `islike` value sets the direction, and the count is changed locally
                // by one, e.g. `likeNum` 5 becomes 4 on unlike, without reloading the list.
                if (bean.islike == 0) {
                    posts[likePosition].islike = 0
                    posts[likePosition].likeNum = posts[likePosition].likeNum - 1
                    adapter?.notifyItemChanged(likePosition)
                    Toast.makeText(this, "取消点赞成功", Toast.LENGTH_SHORT).show()
                } else if (bean.islike == 1) {
                    posts[likePosition].islike = 1
                    posts[likePosition].likeNum = posts[likePosition].likeNum + 1
                    adapter?.notifyItemChanged(likePosition)
                    Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show()
                }
            } else Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show()
        }
        viewModel.requestResult.observe(this) { bean: CommonResponse<String> ->
            if (bean.isSuccess) {
                // Removes the row whose index was stored by `setPosition` when its delete icon was
                // tapped.
                posts.removeAt(position)
                adapter?.notifyItemRemoved(position)
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                if (dialog != null) dialog!!.dismiss()
            } else Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
        }
        viewModel.operationResult.observe(this) { bean: CommonResponse<String> ->
            if (bean.isSuccess) {
                Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show()
                if (dialog != null) dialog!!.dismiss()
            } else Toast.makeText(this, "举报失败", Toast.LENGTH_SHORT).show()
        }
        // Error path: on page 1 it only stops a running refresh. On later pages it first rolls
        // back `pageNum` if a load-more is running, e.g. a failed page 3 sets it back to 2, so the
        // next swipe asks for page 3 again.
        viewModel.getEmptyPageLiveData().observe(this) { bean: EmptyPageBean ->
            if (pageNum == 1) {
                if (findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).isRefreshing) findViewById<SmartRefreshLayout>(
                    R.id.spl_refresh_post_list
                ).finishRefresh()
            } else {
                if (findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).isLoading) pageNum--
                if (findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).isLoading) findViewById<SmartRefreshLayout>(
                    R.id.spl_refresh_post_list
                ).finishLoadMore()
            }
            dismissLoading()
            ToastUtils.showToast(this, bean.errorStr)
        }
        // Triggers the refresh listener registered in `setupRefresh`, which performs the first
        // load of page 1.
        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).autoRefresh()
    }

    /**
     * Every image gets an empty Rect here; only the tapped one gets real screen bounds later in
     * `previewImage`. An empty input gives an empty list.
     */
    fun convertToImageBeans(pictures: List<String>): List<ImagePerViewBean> {
        val beans: MutableList<ImagePerViewBean> = ArrayList()
        if (pictures.isNotEmpty()) {
            for (picture in pictures) {
                val bean = ImagePerViewBean(picture)
                bean.setBounds(Rect())
                beans.add(bean)
            }
        }
        return beans
    }

    /**
     * For index `current`, it looks up the thumbnail with the matching id via the given view and
     * stores that thumbnail's globally visible rectangle on the matching bean. A null view leaves
     * all bounds empty.
     */
    fun previewImage(view: View?, beans: List<ImagePerViewBean>, current: Int) {
        if (view != null) {
            when (current) {
                0 -> {
                    val rect1 = Rect()
                    view.findViewById<ImageView>(R.id.iv_post1).getGlobalVisibleRect(rect1)
                    beans[0].setBounds(rect1)
                }
                1 -> {
                    val rect2 = Rect()
                    view.findViewById<ImageView>(R.id.iv_post2).getGlobalVisibleRect(rect2)
                    beans[1].setBounds(rect2)
                }
                2 -> {
                    val rect3 = Rect()
                    view.findViewById<ImageView>(R.id.iv_post3).getGlobalVisibleRect(rect3)
                    beans[2].setBounds(rect3)
                }
                3 -> {
                    val rect4 = Rect()
                    view.findViewById<ImageView>(R.id.iv_post4).getGlobalVisibleRect(rect4)
                    beans[3].setBounds(rect4)
                }
            }
        }
        // Starts the preview at the tapped image, with a numeric page indicator.
        GPreviewBuilder.from(this).setData(beans).setCurrentIndex(current).setSingleFling(true)
            .setType(GPreviewBuilder.IndicatorType.Number).start()
    }

    /**
     * The single `commentId` field is the whole request body for like, delete and report.
     */
    fun buildCommentParams(commentId: String): JSONObject {
        val params = JSONObject()
        params["commentId"] = commentId
        return params
    }

    /**
     * Reads `pageNum` and `source` at call time, so callers must change `pageNum` before calling
     * it.
     */
    fun buildListParams(): JSONObject {
        val params = JSONObject()
        params["pageNum"] = pageNum
        params["source"] = source
        return params
    }

    fun setupRefresh() {
        // Resets the page and clears the rows before sending the request, so old items disappear
        // and the page-1 response rebuilds the adapter.
        findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).setOnRefreshListener {
            pageNum = 1
            posts.clear()
            adapter?.notifyDataSetChanged()
            viewModel.loadPostList(buildListParams())
        }
    }

    fun setPosition(index: Int) {
        position = index
    }

    /**
     * `type` 1 means delete and 2 means report. Any other value leaves the title and message
     * empty, and the confirm button then sends nothing.
     */
    fun showConfirmDialog(type: Int, content: String) {
        var title = ""
        var msg = ""
        when (type) {
            1 -> { title = "删除"; msg = "您确定要删除该帖吗？" }
            2 -> { title = "举报"; msg = "您确定要举报该帖吗？" }
        }
        dialog = TitledConfirmDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton("确定"
            ) { _: DialogInterface?, _: Int ->
                when (type) {
                    1 -> viewModel.requestAction(buildCommentParams(content))
                    2 -> viewModel.operatePost(buildCommentParams(content))
                }
            }
            .setNegativeButton("取消"
            ) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            .create()
        // The dialog cannot be cancelled with back or an outside tap, so only its two buttons
        // close it.
        if (dialog != null) dialog!!.setCancelable(false)
        dialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code. Result codes 97, 98 or 99 reload
        // the list, and only while the list is still on its first page.
        when (resultCode) {
            97, 98, 99 -> {
                if (pageNum == 1) {
                    findViewById<SmartRefreshLayout>(R.id.spl_refresh_post_list).autoRefresh()
                }
            }
        }
    }
}
