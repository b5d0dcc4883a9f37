/*
 * Shows one community post followed by its comments in a pull-to-refresh RecyclerView, and handles
 * like, delete, report, share, reply and image preview actions on the rows. A refresh clears the
 * shared datas list and asks the view model for the post. LiveData observers then insert the post
 * at index 0 and append pages of comments, building the adapter and its click handler when page 1
 * arrives. Row taps record selectedPosition or likePosition before sending a request, and the
 * matching observer later uses that index to patch datas and notify the adapter. Any delete, or
 * result code 99 from a child screen, sets dataChanged, so leaving the screen reports result code
 * 97.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.previewlibrary.GPreviewBuilder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.CommunityPostDetailAdapter
import com.zalravia.universal.mvvm.viewmodel.CommunityPostDetailVM
import kotlinx.android.synthetic.main.activity_community_post_detail.*
import unnamed.CenterCropTransform
import unnamed.CircleCropTransform
import unnamed.TitledConfirmDialog
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.CommentShareDialog
import unnamed.ToastUtils
import unnamed.UserSession

@Route(path = "/go/communityDetail")
class CommunityPostDetailActivity : CommonVMActivity<CommunityPostDetailVM>() {

    /**
     * Set by a successful delete or by result code 99; when true, both exit paths call
     * setResult(97) before finishing.
     */
    private var dataChanged = false
    /**
     * Id of the post shown here; it is sent with the detail load, the paging requests and the
     * bottom reply button.
     */
    private var commentId: String? = null
    /**
     * Forwarded to the create-post screen only when it is non-empty.
     */
    private var source: String? = null
    /**
     * Rows shown by the adapter: the post (when delivered) at index 0, then comments in page
     * order. Every observer mutates this list first and then calls the matching adapter notify
     * method.
     */
    private val datas = arrayListOf<CommunityPostBean>()
    private var adapter: CommunityPostDetailAdapter? = null
    /**
     * Row last tapped; the delete observer removes this index, so it must still point at the
     * tapped row when the delete result arrives.
     */
    private var selectedPosition = 0
    /**
     * Row whose like was tapped; the like observer updates only this index.
     */
    private var likePosition = 0
    /**
     * 1 means the post itself is being deleted, 2 means a comment; only 1 makes the delete
     * observer close the screen.
     */
    private var deleteType = 0
    private var confirmDialog: TitledConfirmDialog? = null
    /**
     * Comment page number; page 1 is used on refresh, it is incremented before each load-more
     * request and decremented again if that load fails.
     */
    private var pageNum: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_community_post_detail
    }

    /**
     * Wires the header buttons and loads the current user's avatar, cropped to a circle, with the
     * same drawable used for placeholder and error.
     */
    override fun initView(savedInstanceState: Bundle?) {
        rl_back.setOnClickListener {
            if (dataChanged) {
                setResult(97)
            }
            finish()
        }
        // Type 1 opens the comment screen to write a new post; the result arrives under request
        // code 86.
        rl_detail_create_post.setOnClickListener {
            val intent = Intent(this@CommunityPostDetailActivity, CommunityCommentActivity::class.java)
            intent.putExtra("type", 1)
            if (!TextUtils.isEmpty(source)) {
                intent.putExtra("source", source)
            }
            startActivityForResult(intent, 86)
        }
        // Type 2 opens the comment screen as a reply to this post, using request code 85.
        ll_bottom_comment.setOnClickListener {
            val intent = Intent(this@CommunityPostDetailActivity, CommunityCommentActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("commentId", commentId)
            startActivityForResult(intent, 85)
        }

        Glide.with(this).asBitmap().load(UserSession.CurrentUser.userInfo?.headPortrait)
            .placeholder(R.drawable.backdrop_round)
            .error(R.drawable.backdrop_round)
            .transform(
                CenterCropTransform(),
                CircleCropTransform()
            ).dontAnimate().into(iv_comment_avatar)
    }

    /**
     * Reads the post id, registers all observers, and then starts the first load.
     */
    override fun initData() {
        commentId = intent.getStringExtra("commentId")
        // The topicId extra is used as the post id only when "commentId" is missing or empty.
        if (TextUtils.isEmpty(commentId) && !(TextUtils.isEmpty(IntentExtras.getStringExtra(intent, IntentExtras.topicId)))) {
            commentId = IntentExtras.getStringExtra(intent, IntentExtras.topicId)
        }
        source = intent.getStringExtra("source")

        initRefresh()

        // 帖子详情
        viewModel.getPostLiveData().observe(
            this
        ) { bean ->
            if (bean != null) {
                // Put at index 0 so the post stays above the comments that are appended after it.
                datas.add(0, bean)
            }
        }
        // 评论列表
        viewModel.getPostDatasLiveData().observe(this) { data ->
            if (isActivityDestroyed()) return@observe
            spl_refresh_post_detail?.let {
                if (data.list.isNotEmpty()) {
                    datas.addAll(data.list)
                    // Page 1 (re)builds the list view; any later page is appended to the adapter
                    // that already exists.
                    if (data.pageNum == 1) {
                        // Registered only when page 1 has comments, so a post with no comments
                        // never offers load-more.
                        spl_refresh_post_detail.setOnLoadMoreListener {
                            // 触发加载更多时的回调
                            pageNum++
                            viewModel.loadPostDatas(buildPageParams())
                        }
                        rv_post_detail.layoutManager = LinearLayoutManager(this)
                        adapter = CommunityPostDetailAdapter(this, this@CommunityPostDetailActivity, datas)
                        rv_post_detail.adapter = adapter
                        // Resolves the tapped row, parses its images JSON into preview beans, then
                        // dispatches on the id of the child view that was clicked.
                        adapter!!.setOnItemClickListener(object :
                            CommunityPostDetailAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                setSelectedPosition(position)
                                val postCommentId = datas[position].commentId
                                val postText = datas[position].text // 朋友圈文字 分享时候用
                                var images: List<ImagePerViewBean>? = null
                                // Images are parsed only when the row has an images string;
                                // otherwise images stays null and previewImages does nothing.
                                if (!TextUtils.isEmpty(datas[position].images)) {
                                    val imagesList =
                                        JsonParser().fromJson<List<String>>(
                                            datas[position].images,
                                            PostImagesTypeToken().type
                                        )
                                    images = buildImageBeans(imagesList)
                                }
                                when (view.id) {
                                    R.id.ll_post_like -> {
                                        likePosition = position
                                        viewModel.likePost(buildCommentIdParams(postCommentId))
                                    }
                                    R.id.rl_post_share -> {
                                        val confirmDialog = CommentShareDialog(view.context, postCommentId, postText)
                                        confirmDialog.show()
                                    }
                                    R.id.iv_delete_post -> {
                                        showConfirmDialog(1, postCommentId)
                                    }
                                    R.id.iv_comment_delete_post -> {
                                        showConfirmDialog(2, postCommentId)
                                    }
                                    R.id.rl_post_report -> {
                                        showConfirmDialog(3, postCommentId)
                                    }
                                    R.id.ll_post_comment -> {
                                        val intent = Intent(view.context, CommunityCommentActivity::class.java)
                                        intent.putExtra("type", 2)
                                        intent.putExtra("commentId", postCommentId)
                                        // Replies to this row's own commentId rather than the post
                                        // id; request code 71.
                                        startActivityForResult(intent, 71)
                                    }
                                    // The four thumbnail ids map to indices 0 to 3 of the parsed
                                    // image list.
                                    R.id.iv_post1 -> {
                                        previewImages(view, images, 0)
                                    }
                                    R.id.iv_post2 -> {
                                        previewImages(view, images, 1)
                                    }
                                    R.id.iv_post3 -> {
                                        previewImages(view, images, 2)
                                    }
                                    R.id.iv_post4 -> {
                                        previewImages(view, images, 3)
                                    }
                                }
                            }
                        })
                        rv_post_detail.scrollToPosition(0)
                        spl_refresh_post_detail.finishRefresh()
                    } else {
                        // Example: 1 post plus 10 comments, then page 2 brings 10 more, so
                        // datas.size becomes 21. The inserted range starts at 21 - 10 = 11 with 10
                        // rows, and row 21 - 11 = 10 (the old last row) is also redrawn.
                        spl_refresh_post_detail.finishLoadMore(true)
                        // Once the page just loaded equals the total page count, the footer
                        // switches to no-more-data.
                        if (pageNum == data.pages) {
                            spl_refresh_post_detail.finishLoadMoreWithNoMoreData()
                        }
                        adapter?.notifyItemRangeInserted(datas.size - data.list.size, data.list.size)
                        adapter?.notifyItemChanged(datas.size - (data.list.size + 1))
                    }
                } else {
                    // An empty page 1 still shows the post alone, if it arrived, but gets no
                    // load-more listener.
                    if (data.pageNum == 1) {
                        if (datas.isNotEmpty()) {
                            rv_post_detail.layoutManager = LinearLayoutManager(this)
                            adapter = CommunityPostDetailAdapter(this, this@CommunityPostDetailActivity, datas)
                            rv_post_detail.adapter = adapter
                            rv_post_detail.scrollToPosition(0)
                        }
                        // Same dispatch as the handler above, using the alternate token type. If
                        // datas was empty, adapter may still be null and this is skipped.
                        adapter?.setOnItemClickListener(object :
                            CommunityPostDetailAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                setSelectedPosition(position)
                                val postCommentId = datas[position].commentId
                                val postText = datas[position].text // 朋友圈文字 分享时候用
                                var images: List<ImagePerViewBean>? = null
                                if (!TextUtils.isEmpty(datas[position].images)) {
                                    val imagesList =
                                        JsonParser().fromJson<List<String>>(
                                            datas[position].images,
                                            PostImagesTypeTokenAlt().type
                                        )
                                    images = buildImageBeans(imagesList)
                                }
                                when (view.id) {
                                    R.id.ll_post_like -> {
                                        likePosition = position
                                        viewModel.likePost(buildCommentIdParams(postCommentId))
                                    }
                                    R.id.rl_post_share -> {
                                        val confirmDialog = CommentShareDialog(view.context, postCommentId, postText)
                                        confirmDialog.show()
                                    }
                                    R.id.iv_delete_post -> {
                                        showConfirmDialog(1, postCommentId)
                                    }
                                    R.id.iv_comment_delete_post -> {
                                        showConfirmDialog(2, postCommentId)
                                    }
                                    R.id.rl_post_report -> {
                                        showConfirmDialog(3, postCommentId)
                                    }
                                    R.id.ll_post_comment -> {
                                        val intent = Intent(view.context, CommunityCommentActivity::class.java)
                                        intent.putExtra("type", 2)
                                        intent.putExtra("commentId", postCommentId)
                                        startActivityForResult(intent, 71)
                                    }
                                    R.id.iv_post1 -> {
                                        previewImages(view, images, 0)
                                    }
                                    R.id.iv_post2 -> {
                                        previewImages(view, images, 1)
                                    }
                                    R.id.iv_post3 -> {
                                        previewImages(view, images, 2)
                                    }
                                    R.id.iv_post4 -> {
                                        previewImages(view, images, 3)
                                    }
                                }
                            }
                        })
                        spl_refresh_post_detail.finishRefresh()
                    } else {
                        // An empty later page means the list is exhausted.
                        spl_refresh_post_detail.finishLoadMore(true)
                        spl_refresh_post_detail.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }
        // 点赞
        viewModel.getLikeLiveData().observe(this) {
            // A null result is treated as a network failure; islike holds the new state, 0 for
            // unliked and 1 for liked.
            if (it != null) {
                if (it.islike == 0) {
                    // 取消点赞
                    datas[likePosition].islike = 0
                    // This updates the row recorded in likePosition when like was tapped.
                    datas[likePosition].likeNum = datas[likePosition].likeNum - 1
                    adapter?.notifyItemChanged(likePosition)
                    Toast.makeText(this, "取消点赞成功", Toast.LENGTH_SHORT).show()
                } else if (it.islike == 1) {
                    // 点赞
                    datas[likePosition].islike = 1
                    // Example: likeNum 4 with islike 1 returned becomes 5, and only that row is
                    // redrawn.
                    datas[likePosition].likeNum = datas[likePosition].likeNum + 1
                    adapter?.notifyItemChanged(likePosition)
                    Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show()
            }
        }
        // 删除
        viewModel.getActionLiveData().observe(this) { result ->
            if (result.isSuccess) {
                dataChanged = true
                // Removes the row recorded by the click handler. For a post delete this is index
                // 0, after which the screen finishes anyway.
                datas.removeAt(selectedPosition)
                adapter?.notifyItemRemoved(selectedPosition)
                when {
                    // Redraws the neighbour that moved into an edge slot. Example: 5 rows and
                    // index 4 deleted leaves size 4, so selectedPosition == size and row 3 (the
                    // new last row) is redrawn. Deleting row 1 redraws the new row 1.
                    selectedPosition == 1 && datas.size >= 2 -> {
                        adapter?.notifyItemChanged(1)
                    }
                    selectedPosition == datas.size && datas.size >= 2 -> {
                        adapter?.notifyItemChanged(datas.size - 1)
                    }
                }
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                confirmDialog?.dismiss()
                // After the post itself is deleted there is nothing left to show, so the caller is
                // told to reload (97) and the screen closes.
                if (deleteType == 1) {
                    setResult(97)
                    finish()
                }
            } else {
                Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
        // 举报
        viewModel.getOperationLiveData().observe(this) { result ->
            if (result.isSuccess) {
                Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show()
                confirmDialog?.dismiss()
            } else {
                Toast.makeText(this, "举报失败", Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.getEmptyPageLiveData().observe(this) {
            // pageNum 1 means the failing request was a first-page load. Above it, only a
            // load-more in progress is rolled back: like, delete and report errors land here too.
            if (pageNum == 1) {
                if (spl_refresh_post_detail.isRefreshing)
                    spl_refresh_post_detail.finishRefresh()
            } else if (spl_refresh_post_detail.isLoading) {
                pageNum--
                spl_refresh_post_detail.finishLoadMore()
            }
            // Runs for every error, whatever the page state.
            dismissLoading()
            ToastUtils.showToast(this, it.errorStr)
        }
        // Starts the first load through the refresh listener set in initRefresh.
        spl_refresh_post_detail.autoRefresh()
    }

    /**
     * Wraps each image URL in a preview bean with an empty Rect; an empty list gives an empty
     * result.
     */
    private fun buildImageBeans(imagesList: List<String>): List<ImagePerViewBean> {
        val images = arrayListOf<ImagePerViewBean>()
        if (imagesList.isNotEmpty()) {
            imagesList.forEach {
                images.add(ImagePerViewBean(it).apply {
                    bounds = Rect()
                })
            }
        }
        return images
    }

    /**
     * Only the tapped thumbnail gets its real on-screen bounds before the previewer opens at that
     * index; the other beans keep the empty Rects from buildImageBeans.
     */
    private fun previewImages(view: View?, images: List<ImagePerViewBean>?, position: Int) {
        if (images != null) {
            // findViewById also matches the view itself, so the clicked thumbnail is found even
            // though it is the view passed in.
            if (view != null) {
                when (position) {
                    0 -> {
                        val imageView = view.findViewById<ImageView>(R.id.iv_post1)
                        val bounds = Rect()
                        imageView.getGlobalVisibleRect(bounds)
                        images[0].bounds = bounds
                    }
                    1 -> {
                        val imageView = view.findViewById<ImageView>(R.id.iv_post2)
                        val bounds = Rect()
                        imageView.getGlobalVisibleRect(bounds)
                        images[1].bounds = bounds
                    }
                    2 -> {
                        val imageView = view.findViewById<ImageView>(R.id.iv_post3)
                        val bounds = Rect()
                        imageView.getGlobalVisibleRect(bounds)
                        images[2].bounds = bounds
                    }
                    3 -> {
                        val imageView = view.findViewById<ImageView>(R.id.iv_post4)
                        val bounds = Rect()
                        imageView.getGlobalVisibleRect(bounds)
                        images[3].bounds = bounds
                    }
                }
            }
            // The previewer opens with a numeric page indicator, even when the view is null and no
            // bounds were measured.
            GPreviewBuilder
                .from(this)
                .setData(images)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
        }
    }

    /**
     * Request body for like, delete and report, each of which needs only the target row's
     * commentId.
     */
    private fun buildCommentIdParams(postCommentId: String): JSONObject {
        return JSONObject().apply {
            put("commentId", postCommentId)
        }
    }

    /**
     * Reads pageNum at call time, so the load-more listener increments it before building these
     * params.
     */
    private fun buildPageParams(): JSONObject {
        return JSONObject().apply {
            put("commentId", commentId)
            put("pageNum", pageNum)
        }
    }

    // 刷新
    private fun initRefresh() {
        // Resets paging and empties the list before the reload, so the observers rebuild datas
        // from scratch rather than appending to stale rows.
        spl_refresh_post_detail.setOnRefreshListener {
            pageNum = 1
            datas.clear()
            adapter?.notifyDataSetChanged()
            viewModel.loadPostDetail(commentId!!)
        }
    }

    // 设置选定条目位置
    private fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Types 1 and 2 confirm a delete and type 3 a report; any other type shows empty texts and the
     * confirm button sends nothing.
     */
    private fun showConfirmDialog(type: Int, id: String) {
        var title = ""
        var message = ""
        when (type) {
            1 -> {
                title = "删除"
                message = "您确定要删除您的帖子吗？"
            }
            2 -> {
                title = "删除"
                message = "您确定要删除您的评论吗？"
            }
            3 -> {
                title = "举报"
                message = "您确定要举报该帖吗？"
            }
        }
        // The dialog is kept in the confirmDialog field because the positive button does not
        // dismiss it. The delete and report observers dismiss it on success, so on failure it
        // stays open for a retry.
        confirmDialog = TitledConfirmDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定") { _, _ ->
                if (type == 1 || type == 2) {
                    // Stored for the delete observer, which decides from it whether to close the
                    // screen.
                    deleteType = type
                    viewModel.requestAction(buildCommentIdParams(id))
                } else if (type == 3) {
                    viewModel.requestOperation(buildCommentIdParams(id))
                }
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }.create()?.apply {
                // Not cancelable, so only the two buttons or a successful result can close it.
                setCancelable(false)
            }
        confirmDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, whatever the request code: 100 and 98 reload the whole
        // screen, and 99 only marks the data as changed for the caller.
        if (resultCode == 100) {
            spl_refresh_post_detail.autoRefresh()
        }
        // 刷新列表数据
        if (resultCode == 98) {
            spl_refresh_post_detail.autoRefresh()
        }
        // 标记数据已变更
        if (resultCode == 99) {
            dataChanged = true
        }
    }

    /**
     * Same exit path as the back button: report 97 if anything changed, then finish.
     */
    override fun onBackPressed() {
        if (dataChanged) {
            setResult(97)
        }
        finish()
    }

    override fun getPageName(): String {
        return "懒人社区帖子详情页"
    }
}
