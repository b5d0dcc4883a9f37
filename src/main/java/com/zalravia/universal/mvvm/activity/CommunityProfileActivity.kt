/*
 * Shows one community user's profile as a header row followed by that user's posts, paged in a
 * RecyclerView inside a SmartRefreshLayout. A pull-to-refresh, which is also fired once from
 * initData, resets paging, clears the list and asks the view model for the profile. A load-more
 * raises pageNum and requests the next page through buildProfileParams. Each view model reply
 * comes back through a LiveData observer that edits the shared posts list and notifies the
 * adapter. Like, delete and report requests work in two steps: a click records its target in
 * likeCommentId or position, and the reply handler later applies the change to that row.
 */
package com.zalravia.universal.mvvm.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.library_model.renrabex_entity.CommunityPostDatas
import com.zalravia.library_model.renrabex_entity.CommunityProfileInfo
import com.zalravia.library_model.renrabex_entity.PostLikeData
import com.zalravia.universal.R
import com.zalravia.universal.adapter.CommunityProfileAdapter
import com.zalravia.universal.mvvm.viewmodel.CommunityProfileVM
import unnamed.TitledConfirmDialog
import unnamed.UserSession
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.CommentShareDialog
import unnamed.showToast

class CommunityProfileActivity :
    CommonVMActivity<CommunityProfileVM>() { // 社区个人界面

    /**
     * Read from the intent. It is compared with the session user, sent with every page request and
     * force-unwrapped in onRefresh, so the extra is expected to be present.
     */
    private var userNo: String? = null
    /**
     * Passed on to the create-post screen only when it is non-empty.
     */
    private var source: String? = null
    private var postAdapter: CommunityProfileAdapter? = null
    /**
     * Set after a successful delete, or when a launched screen returns 99 or 97. Both back paths
     * then report result 98.
     */
    private var refreshNeeded = false

    /**
     * Adapter index of the last clicked row. onDeleteResult removes this index, so the list must
     * not shift between the click and the delete reply.
     */
    private var position: Int = 0
    /**
     * commentId of the last like request. onLikeResult finds the row by this id, not by index.
     */
    private var likeCommentId: String? = null

    override fun initData() {
        userNo = intent.getStringExtra("userNo")
        source = intent.getStringExtra("source")
        // The title shows only when the profile is the signed-in user's own. INVISIBLE keeps its
        // layout space.
        if (UserSession.getUserNo() == userNo) {
            findViewById<AppCompatTextView>(R.id.tv_community_profile_title).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_community_profile_title).visibility = View.INVISIBLE
        }
        viewModel.profileInfo.observe(this) { profileInfo ->
            onProfileInfo(profileInfo)
        }
        viewModel.profilePosts.observe(this) { communityPostDatas ->
            onPostsLoaded(communityPostDatas)
        }
        viewModel.profileLike.observe(this) { likeDatas ->
            onLikeResult(likeDatas)
        }
        viewModel.followResult.observe(this) { followDatas ->
            onDeleteResult(followDatas)
        }
        viewModel.operationResult.observe(this){ blockDatas ->
            onReportResult(blockDatas)
        }
        viewModel.getEmptyPageLiveData().observe(this) { emptyPage ->
            onPageError(emptyPage)
        }
        // Starts the first load through the refresh listener from setupRefresh, which resets to
        // page 1 and requests the profile.
        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).autoRefresh()
    }

    private fun onProfileInfo(bean: CommunityProfileInfo?) { // 加载个人信息
        bean?.let {
            // Builds a header row at index 0 from the profile's join time, portrait, nickname,
            // label and userNo, with the value 4 passed as is and every other field empty or zero.
            // No adapter notification is sent here, because the row is displayed through the
            // adapter that onPostsLoaded attaches over this same list.
            posts.add(0,
                CommunityPostBean(
                    ArrayList(),
                    "",
                    "",
                    0,
                    bean.joinTime,
                    bean.headPortrait,
                    0.0,
                    ArrayList(),
                    "",
                    0,
                    0,
                    bean.nickname,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    4,
                    0L,
                    "",
                    bean.userLable,
                    bean.userNo
                )
            )
        }
    }

    private fun onPostsLoaded(communityPostDatas: CommunityPostDatas) { // 加载帖子
        // Skips all view work once the activity is destroyed.
        if (!isActivityDestroyed()){
            findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh)?.let {
                if (communityPostDatas.list.isNotEmpty()) {
                    posts.addAll(communityPostDatas.list)
                    // The pageNum in the response, not the local counter, decides whether this is
                    // the first page.
                    if (communityPostDatas.pageNum == 1) {
                        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishRefresh()
                        // Load-more is enabled only after a non-empty first page, so paging cannot
                        // start on an empty profile.
                        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).setOnLoadMoreListener { refreshLayout ->
                            onLoadMore(
                                refreshLayout
                            )
                        }
                        findViewById<RecyclerView>(R.id.rv_profile_list).layoutManager =
                            LinearLayoutManager(this)
                        // The adapter wraps posts itself, so later list edits only need notify
                        // calls.
                        postAdapter = CommunityProfileAdapter(this, this, posts)
                        findViewById<RecyclerView>(R.id.rv_profile_list).adapter = postAdapter
                        postAdapter!!.setOnItemClickListener(object : CommunityProfileAdapter.OnItemClickListener{
                            override fun onItemClick(view: View, position: Int) {
                                setPosition(position)
                                // The clicked row's data is read by index from the live list at
                                // click time.
                                val commentId = getPosts()[position].commentId
                                val text = getPosts()[position].text
                                // Built on every click for all of the post's images, but used only
                                // by the image branches.
                                val imageBeans = buildImageBeans(getPosts()[position].imageList)
                                if (view.id ==  R.id.ll_post_like){ // 点赞
                                    likeCommentId = commentId
                                    viewModel.likePost(buildCommentParams(commentId))
                                } else if (view.id ==  R.id.rl_post_share){ // 分享
                                    CommentShareDialog(view.context, commentId, text).show()
                                } else if (view.id ==  R.id.iv_comment_delete_post){ // 删除
                                    // Both delete icons open the same dialog type 1 with this
                                    // post's commentId.
                                    showConfirmDialog(1, commentId)
                                } else if (view.id ==  R.id.iv_delete_post) { // 删除
                                    showConfirmDialog(1, commentId)
                                } else if (view.id ==  R.id.rl_post_report) { // 举报
                                    showConfirmDialog(2, commentId)
                                }  else if (view.id ==  R.id.ll_post_comment) { // 评论
                                    val intent = Intent(view.context, CommunityCommentActivity::class.java)
                                    intent.putExtra("type", 2)
                                    intent.putExtra("commentId", commentId)
                                    startActivity(intent)
                                } else if (view.id ==  R.id.iv_post1) {
                                    previewImage(view, imageBeans, 0)
                                } else if (view.id ==  R.id.iv_post2) {
                                    previewImage(view, imageBeans, 1)
                                } else if (view.id ==  R.id.iv_post3) {
                                    previewImage(view, imageBeans, 2)
                                } else if (view.id ==  R.id.iv_post4) {
                                    previewImage(view, imageBeans, 3)
                                }
                            }
                        })
                        findViewById<RecyclerView>(R.id.rv_profile_list).scrollToPosition(0)
                    } else {
                        // The last page also disables further load-more.
                        if (communityPostDatas.pageNum == communityPostDatas.pages) findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishLoadMoreWithNoMoreData()
                        // New rows sit at the end of the list. Example: a header plus 10 posts
                        // makes 11 rows; adding 10 more gives size 21, so the range starts at 21 -
                        // 10 = 11 with a count of 10.
                        postAdapter?.notifyItemRangeInserted(posts.size - communityPostDatas.list.size, communityPostDatas.list.size)
                        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishLoadMore(true)
                    }
                } else { // 社区数据为空
                    if (communityPostDatas.pageNum == 1){
                        // An empty first page still attaches the adapter when the header row
                        // exists, so the profile shows without posts.
                        if(posts.isNotEmpty()){
                            findViewById<RecyclerView>(R.id.rv_profile_list).layoutManager =
                                LinearLayoutManager(this)
                            postAdapter = CommunityProfileAdapter(this, this, posts)
                            findViewById<RecyclerView>(R.id.rv_profile_list).adapter = postAdapter
                            findViewById<RecyclerView>(R.id.rv_profile_list).scrollToPosition(0)
                        }
                        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishRefresh()
                    } else {
                        // An empty later page ends loading and marks the list as complete.
                        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishLoadMore(true)
                        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }
    }

    private fun onLikeResult(likeDatas: PostLikeData?) { // 获取点赞信息
        if (likeDatas != null) {
            // Looks the row up by commentId, so the right row is updated even if the list moved
            // since the click.
            val position = posts.indexOfFirst { it.commentId == likeCommentId }
            if (position < 0) return
            // An islike value other than 0 or 1 leaves the row unchanged and shows no toast.
            if (likeDatas.islike == 0) { // 取消点赞成功
                // position is the current row of the post whose like was sent. The like result
                // is applied to that row.
                posts[position].islike = 0
                posts[position].likeNum -= 1
                postAdapter?.notifyItemChanged(position)
                Toast.makeText(this, "取消点赞成功", Toast.LENGTH_SHORT).show()
            } else if (likeDatas.islike == 1) { // 点赞成功
                posts[position].islike = 1
                posts[position].likeNum += 1
                postAdapter?.notifyItemChanged(position)
                Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show()
            }
        } else {
            // A null result is treated as a network failure.
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onDeleteResult(deleteDatas: CommonResponse<String>) { // 删除帖子
        if (deleteDatas.isSuccess) {
            refreshNeeded = true
            // Removes the row recorded by setPosition. The header is part of posts, so adapter
            // positions and list indexes are the same.
            posts.removeAt(position)
            postAdapter?.notifyItemRemoved(position)
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
            // The confirm dialog is closed only on success. On failure it stays open so the user
            // can retry.
            dialog?.dismiss()
        } else {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onReportResult(reportDatas: CommonResponse<String>) {
        if (reportDatas.isSuccess) {
            Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show()
            dialog?.dismiss()
        } else {
            Toast.makeText(this, "举报失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onPageError(emptyPage: EmptyPageBean) { // 错误消息
        // A first-page error only stops the refresh spinner.
        if (pageNum == 1){
            if (findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).isRefreshing){
                findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishRefresh()
            }
        } else {
            if (findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).isLoading) {
                // Undoes the increment from onLoadMore so a retry asks for the same page. Example:
                // pageNum 3 fails and drops back to 2, and the next load-more requests 3 again.
                pageNum--
                findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).finishLoadMore()
            }
        }
        dismissLoading()
        showToast(emptyPage.errorStr)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) { // 加载更多
        // Incremented before the request because buildProfileParams reads pageNum.
        pageNum++
        viewModel.loadPosts(buildProfileParams())
    }

    private fun onRefresh(refreshLayout: RefreshLayout) { // 下拉刷新
        pageNum = 1
        // Clearing also drops the header row. It is rebuilt when the profile reply arrives.
        posts.clear()
        postAdapter?.notifyDataSetChanged()
        viewModel.loadProfile(userNo!!)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Behaves the same as onBackPressed.
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { v -> this.onBackClick(v) }
        findViewById<RelativeLayout>(R.id.rl_profile_create_post).setOnClickListener { v ->
            onCreatePostClick(
                v
            )
        }
        // The refresh listener must be in place before autoRefresh in initData can load anything.
        setupRefresh()
    }

    private fun onBackClick(v: View?) { // 设置返回
        if (refreshNeeded) {
            // Result 98 is sent only when something changed.
            setResult(98)
        }
        finish()
    }

    private fun onCreatePostClick(v: View?) { // 设置点击创建帖子
        val intent = Intent(this, CommunityCommentActivity::class.java)
        // Type 1 opens the comment screen for a new post. Post comments use type 2 with a
        // commentId.
        intent.putExtra("type", 1)
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("source", source)
        }
        // Started for a result, unlike the comment screen, which uses startActivity.
        startActivityForResult(intent, 77)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked. A result of 99 or 97 marks the page changed and reloads it
        // from page 1.
        if (resultCode == 99) {
            refreshNeeded = true
            findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).autoRefresh()
        }
        if (resultCode == 97) {
            refreshNeeded = true
            findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).autoRefresh()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_profile
    }

    override fun getPageName(): String {
        return "懒人社区个人详情页面"
    }

    /**
     * Same result logic as the in-page back button.
     */
    override fun onBackPressed() {
        if (refreshNeeded) {
            setResult(98)
        }
        finish()
    }

    /**
     * The adapter's backing list: the header at index 0, then posts in load order. It is cleared
     * on every refresh.
     */
    private val posts = ArrayList<CommunityPostBean>()
    /**
     * The 1-based page last requested. onLoadMore raises it, onPageError rolls it back and
     * onRefresh resets it.
     */
    private var pageNum = 1
    // 获取帖子列表
    fun getPosts(): ArrayList<CommunityPostBean> {
        // Returns the live list itself, so the click handler sees current rows.
        return posts
    }

    // 设置位置
    fun setPosition(data: Int){
        position = data
    }

    // 请求参数
    fun buildProfileParams(): JSONObject {
        // The request body for loadPosts, carrying the page number and the profile's userNo.
        val params = JSONObject()
        params["pageNum"] = pageNum // 页码
        params["userNo"] = userNo // 用户userNo
        return params
    }

    fun buildCommentParams(commentId: String?): JSONObject{
        val params = JSONObject()
        params["commentId"] = commentId
        return params
    }

    private var dialog: TitledConfirmDialog? = null

    /**
     * data 1 asks to delete and data 2 to report. Any other value gives an empty title and message
     * and a confirm button that does nothing.
     */
    fun showConfirmDialog(data: Int, commentId: String){
        var title = ""
        var message = ""
        if (data == 1){
            title = "删除"
            message = "您确定要删除该帖吗？"
        }else if (data == 2){
            title = "举报"
            message = "您确定要举报该帖吗？"
        }
        // Kept in a field so onDeleteResult and onReportResult can dismiss it. The confirm handler
        // itself does not dismiss it.
        dialog = TitledConfirmDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定"
            ) { dialog: DialogInterface, which: Int ->
                if (data == 1){
                    // A delete request goes through followUser, and its reply arrives on
                    // followResult in onDeleteResult. A report goes through blockUser and is
                    // answered on operationResult in onReportResult.
                    viewModel.followUser(buildCommentParams(commentId))
                }else if (data == 2){
                    viewModel.blockUser(buildCommentParams(commentId))
                }
            }
            .setNegativeButton("取消"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            .create()
        // Not cancelable, so only the two buttons or a successful reply close it.
        dialog?.setCancelable(false)
        dialog?.show()
    }

    fun setupRefresh() { // 初始化刷新状态
        findViewById<SmartRefreshLayout>(R.id.spl_profile_refresh).setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
    }

    fun buildImageBeans(mImgUrls1: List<String>): List<ImagePerViewBean>{
        val beans: MutableList<ImagePerViewBean> = ArrayList()
        // Each URL gets one bean with an empty Rect. previewImage fills in only the tapped image's
        // bounds.
        if (mImgUrls1.isNotEmpty()) for (url in mImgUrls1) {
            val bean = ImagePerViewBean(url)
            bean.bounds = Rect()
            beans.add(bean)
        }
        return beans
    }

    fun previewImage(view: View?, beans: List<ImagePerViewBean>, index: Int) {
        if (view != null) {
            when (index) {
                0 -> {
                    val imageContent1 =
                        view.findViewById<View>(R.id.iv_post1) as ImageView
                    val bounds1 = Rect()
                    imageContent1.getGlobalVisibleRect(bounds1)
                    beans[0].bounds = bounds1
                }
                1 -> {
                    val imageContent2 =
                        view.findViewById<View>(R.id.iv_post2) as ImageView
                    val bounds2 = Rect()
                    imageContent2.getGlobalVisibleRect(bounds2)
                    beans[1].bounds = bounds2
                }
                2 -> {
                    val imageContent3 =
                        view.findViewById<View>(R.id.iv_post3) as ImageView
                    val bounds3 = Rect()
                    imageContent3.getGlobalVisibleRect(bounds3)
                    beans[2].bounds = bounds3
                }
                3 -> {
                    val imageContent4 =
                        view.findViewById<View>(R.id.iv_post4) as ImageView
                    val bounds4 = Rect()
                    imageContent4.getGlobalVisibleRect(bounds4)
                    beans[3].bounds = bounds4
                }
            }
        }
        // Runs even when view is null, in which case every bean keeps its empty Rect. The preview
        // opens at index with a numeric indicator.
        com.previewlibrary.GPreviewBuilder.from(this)
            .setData(beans)
            .setCurrentIndex(index)
            .setSingleFling(true)
            .setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Number)
            .start()
    }
}
