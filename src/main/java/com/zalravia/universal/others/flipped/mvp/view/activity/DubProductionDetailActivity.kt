/*
 * Shows one dubbing work: it plays the work's video, shows its details, tags and counts, and pages
 * through its comments in a swipe-enabled list. The work number comes from the launching intent.
 * It is used to build every JSON request sent to the presenter. The presenter answers through the
 * ProductionView callbacks: showDetail, showComments, the delete, collect and like results, and
 * onError. These update the shared detailDatas, pageNum, commentPosition and commentCount fields
 * and then redraw the views. Collect, like, comment and download first check that the user is
 * logged in. Download also needs VIP status and media permission.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.bean.db.ProductionDatailTab
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.dub.DubbingActivity
import com.zalravia.universal.others.flipped.adapter.ProductionRcvAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.MaterialClassify
import com.zalravia.universal.others.flipped.bean.ProductionCommentBean
import com.zalravia.universal.others.flipped.bean.ProductionCommentDatas
import com.zalravia.universal.others.flipped.bean.ProductionDetailDatas
import com.zalravia.universal.view.CommentDialog
import java.io.File
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_production.*
import org.litepal.LitePal
import org.xutils.common.Callback
import unnamed.ApiConfig
import unnamed.ClickUtils
import unnamed.TitledConfirmDialog
import unnamed.ApiServiceProvider
import unnamed.ShareUtil
import unnamed.GlideUtils
import unnamed.StatusBarUtil
import unnamed.formatCount
import unnamed.DimenUtil
import unnamed.ProductionModel
import unnamed.ProductionModelImpl
import unnamed.IntentExtras
import unnamed.PermissionUtils
import unnamed.ProductionPresenter
import unnamed.ProductionView
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.UserSession
import unnamed.WorkDownloader
import unnamed.setLightMode
import unnamed.showConfirmDialog
import unnamed.toast

/**
 * Reached through the router path shown here. The class acts as the MVP view for its own
 * presenter, handles clicks for every bound view and also serves as the swipe-refresh listener.
 */
@Route(path = "/go/dubWork")
class DubProductionDetailActivity : BaseMvpActivity<ProductionModel,ProductionView, ProductionPresenter>(), ProductionView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The presenter talks back to this activity, so the activity itself is returned as the view.
     */
    override fun createView(): ProductionView = this

    //用于获取视频所需 - 作品号
    private var workNo = ""

    //材料号
    private var materialNo = ""

    //评论列表页码
    private var pageNum = 1

    //作品详情的实体
    private var detailDatas: ProductionDetailDatas? = null

    //作品评论列表Rcv的Adapter
    private var adapter: ProductionRcvAdapter? = null

    //作品评论列表集合
    private var comments: ArrayList<ProductionCommentBean>? = null

    //不同状态的EmptyView
    private var emptyView: QMUIEmptyViewCustom? = null

    //分享Sheet
    private var shareSheet: QMUIBottomSheet? = null

    //点击删除时在列表中的位置
    private var commentPosition = 0

    // **************************************************** 点赞 *******************************************************

    fun updateLikeState() {
        // The count is written first. When the work is not liked and the count is 0, the text is
        // then swapped for the label. For example, likeFlag 0 with workLikeCount 0 shows the
        // label, while likeFlag 0 with count 3 shows "3".
        tv_like?.text = detailDatas?.workLikeCount.toString()
        //已赞
        if (detailDatas != null && detailDatas?.likeFlag != null && detailDatas?.likeFlag == 1) {
            tv_like?.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_thump_up_yellow), null, null)
        } else {//未赞
            tv_like?.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_white_thumb_up), null, null)
            if (detailDatas?.workLikeCount ?: 0 == 0) tv_like?.setText("点赞")
        }
    }

    // **************************************************** 收藏 *******************************************************

    fun updateCollectState() {
        // Works the same way as updateLikeState, but reads the collect count and collectFlag. With
        // collectFlag 0 and a count of 0, the label replaces the number.
        tv_collect?.text = detailDatas?.workCollectCount.toString()
        //已收藏
        if (detailDatas != null && detailDatas?.collectFlag != null && detailDatas?.collectFlag == 1) {
            tv_collect?.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_dub_work_collect_success), null, null)
        } else {//未收藏
            tv_collect?.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_white_dub_collect), null, null)
            if (detailDatas?.workCollectCount ?: 0 == 0) tv_collect?.setText("收藏")
        }
    }

    //按收藏状态更新本地保存的作品
    fun saveCollectState(isCollected: Boolean) {
        // Any stored row for this user and work is deleted first, so a collected work ends up with
        // exactly one fresh row and an uncollected one with none.
        LitePal.deleteAll(ProductionDatailTab::class.java, "userNo = ? and workNo= ?", UserSession.userNo, workNo)
        if (isCollected) {
            // The detail is copied into the table entity with a round trip through fastjson, so
            // only fields whose names match are carried over. The user number is then set, because
            // the delete query above filters on it.
            val tab = JSON.parseObject(JSON.toJSONString(detailDatas), ProductionDatailTab::class.java)
            tab.userNo = UserSession.userNo
            tab.save()
        }
    }

    // *************************************************** 加载数据 *****************************************************

    //加载作品详情及视频
    override fun initData() {
        // Without a work number no request is made, and the empty view shows the not-found message
        // through onError.
        if (TextUtils.isEmpty(workNo)) {//作品号为空
            onError(QMUIEmptyViewCustom.TYPE_EMPTY, "作品不存在")
        } else {//作品号不为空
            // The result comes back through showDetail or onError.
            presenter?.loadProductionDetail(buildWorkNoParams())
        }
    }

    /**
     * 播放网络视频
     *
     * @param url_video 视频路径
     * @param imageUrl 封面图路径
     */
    fun playVideo(url_video: String, imageUrl: String) {
        // The data source is built with looping off and the first URL index selected.
        val dataSource = JZDataSource(url_video, "")
        dataSource.looping = false
        dataSource.currentUrlIndex = 0
        dataSource.headerMap.put("key", "value")
        // SAVE_PROGRESS is a static flag on Jzvd, so setting it here stops resume-from-progress
        // for every player in the app, not just this one.
        Jzvd.SAVE_PROGRESS = false
        myJzvdStd.bottomProgressBar.visibility = View.GONE
        myJzvdStd.fullscreenButton.visibility = View.GONE
        // The player is set up, the cover is loaded into the poster view, and the start button is
        // clicked in code so playback begins without a tap.
        myJzvdStd.setUp(dataSource, 0)
        Glide.with(this@DubProductionDetailActivity).load(imageUrl).into(myJzvdStd.posterImageView)
        myJzvdStd.startButton.performClick()
    }

    //显示评论弹窗
    fun showCommentDialog() {
        // The dialog starts with the text currently in tv_pinglun. Each edit is written back to
        // that view, so a draft survives when the dialog is closed and reopened.
        CommentDialog.Builder(this).setContent(tv_pinglun?.text.toString()).applyDefaultStyle().setCancelable(true).setListener(object : CommentDialog.Listener {
            override fun onCommentChanged(content: String) {
                tv_pinglun?.text = content
            }

            override fun onCommentSubmit(dialog: CommentDialog?, content: String) {
                // The text is copied into tv_pinglun before the request because buildCommentParams
                // reads the content from that view.
                tv_pinglun?.text = content
                if (dialog != null && dialog.isShowing) dialog.dismiss()
                presenter?.requestComment(buildCommentParams())
            }
        }).show()
    }

    // ***************************************************** 评论 *******************************************************

    fun buildCommentParams(): JSONObject {
        // Builds the body for posting a comment: the work number plus the current text of
        // tv_pinglun.
        return JSONObject().apply {
            put("workNo", workNo)//作品号
            put("content", tv_pinglun?.text.toString())//评论内容
        }
    }

    // ***************************************************** 初始化 *****************************************************

    override fun getPageTitle(): String {
        return "配音-作品详情"
    }

    override fun createModel(): ProductionModel {
        return ProductionModelImpl()
    }

    override fun createPresenter(): ProductionPresenter {
        return ProductionPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets up the dark player screen: light status-bar mode off, the back arrow hidden, a dark
        // navigation bar, and the status bar set up by the shared helper.
        setLightMode(false)
        iv_back.visibility = View.GONE
        window.navigationBarColor = Color.parseColor("#" + "2d2d2d")
        StatusBarUtil.initStatusBar(this)
        tv_head_user?.setOnClickListener(this)
        tv_collect?.setOnClickListener(this)
        tv_like?.setOnClickListener(this)
        tv_dub_work_share?.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        ll_pinglun?.setOnClickListener(this)
        btn_start_dub.setOnClickListener(this)
        iv_headview?.setOnClickListener(this)
        ll_other_dub?.setOnClickListener(this)
        tv_dub_work_download?.setOnClickListener(this)
        // workNo is read from the launch intent here. initData, onRefresh, the retry action and
        // every params builder depend on it.
        workNo = IntentExtras.getStringExtra(intent, IntentExtras.getWorkNoKey())
        initRecyclerView()
        initRefreshLayout()
    }

    fun initRefreshLayout() {
        // A pull on the refresh layout calls onRefresh on this activity.
        spl_refresh.setOnRefreshListener(this)
        spl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
    }

    fun initTags(labelList: List<MaterialClassify>) {
        // With an empty list the tag layout keeps whatever adapter it had before. Each tag is
        // inflated from its own layout and shows the classify name, or an empty string when the
        // item is null.
        if (!labelList.isEmpty()) {
            tag_dub_work.adapter = object : TagAdapter<MaterialClassify>(labelList) {
                override fun getView(parent: FlowLayout, position: Int, item: MaterialClassify?): View {
                    val textView = LayoutInflater.from(parent.context).inflate(R.layout.layout_dub_detail_tag, parent, false) as AppCompatTextView
                    textView.text = item?.classifyName ?: ""
                    return textView
                }
            }
        }
    }


    // *********************************************** 创建数据的实体装配成JSON ************************************************

    fun buildWorkNoParams(): JSONObject {
        // Body for detail requests, holding only the work number.
        return JSONObject().apply {
            put("workNo", workNo)
        }
    }

    //点赞、收藏所需参数
    fun buildWorkOperateParams(): JSONObject {
        // Body for like, unlike and collect requests. Cancelling a collect uses the array form
        // from buildWorkNosParams instead.
        return JSONObject().apply {
            put("workNo", workNo)
        }
    }

    /**
     * pageNum is read when the request is built. showComments increments it after each page, so
     * successive load-more calls ask for the next page.
     */
    fun buildCommentPageParams(): JSONObject {
        return JSONObject().apply {
            put("workNo", workNo)//作品号
            put("pageNum", pageNum)//当前页
        }
    }

    // *********************************************** 初始化Recycler ************************************************

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        // comments is the list handed to the adapter. Later page results are added through the
        // adapter's addData and replaceData.
        comments = ArrayList()
        rcv_paihang.layoutManager = manager
        adapter = ProductionRcvAdapter(R.layout.act_production_rcv_item, comments!!)

        //侧滑菜单
        rcv_paihang.setSwipeMenuCreator { _, rightMenu, position ->
            try {
                // The creator runs for each row. The delete item is added only when the row's
                // comment belongs to the logged-in user. Any exception while building it leaves
                // the row without a menu.
                if (adapter?.data != null && (adapter?.data?.size ?: 0) > 0) {
                    val userNo = UserSession.userNo
                    //只有当前用户自己的评论才显示删除菜单
                    if (userNo == adapter?.data!![position].userNo) {
                        val deleteItem = SwipeMenuItem(this).apply {
                            // The item fills the row height.
                            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            setBackground(R.color.app_color_theme_Red)//设置背景
                            setWidth(250)//设置宽度
                            setTextColorResource(R.color.base_text_color_white)//字体颜色
                            setText("删除")
                            setTextSize(15)//字体大小
                        }
                        rightMenu.addMenuItem(deleteItem)
                    }
                }
            } catch (e: Exception) {
            }
        }

        // Tapping the swipe delete item closes the menu and stores the row index in
        // commentPosition. It then asks the presenter to delete that comment by its number, or by
        // an empty string when the row has none.
        rcv_paihang.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction
            val menuPosition = menuBridge.position
            val bean = adapter?.data?.get(adapterPosition)

            // showDeleteCommentResult removes the row at this stored index, so it has to be set
            // before the request goes out.
            commentPosition = adapterPosition

            presenter?.requestDeleteComment(buildDeleteCommentParams(bean?.commentNo ?: ""))
        }

        adapter?.setOnItemClickListener { _, _, _ ->
        }

        //评论列表条目各View的点击监听
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_headview) {//头像
                val datas = adapter?.data
                // A tap on a comment's avatar opens that commenter's works list, passing their
                // user number.
                openActivity(DubUserProductionActivity::class.java, bundleOf(IntentExtras.getUserNoKey() to datas!![position].userNo))
            } else if (view.id == R.id.tv_delete) {//删除评论
                // The in-row delete button asks for confirmation first. It then follows the same
                // steps as the swipe menu: record the position, then request the delete.
                TitledConfirmDialog.Builder(this).setTitle("提示")
                        .setTitleColor(ContextCompat.getColor(this, R.color.base_text_color_black_111))
                        .setMessage("确定删除该评论？")
                        .setPositiveButton("确定") { dialog, _ ->
                            dialog.dismiss()
                            val bean = adapter?.data?.get(position)
                            setCommentPosition(position)
                            presenter?.requestDeleteComment(buildDeleteCommentParams(bean?.commentNo ?: ""))
                        }
                        .setNegativeButton("  取消  ") { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
            }
        }
        // Binding to the RecyclerView comes before the load-more and empty-view setup that follow.
        adapter?.bindToRecyclerView(rcv_paihang)
        adapter?.disableLoadMoreIfNotFullPage()

        // The custom empty view is attached to the adapter. It is later reused for the "no
        // comments" state and for error messages with a retry action.
        emptyView = QMUIEmptyViewCustom(this)
        adapter?.emptyView = emptyView
        emptyView?.setType(1)
        emptyView?.setContentPadding(DimenUtil.dp2px(50))
        adapter?.setEnableLoadMore(true)

        // Load-more requests the page held in pageNum at that moment.
        adapter?.setOnLoadMoreListener({ presenter.loadProductionComments(buildCommentPageParams()) }, rcv_paihang)
    }

    // ************************************************* 分享到 *****************************************************

    fun showShareSheet() {
        // The sheet is built once, on first use, and then shown again on later taps. The integer
        // passed with each item becomes the item view's tag, which the click handler switches on.
        if (shareSheet == null) {
            shareSheet = QMUIBottomSheet.BottomGridSheetBuilder(this)
                    .addItem(R.drawable.svg_share_production_circle_on, "朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .addItem(R.drawable.svg_share_production_wx_on, "微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .addItem(R.drawable.svg_share_production_qq_on, "QQ", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .setTitle("分享至").setAddCancelBtn(true)
                    .setOnSheetItemClickListener { dialog, itemView ->
                        dialog.dismiss()
                        val tag = itemView.tag as Int
                        // The share link, the title with the material name, and the cover picture
                        // all come from detailDatas as it is at click time. Empty strings are used
                        // when fields are missing.
                        val dubWorkNoDetail = detailDatas?.workNo ?: ""
                        val workUrl = ApiServiceProvider.peiyinShareUrl(dubWorkNoDetail)
                        val title = "发现一段好玩的配音《" + detailDatas?.materialTitle + "》，快来围观！！！"
                        val coverPic = detailDatas?.materialCoverPic ?: ""
                        val params = ShareParams(title, "", workUrl, url_img = coverPic)
                        // Tag 0 shares to a WeChat chat and tag 1 to the WeChat timeline, each
                        // only if the WeChat app is installed. Tag 2 shares to QQ.
                        when (tag) {
                            0 -> {//微信好友
                                if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                                    toast("没有安装微信")
                                } else {
                                    WechatUtil.shareWebToSession(params)
                                }
                            }
                            1 -> {//朋友圈
                                if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                                    toast("没有安装微信")
                                } else {
                                    WechatUtil.shareWebToTimeline(params)
                                }
                            }
                            2 -> ShareUtil.shareToQq(this, title, "", workUrl, coverPic, "", null)//分享QQ
                        }
                    }.build()
            shareSheet?.show()
        } else {
            shareSheet?.show()
        }
    }

    // ******************************************** 以下是一些数据的获取 **************************************************

    /**
     * 获取作品详情
     *
     * @return
     */
    fun getDetailDatas(): ProductionDetailDatas? {
        return detailDatas
    }

    /**
     * 获取材料号
     *
     * @return String
     */
    fun getMaterialNoValue(): String {
        return materialNo
    }

    /**
     * 获取作品展示Adapter
     *
     * @return
     */
    fun getAdapter(): ProductionRcvAdapter? {
        return adapter
    }

    /**
     * Called by the in-row delete confirmation so that showDeleteCommentResult removes the correct
     * row.
     */
    fun setCommentPosition(position: Int) {
        commentPosition = position
    }

    // ************************************** 作品详情（包括视频地址结束时间） ***********************************************

    override fun showDetail(data: ProductionDetailDatas) {
        // materialNo feeds the start-dub button. The comment list restarts at page 1 each time the
        // detail loads, which includes every refresh.
        materialNo = data.materialNo ?: ""
        pageNum = 1
        presenter?.loadProductionComments(buildCommentPageParams())
        detailDatas = data
        // Lets the adapter's empty view show together with a header, but not with a footer.
        adapter?.setHeaderFooterEmpty(true, false)
        //视频数据绑定
        bindDetail(data)
    }

    @SuppressLint("SetTextI18n")
    fun bindDetail(datas: ProductionDetailDatas) {
        // Missing URL, cover, level and tag data fall back to empty values, level 0, or no tag
        // update.
        val videoUrl = datas.workPlayVideoUrl ?: ""
        playVideo(videoUrl, datas.materialCoverPic ?: "")
        datas.materialClassifyList?.let { initTags(it) }
        // The title is shown as the material title, a dash, then the source in book-title marks.
        tv_title?.text = datas.materialTitle + " ——《" + datas.materialSource + "》"
        tv_nandu.text = DubLevelType.getDubLevelTypeDesc(datas.materialLevel ?: 0).toString()
        updateCollectState()
        updateLikeState()
        GlideUtils.loadImage(this, datas.headPortrait, iv_headview)
        tv_username?.text = datas.nickname
        // The time line is the formatted creation time, a space, then the formatted play count
        // followed by the plays label.
        tv_time?.text = TimeFormatter.format(datas.createTime) + " " + datas.workPlayCount?.formatCount() + "次播放"
        // The empty state is set up front, so it is what appears if no comments arrive.
        emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
    }

    // *********************************** 评论列表 ***********************************

    override fun showComments(datas: ProductionCommentDatas) {
        // Clears the load-more spinner before anything else so that later requests can start.
        adapter?.loadMoreComplete()
        // commentCount holds the server total. showDeleteCommentResult decrements it so the header
        // stays correct without a reload.
        commentCount = datas.total?.toInt() ?: 0
        tv_pinglun_num?.text = "评论($commentCount)"
        // The page is used only if it has rows and the local pageNum is no greater than the total
        // page count, which defaults to 1. A response for page 1 replaces the list, and any other
        // page, or a missing pageNum, is appended.
        if (datas.list != null && datas.list!!.size > 0 && pageNum <= (datas.pages?.toInt() ?: 1/*总页数*/)) {
            if (datas.pageNum == null || datas.pageNum!!.toInt()/*当前页*/ != 1) {
                adapter?.addData(datas.list!!)
            } else {//第一页
                adapter?.replaceData(datas.list!!)
            }
        }
        // Stops load-more once the response's current page reaches the total. For example, with
        // pages=3, responses for pages 1 and 2 leave it active and page 3 ends it. Missing values
        // count as 1, so a response with neither field ends it at once.
        if (datas.pageNum?.toInt() ?: 1/*当前页*/ >= (datas.pages?.toInt() ?: 1/*总页数*/)) {
            adapter?.loadMoreEnd()
        }
        if (adapter?.data != null && adapter?.data?.size == 0) {
            emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
        }
        // The counter moves forward after every response, even one that added no rows.
        ++pageNum
    }

    //评论发表后刷新评论列表
    override fun showCommentResult(success: Boolean) {
        // Whatever the success value, the list reloads from page 1 and the comment draft is
        // cleared.
        pageNum = 1
        presenter?.loadProductionComments(buildCommentPageParams())
        tv_pinglun?.text = ""
    }

    override fun onError(type: Int, message: String?) {
        // Marks any load-more in progress as failed. The empty view then shows the message along
        // with a retry action that requests the whole detail again.
        adapter?.loadMoreFail()
        if (emptyView != null) {
            emptyView!!.showEmptyWithActionAndText(type, message, View.OnClickListener { presenter?.loadProductionDetail(buildWorkNoParams()) })
        }
    }


    /**
     * Body for the delete request, keyed by the comment number.
     */
    fun buildDeleteCommentParams(commentNo: String) = JSONObject().apply {
        put("commentNo", commentNo)
    }

    // ******************************* Presenter请求结果处理 ******************************

    override fun showDeleteCommentResult(success: Boolean) {
        // Only a successful delete removes the row recorded in commentPosition and lowers the
        // count.
        if (success) {
            adapter?.remove(commentPosition)
            commentCount--
            tv_pinglun_num?.text = "评论($commentCount)"
        }
    }

    override fun requestCollectSuccess(isCollected: Boolean) {
        if (isCollected) {//已收藏
            // Liking or collecting adds one to the count. Undoing only subtracts when the count is
            // above 0, so the shown number never goes below zero. For example, a count of 0 stays
            // 0.
            detailDatas?.workCollectCount = detailDatas?.workCollectCount?.plus(1)
            detailDatas?.collectFlag = 1
        } else {//未收藏
            detailDatas?.collectFlag = 0
            if (detailDatas?.workCollectCount ?: 0 > 0) {
                detailDatas?.workCollectCount = detailDatas?.workCollectCount?.minus(1)
            }
        }
        // The local copy is saved and the views redrawn after the flag and count change, so both
        // show the new state.
        saveCollectState(isCollected)
        updateCollectState()
    }

    override fun requestLikeSuccess(isLiked: Boolean) {
        // The default ProductionView handler runs before the local count and flag are updated.
        super<ProductionView>.requestLikeSuccess(isLiked)
        if (isLiked) {//已赞
            detailDatas?.workLikeCount = detailDatas?.workLikeCount?.plus(1)
            detailDatas?.likeFlag = 1
        } else {//未赞
            detailDatas?.likeFlag = 0
            if (detailDatas?.workLikeCount ?: 0 > 0) {
                detailDatas?.workLikeCount = detailDatas?.workLikeCount?.minus(1)
            }
        }
        updateLikeState()
    }

    /**
     * Set from the server total in showComments and decremented after each successful delete.
     */
    private var commentCount = 0

    fun scanMediaFile(file: File?) {
        // The file is scanned into the media store. Once the scan completes, a media-scanner
        // broadcast for the returned URI is sent as well. Both steps are there so the download
        // appears in the gallery.
        MediaScannerConnection.scanFile(this, arrayOf(file?.absolutePath), null) { path, uri -> run {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.setData(uri)
            sendBroadcast(mediaScanIntent)
        } }
    }

    //作品下载回调
    private class DownloadCallback(private val activity: DubProductionDetailActivity) : Callback.ProgressCallback<File> {

        override fun onWaiting() {
        }

        override fun onStarted() {
            activity.showLoading(false, "下载中")
        }

        override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
        }

        override fun onSuccess(result: File?) {
            activity.dismissLoading()
            activity.scanMediaFile(result)
            activity.showConfirmDialog(false, "下载成功", "该作品已下载到本地相册", "去查看", { _, _ ->
                activity.intent = Intent(Intent.ACTION_VIEW)
                activity.intent.type = "vnd.android.cursor.dir/video"
                activity.startActivity(activity.intent)
            })
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            activity.dismissLoading()
            activity.toast("下载失败")
        }

        override fun onCancelled(cex: Callback.CancelledException?) {
            activity.dismissLoading()
            activity.toast("下载失败")
        }

        override fun onFinished() {
        }
    }

    override fun onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onRefresh() {
        // The spinner is stopped at once. The detail reload then resets the comment paging through
        // showDetail.
        spl_refresh.isRefreshing = false
        presenter?.loadProductionDetail(buildWorkNoParams())
    }

    override fun onClick(v: View) {
        // Repeat taps on the same view within the debounce window are ignored.
        if (ClickUtils.isFastClick(v)) return
        when (v.id) {
            /**
             * 发表评论
             */
            R.id.ll_pinglun ->
                //非游客
                if (UserSession.isLogin) {
                    showCommentDialog()
                } else {
                    mStartActivity(RenrabexLoginActivity::class.java)
                }
            /**
             * 返回
             */
            R.id.iv_back ->
                finish()
            /**
             * 点赞
             */
            R.id.tv_like ->
                if (UserSession.isLogin) {
                    // The like button toggles. A like flag of 1 sends an unlike request, and any
                    // other value sends a like request.
                    if (detailDatas?.likeFlag == 1) {//已赞
                        presenter?.requestLikeCancel(buildWorkOperateParams())
                    } else {//未赞
                        presenter?.requestLike(buildWorkOperateParams())
                    }
                } else {
                    mStartActivity(RenrabexLoginActivity::class.java)
                }
            /**
             * 下载
             */
            R.id.tv_dub_work_download ->
                if (UserSession.isLogin) {
                    // Downloading needs user data and VIP status. It then asks for the media
                    // permissions before calling the downloader. Result codes -3, -2 and -1 each
                    // show their own message, and other codes show nothing. Users without VIP
                    // status get a dialog that links to the VIP payment page.
                    if (UserSession.currentUserData() != null && UserSession.isVipFlag(true)) {
                        PermissionUtils.requestPermissions(this, {
                            val code = WorkDownloader.getInstance().download(this, detailDatas, DownloadCallback(this))
                            when (code) {
                                -3 -> toast("不存在的节目")
                                -2 -> toast("请检查权限")
                                -1 -> toast("无法获取节目的地址")
                            }
                        }, { msg -> toast(msg) }, PermissionUtils.mediaAudioPermissions)
                    } else {
                        showConfirmDialog(true, "本地下载", "资源下载功能仅对VIP用户开放", "去开通", { _, _ ->
                            RouteNavigator.openWebWithTitleAndTag(ApiConfig.getInstance().vipPayUrl + "?sourceAd=renrabex_app_vip_dub_work_download", "", "LR_Vip_Payed_DubWork")
                        })
                    }
                } else {
                    mStartActivity(RenrabexLoginActivity::class.java)
                }
            /**
             * 分享
             */
            R.id.tv_dub_work_share ->
                showShareSheet()
            /**
             * 跳转到配音用户作品列表
             */
            R.id.iv_headview ->
                openActivity(DubUserProductionActivity::class.java, bundleOf(IntentExtras.getUserNoKey() to detailDatas?.userNo))
            R.id.tv_head_user ->
                openActivity(DubUserProductionActivity::class.java, bundleOf(IntentExtras.getUserNoKey() to detailDatas?.userNo))
            // Opens the dubbing screen with the materialNo field, which stays empty until
            // showDetail has run.
            R.id.btn_start_dub ->
                PermissionUtils.requestPermissions(this, {
                    openActivity(DubbingActivity::class.java, bundleOf(IntentExtras.getMaterialNoKey() to materialNo))
                }, { msg -> toast(msg) }, PermissionUtils.getAudioRecordPermissions())
            R.id.ll_other_dub ->
                openActivity(DubMaterialDetailActivity::class.java, bundleOf(IntentExtras.getMaterialNoKey() to detailDatas?.materialNo))
            R.id.tv_collect ->
                if (UserSession.isLogin) {
                    // Cancelling a collect sends the work number inside an array. Collecting sends
                    // the single-value body.
                    if (detailDatas?.collectFlag == 1) {//已收藏
                        presenter?.requestCancelCollect(buildWorkNosParams())
                    } else {//未收藏
                        presenter?.requestCollect(buildWorkOperateParams())
                    }
                } else {
                    mStartActivity(RenrabexLoginActivity::class.java)
                }
            R.id.tv_commit ->
                if (UserSession.isLogin) {
                    PermissionUtils.requestPermissions(this, {
                        val materialNo = detailDatas?.materialNo
                        if (materialNo != null) {
                            // Any playing video is released before the recording screen opens. If
                            // the detail has no material number, nothing opens.
                            Jzvd.releaseAllVideos()
                            val intent = Intent(this, DubRecordActivity::class.java)
                            intent.putExtra(IntentExtras.getMaterialNoKey(), materialNo)
                            startActivity(intent)
                        }
                    }, { msg -> showMessage(msg) }, PermissionUtils.getAudioRecordPermissions())
                } else {
                    mStartActivity(RenrabexLoginActivity::class.java)
                }
            else -> {
            }
        }
    }

    /**
     * The cancel-collect body wraps the current work number in a one-element array under a plural
     * key.
     */
    fun buildWorkNosParams(): JSONObject {
        return JSONObject().apply {
            put("workNos", JSONArray().apply {
                add(workNo)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player once the activity is destroyed.
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses with the activity and picks up again in onResume.
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_production
    }


}
