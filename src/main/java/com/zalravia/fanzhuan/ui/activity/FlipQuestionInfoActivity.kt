/*
 * Shows one discussion post and its paginated replies, and lets the user reply, like, delete and
 * play attached audio. The post id and a message flag come from the launching intent; refresh,
 * retry and a new intent all restart at fetchRecordDetail. Its result rebuilds the list header and
 * then requests reply page 1, while load-more requests the next page. Each view-model result is
 * handled in observeViewModel: it updates the adapter, header counts and empty view. selectedIndex
 * is shared state, naming which reply a new reply or a delete targets, with -1 meaning the post
 * itself.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.previewlibrary.GPreviewBuilder
import com.zalravia.common.R as CommonR
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.QuestionInfoAdapter
import com.zalravia.fanzhuan.util.HttpRoutePushFactory
import com.zalravia.fanzhuan.util.PlayerInstance
import com.zalravia.fanzhuan.util.RecorderInstance
import com.zalravia.fanzhuan.viewmodel.QuestionInfoActViewModel
import com.zalravia.fanzhuan.widget.FlipSysQuestionInfoBottomDialog
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.EventRefreQuestionListAct
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.library_model.bean.QuestionBarInfo
import com.zalravia.library_model.bean.SysQuestionListBean
import com.zalravia.library_res.R as LibraryResR

import java.io.File

import kotlinx.android.synthetic.main.flip_activity_sys_question_info.*

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import unnamed.DurationParser
import unnamed.EventBusHelper
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.ClickUtils
import unnamed.TitledConfirmDialog
import unnamed.TimeFormatter
import unnamed.ToastUtils
import com.previewlibrary.ZoomMediaLoader
import unnamed.GlideImageLoader

/**
 * Routed screen that also acts as its own click listener for the reply controls and as the
 * swipe-to-refresh listener.
 */
@Route(path = "/flip/askDetail")
open class FlipQuestionInfoActivity : CommonActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {


    /**
     * Owns the reply rows; the post itself is shown through the header view set on this adapter,
     * not as a row.
     */
    private var questionAdapter: QuestionInfoAdapter? = null

    /**
     * Shown by the adapter when there are no rows; reused for both error pages and the no-reply
     * state.
     */
    private var emptyView: FlipQMUIEmptyViewCustom? = null

    /**
     * Reply input sheet; created once in initView and opened by foucuseEditText or onClick.
     */
    private var bottomDialog: FlipSysQuestionInfoBottomDialog? = null

    /**
     * Inflated at most once by initHeadViewData and then reused on every later rebuild, unless
     * replaced through setHeadView.
     */
    private var headView: View? = null

    private var headTitleView: TextView? = null

    private var parentDescView: TextView? = null

    private var inflater: LayoutInflater? = null

    /**
     * Readable from outside but assigned only here, in initView.
     */
    var recorder: RecorderInstance? = null
        private set

    private var player: PlayerInstance? = null

    private var questionList: ArrayList<SysQuestionListBean>? = null

    /**
     * Public so other code can attach a recording; buildReplyBody and setReplyEmpty read it, and
     * sendReply clears it.
     */
    var audioFile: File? = null

    /**
     * The post last loaded by recordDetail; the like toggle, header date and reply permission all
     * read it.
     */
    private var currentBean: SysQuestionListBean? = null

    /**
     * Stays null until observeViewModel runs, so every viewModel?. call made before then does
     * nothing.
     */
    var viewModel: QuestionInfoActViewModel? = null
        private set

    /**
     * Post id taken from the intent; it is sent with every detail, page and reply request.
     */
    private var recordId: String? = ""
    /**
     * Reply page last requested: refresh resets it to 1 and each load-more adds one, so it reads
     * 1, 2, 3 as pages arrive.
     */
    private var pageNum: Int = 1
    private val pageSize: Int = 1
    private var fromMsgFlag: String? = "0"
    /**
     * Row index the next reply or delete targets; -1 means the post itself.
     */
    private var selectedIndex: Int = -1
    var needRefresh: Boolean = true

    /**
     * Sent as the audios value of a reply when a recording file exists.
     */
    var audioDuration: String = ""

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_sys_question_info
    }

    @SuppressLint("ResourceType")
    override fun initView(savedInstanceState: Bundle?) {
        tv_topbar_title.text = "讨论详情"
        // Both extras are read again in onNewIntent, so a reused instance switches to the new
        // post.
        recordId = IntentExtras.getStringExtra(intent, IntentExtras.classifyNoExtra)
        fromMsgFlag = IntentExtras.getStringExtra(intent, IntentExtras.fromMsgFlagKey)
        inflater = LayoutInflater.from(this)
        recorder = RecorderInstance.createForActivity(this)
        player = PlayerInstance.create(this)
        iv_dub_btn_.setOnClickListener(this)
        tv_reply.setOnClickListener(this)
        tv_send_reply_.setOnClickListener(this)
        initTopBar()
        // When asking for the loader throws, no loader is installed yet, so a Glide-based one is
        // set before any preview opens.
        try {
            ZoomMediaLoader.getInstance().getLoader()
        } catch (e: Exception) {
            ZoomMediaLoader.getInstance().init(GlideImageLoader())
        }
        // The null check keeps one dialog for the activity's life.
        if (bottomDialog == null)
            bottomDialog =
                FlipSysQuestionInfoBottomDialog(
                    this@FlipQuestionInfoActivity,
                    CommonR.style.sys_question_bottom_dialog
                )
        initRecyclerView()
        initRefresh()
    }

    private fun initTopBar() {
        findViewById<View>(R.id.iv_topbar_back)?.setOnClickListener { finish() }
    }

    /**
     * Body for the detail request; fromMsgFlag is sent along with the post id.
     */
    fun buildBaseParams(): JSONObject {
        val map = JSONObject()
        map["recordId"] = recordId
        map["fromMsgFlag"] = fromMsgFlag
        return map
    }

    /**
     * Body for like and delete calls, which target a single id that may be the post or a reply.
     */
    fun buildRecordParams(recordId: String): JSONObject {
        val map = JSONObject()
        map["recordId"] = recordId
        return map
    }

    /**
     * Advances pageNum as a side effect, so call it exactly once per request. Passing true returns
     * pageNum 1; calling it with no argument after that returns 2.
     */
    fun getRequestRecordListParams(isRefresh: Boolean? = false): JSONObject {
        if (isRefresh!!)
            pageNum = 1
        else
            pageNum++
        val map = JSONObject()
        map["recordId"] = recordId
        map["pageNum"] = pageNum
        return map
    }

    /**
     * Collects the reply text, the target user and the recording length into the reply request.
     */
    fun buildReplyBody() : JSONObject {
        val map = JSONObject()

        // Reply-to fields are added only when selectedIndex points at an existing row; with -1 the
        // reply goes to the post.
        if (selectedIndex != -1 && (questionAdapter?.data?.size ?: 0) > selectedIndex) {
            val selectedBean = questionAdapter?.data?.get(selectedIndex)

            map["replyUserId"] = selectedBean?.userId
            map["replyNickname"] = selectedBean?.nickname
        }
        map["recordId"] = recordId
        map["text"] = tv_reply.text.toString()
        // A recording counts only when its file still exists on disk; otherwise the reply is sent
        // as text only.
        if (audioFile != null && audioFile!!.exists()) {
            map["audios"] = audioDuration
        }
        return map
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        // 创建默认的线性LayoutManager
        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        rcvList.layoutManager = mLinearLayoutManager
        // Fixed size and disabled nested scrolling make the list measure and scroll independently
        // of its content changes.
        rcvList.setHasFixedSize(true)
        rcvList.isNestedScrollingEnabled = false
        // The adapter is given this same list instance, so it starts out empty.
        questionList = arrayListOf()
        questionAdapter = QuestionInfoAdapter(R.layout.flip_act_sys_question_info_rcv_item, questionList!!)
        questionAdapter!!.bindToRecyclerView(rcvList)
        // Keeps the load-more footer from firing while the first page does not fill the screen.
        questionAdapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(this@FlipQuestionInfoActivity)
        questionAdapter?.setEmptyView(emptyView)
        questionAdapter?.setEnableLoadMore(true)
        // Tapping a reply makes it the reply target and opens the input with a "reply to" hint.
        questionAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, view, position ->
                if (ClickUtils.isFastClick(view)) return@OnItemClickListener
                selectedIndex = position
                val selectedBean = questionAdapter?.data?.get(position)
                foucuseEditText()
            }
        // 删除item
        questionAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                if (ClickUtils.isFastClick(view)) return@OnItemChildClickListener
                // Set before the dialog so that, after a confirmed delete, the recordId observer
                // removes this row.
                selectedIndex = position
                val selectedBean = questionAdapter?.data?.get(position)
                when (view.id) {
                    R.id.tv_delete -> {
                        showDeleteItemConfirmDialog(selectedBean?.id ?: "")
                    }
                }
            }
        // Called with no argument, so each load-more moves pageNum up by one before the request is
        // sent.
        questionAdapter?.setOnLoadMoreListener({
            viewModel?.fetchSecondQuestionList(getRequestRecordListParams())
        }, rcvList)
    }

    fun initRefresh() {
        // Pulling down calls onRefresh, which reloads the whole post.
        spl_refresh.setOnRefreshListener(this)
        spl_refresh.setColorSchemeColors(ContextCompat.getColor(this, LibraryResR.color.themeColor))
    }

    /**
     * The first load fetches the post; replies follow only after the detail result arrives.
     */
    override fun loadData() {
        viewModel?.fetchRecordDetail(buildBaseParams())
    }

    override fun observeViewModel() {
        // Inside run below, names such as recordId resolve to the view model's members first, so
        // they mean its LiveData, not this activity's field.
        viewModel = ViewModelProvider(this).get(QuestionInfoActViewModel::class.java)
        viewModel?.run {
            // Error or empty results show an empty page whose retry button reloads the post.
            getEmptyPageLiveData().observe(this@FlipQuestionInfoActivity) {
                emptyView?.showEmptyTypeWithTextAndListener(it.pageType, it.errorStr, View.OnClickListener {
                    viewModel?.fetchRecordDetail(buildBaseParams())
                })
            }
            // The detail result arrives here and drives both the header and the first reply page.
            recordDetail?.observe(this@FlipQuestionInfoActivity) {
                // 回贴、讨论详情
                val detail = it.recordDetail
                if (detail != null) {
                    currentBean = detail
                    initHeadViewData(detail)
                    // Replies are requested only after the header exists, and pageNum is reset to
                    // 1 so the page replaces the list.
                    viewModel?.fetchSecondQuestionList(getRequestRecordListParams(true))
                } else {
                    // A missing post shows an empty page with a message instead of the header.
                    viewModel?.showEmptyPage(EmptyPageBean("评论不存在"))
                }
                val barInfo: QuestionBarInfo? = it.barInfo
                // The course banner shows only when the unit title and number are non-empty and
                // unitStatus is above 0; otherwise it is hidden.
                if (!barInfo?.unitTitle.isNullOrEmpty() && !barInfo?.unitNo.isNullOrEmpty() && (barInfo?.unitStatus ?: 0) > 0) {
                    findViewById<LinearLayout>(R.id.ll_top_push).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_push_content).text = barInfo?.unitTitle
                    findViewById<LinearLayout>(R.id.ll_top_push).setOnClickListener {
                        // 跳转到单元课程
                        val intent = Intent()
                        // The course type picks where the banner leads: one of two list screens,
                        // or a route lookup by unit number. Any other type does nothing on click.
                        if (barInfo != null && CourseInfoBean.COURSETYPE_ZHUXIU == barInfo.courseType) {
                            intent.setClass(this@FlipQuestionInfoActivity, FlipMajorPartListActivity::class.java)
                            intent.putExtra(IntentExtras.unitNo, barInfo.unitNo)
                            startActivity(intent)
                        } else if (barInfo != null && CourseInfoBean.COURSETYPE_FUXIU == barInfo.courseType) {
                            intent.setClass(this@FlipQuestionInfoActivity, FlipPartListActivity::class.java)
                            intent.putExtra(IntentExtras.unitNo, barInfo.unitNo)
                            startActivity(intent)
                        } else if (barInfo != null && CourseInfoBean.COURSETYPE_XINGQU == barInfo.courseType) {
                            HttpRoutePushFactory.bindActivity(this@FlipQuestionInfoActivity).loadByUnitNo(barInfo.unitNo ?: "")
                        }
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_top_push).visibility = View.GONE
                }
            }
            // Paged reply results: page 1 replaces the rows and later pages append.
            secondQuestionList?.observe(this@FlipQuestionInfoActivity) {
                // 回贴列表、讨论详情分页查询
                if (it?.list != null && it.list!!.size > 0) {
                    // pageNum was already advanced when this page was requested, so it identifies
                    // the page being delivered.
                    if (pageNum == 1) {
                        questionAdapter?.replaceData(it.list!!)
                    } else {
                        questionAdapter?.addData(it.list!!)
                    }
                } else if (pageNum == 1) {
                    questionAdapter?.replaceData(arrayListOf<SysQuestionListBean>())
                }
                // With pages = 3, page 2 leaves load-more open and page 3 ends it. A null page
                // count is treated as 1, so a single page always ends paging.
                if (pageNum < (it.pages ?: 1)) {
                    questionAdapter?.loadMoreComplete()
                } else {
                    questionAdapter?.loadMoreEnd()
                }
                updateHeaderText()
                updateEmptyView()
            }
            // The reply that was just posted is inserted at the top, so the count in the title
            // rises at once.
            replyDetail?.observe(this@FlipQuestionInfoActivity){
                // 回复成功后把新回复放在第一位
                questionAdapter?.addData(0, it)
                updateHeaderText()
            }
            // Like result: the local post is toggled instead of being fetched again.
            result?.observe(this@FlipQuestionInfoActivity) {
                // 点赞回调
                currentBean?.run{
                    // A null or 0 flag counts as not liked. A post with 4 likes becomes liked with
                    // 5, and a second tap brings it back to 4.
                    if (this.isSelfLike == null || this.isSelfLike != 1) {
                        this.isSelfLike = 1
                        this.likeSize = (this.likeSize ?: 0).toInt() + 1
                    } else {
                        this.isSelfLike = 0
                        this.likeSize = (this.likeSize ?: 0).toInt() - 1
                    }
                    // Passing true skips the header rebuild and refreshes only the like icon and
                    // count.
                    initHeadViewData(this, true)
                }
            }
            // Delete result, carrying the id that was removed.
            recordId?.observe(this@FlipQuestionInfoActivity) {
                //  讨论、回帖删除回调
                if (it == currentBean?.id) {
                    this@FlipQuestionInfoActivity.finish()
                    EventBusHelper.post(EventRefreQuestionListAct(true))
                } else {
                    // Otherwise the row at selectedIndex is removed, so that index must still
                    // point at the row the dialog was opened for.
                    questionAdapter?.remove(selectedIndex)
                    selectedIndex = -1
                    updateHeaderText()
                    updateEmptyView()
                }
            }
        }
    }

    /**
     * Both labels leave out the count when the list is empty. With 3 rows the title ends in 3 and
     * the date line reads "date · 3条回复".
     */
    @SuppressLint("SetTextI18n")
    fun updateHeaderText() {
        if (headTitleView != null) {
            headTitleView!!.text = "全部回复  ${if ((questionAdapter?.data?.size ?: 0) > 0) questionAdapter?.data?.size ?: 0 else ""}"
        }
        // The date line here counts loaded rows, while initHeadViewData fills it from the server's
        // replySize.
        if (parentDescView!=null) {
            val date = TimeFormatter.format(currentBean?.createTime?.toLong())
            parentDescView!!.text = "${date} · ${if ((questionAdapter?.data?.size ?: 0) > 0) "${questionAdapter?.data?.size ?: 0}条" else ""}回复"
        }
    }

    fun updateEmptyView() {
        // The empty view shows only when the adapter has no rows; its retry reloads the post.
        if (questionAdapter?.data == null || questionAdapter?.data?.size == 0) {
            emptyView?.showEmptyTypeWithListener(
                EmptyPageBean.EMPTY_TYPE_NO_DATA_SYS_QA_INFO_RCV,
                View.OnClickListener {
                    viewModel?.fetchRecordDetail(buildBaseParams())
                }
            )
        }
    }

    /**
     * Builds or refreshes the post header. With initView false, the default, it rebuilds every
     * part. With true, it updates only the like icon, count and click target below.
     */
    fun initHeadViewData(pageData: SysQuestionListBean, initView: Boolean? = false) {
        if (!initView!!) {
            // The header is inflated once and later calls reuse it, so the view lookups below
            // always find the same widgets.
            headView = if (headView == null) {
                inflater?.inflate(
                    R.layout.flip_rcv_head_sys_question_info,
                    null
                )
            } else {
                headView
            }

            questionAdapter?.setHeaderView(headView)
            // Keeps the header visible while the empty view is shown for a post with no replies.
            questionAdapter?.isHeaderAndEmpty = true

            headTitleView = headView?.findViewById(R.id.tv_head_title)
            parentDescView = headView?.findViewById(R.id.tv_parent_dec)
            val tv_delete_parent = headView?.findViewById<TextView>(R.id.tv_parent_delete)
            val tv_parent_content = headView?.findViewById<TextView>(R.id.tv_parent_content)
            val glIchildImages = headView?.findViewById<GridLayout>(R.id.gl_images)
            val glIchildAudios = headView?.findViewById<LinearLayout>(R.id.ll_parent_audios)
            headView?.findViewById<TextView>(R.id.tv_parent_name)?.text = pageData.nickname ?: ""
            GlideUtils.loadImage(
                this,
                pageData.headPort,
                CommonR.mipmap.ic_userhead_boy,
                headView?.findViewById(R.id.iv_parent_headview)
            )
            // Called with false, it resets the reply target and hint without opening the input.
            foucuseEditText(false)
            headView?.setOnClickListener {
                selectedIndex = -1
                foucuseEditText()
            }
            // Cleared first so that refreshing the post does not add its images and audios a
            // second time.
            glIchildImages!!.removeAllViews()
            glIchildAudios!!.removeAllViews()
            // 是否能回复，灰色问题
            if (pageData.isCanReply == null || pageData.isCanReply != 1) {
                // A null or 0 isCanReply shows the cannot-reply notice; INVISIBLE keeps its space
                // in the layout when hidden.
                findViewById<TextView>(R.id.tv_uncan_replay).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_uncan_replay).visibility = View.INVISIBLE
            }
            tv_parent_content?.text = pageData.text ?: ""
            // 是否为空
            if (pageData.text.isNullOrEmpty()) {
                tv_parent_content?.visibility = View.GONE
            } else {
                tv_parent_content?.visibility = View.VISIBLE
            }
            // The initial count comes from the server's replySize; updateHeaderText later replaces
            // it with the loaded row count.
            if (parentDescView!=null) {
                val date = TimeFormatter.format(pageData.createTime?.toLong())
                parentDescView!!.text = "${date} · ${if ((pageData.replySize ?: 0) > 0) "${pageData.replySize}条" else ""}回复"
            }
            tv_delete_parent?.setOnClickListener {
                // The post's id is required here; confirming the delete closes the screen through
                // the recordId observer.
                showDeleteItemConfirmDialog(pageData.id!!, true)
            }
            // The delete button shows only when isCanDelete is 1.
            if (pageData.isCanDelete == null || pageData.isCanDelete != 1) {
                tv_delete_parent?.visibility = View.GONE
            } else {
                tv_delete_parent?.visibility = View.VISIBLE
            }

            // 填充图片
            val imagesList = pageData.imagesList
            // Images are placed three per row and the grid is hidden when there are none.
            if (imagesList != null && imagesList.size > 0) {
                glIchildImages.visibility = View.VISIBLE
                // Rows are the ceiling of size / 3: 4 images give 4 / 3 + 1 = 2 rows, and 6 give
                // 2.
                val lineCount = if (imagesList.size % 3 > 0) imagesList.size / 3 + 1 else imagesList.size / 3
                for (i in 0 until lineCount) {
                    for (j in 0..2) {
                        val index = i * 3 + j
                        val view = inflater?.inflate(
                            R.layout.flip_rcv_item_sys_question_image,
                            glIchildImages,
                            false
                        ) as ImageView
                        // 填充数据
                        if ((imagesList.size - 1) >= index) {
                            // Only indices inside the list load an image and are added, so with 4
                            // images the second row holds one.
                            GlideUtils.loadImage(
                                this,
                                3,
                                imagesList[index],
                                view,
                                CommonR.drawable.shape_image_loading_bg
                            )
                            // 点击查看大图
                            view.setOnClickListener {
                                //判断图片是否已经加载成功
                                if (view.drawable == null) {
                                    // A tap before the image has loaded does nothing.
                                    return@setOnClickListener
                                }
                                // The preview gets every image of the post, each with empty
                                // bounds, and opens at the tapped index.
                                val imageViews = ArrayList<ImagePerViewBean>()
                                for (item in imagesList.withIndex()) {
                                    val dismissView = ImagePerViewBean(item.value)
                                    val rect = Rect()
                                    dismissView.bounds = rect
                                    imageViews.add(dismissView)
                                }
                                GPreviewBuilder.from(this)
                                    .setData(imageViews)
                                    .setCurrentIndex(index)
                                    .setSingleFling(true)
                                    .setDrag(false)
                                    .setType(
                                        GPreviewBuilder.IndicatorType.Number
                                    )
                                    .start()
                            }

                            // 添加到父级布局, 一定要添加，不然没有图片
                            glIchildImages.addView(view)
                        }
                    }
                }
            } else {
                glIchildImages.visibility = View.GONE
            }
            // 填充语音
            val audioList = pageData.audioList
            // Each audio entry becomes a row with play control and duration; the section is hidden
            // when the list is empty.
            if (audioList != null && audioList.size > 0) {
                glIchildAudios.visibility = View.VISIBLE
                audioList.forEach {
                    val audioView = inflater?.inflate(
                        R.layout.flip_rcv_item_sys_question_record,
                        glIchildAudios,
                        false
                    )
                    val ll_item_audios = audioView?.findViewById<LinearLayout>(R.id.ll_item_audios)
                    val iv_item_record_audio =
                        audioView?.findViewById<GifImageView>(R.id.iv_item_record_audio)
                    val iv_item_dub_time = audioView?.findViewById<TextView>(R.id.iv_item_dub_time)
                    iv_item_record_audio?.setImageResource(LibraryResR.drawable.svg_flip_sys_question_play_dub)
                    // An entry is split on "||": the first part is the source played on tap and
                    // the last part is the duration. An entry with no separator shows no duration.
                    val dubArray = it.split("||")
                    // 设置时长
                    if (dubArray.size > 1) {
                        // The parsed duration is multiplied by 1000 and truncated to an int before
                        // formatting.
                        iv_item_dub_time?.text =
                            TimeFormatter.formatDuration((DurationParser.parse(dubArray.last()) * 1000).toInt() )
                    } else {
                        iv_item_dub_time?.text = ""
                    }

                    ll_item_audios?.setOnClickListener { _ ->
                        // 判断是否播放中
                        if (iv_item_record_audio?.drawable is GifDrawable) {
                            // A GIF drawable on the icon marks it as playing, so a tap there
                            // pauses playback instead of starting it.
                            FlipQuestionListActivity.pausePlaying()
                        } else { // 否则播放
                            // Playback starts only for sources beginning with http; other entries
                            // ignore the tap.
                            if (dubArray.first().startsWith("http"))
                                FlipQuestionListActivity.playAudio(iv_item_record_audio!!, dubArray.first())
                        }
                    }

                    // Audio rows are appended in list order under the post text.
                    glIchildAudios.addView(audioView)
                }
            } else {
                glIchildAudios.visibility = View.GONE
            }
        }

        // 点赞icon
        val tv_dianzan_num = headView?.findViewById<TextView>(R.id.tv_dianzan_num)
        // This part also runs when initView is true, so like toggles rebind the click with the
        // updated bean.
        val iv_dianzan = headView?.findViewById<ImageView>(R.id.iv_dianzan)
        iv_dianzan?.setOnClickListener {
            // Posts that cannot be liked show a toast instead of calling the server.
            if (pageData.isCanLike == null || pageData.isCanLike != 1) {
                ToastUtils.show(this, "该消息暂不支持点赞")
            } else {
                viewModel?.fetchResult(buildRecordParams(pageData.id ?: ""))
            }
        }
        // The count shows only when it is above 0: 0 or null leaves just a leading space.
        tv_dianzan_num?.text = " ${if ((pageData.likeSize ?: 0) > 0) pageData.likeSize ?: 0 else ""}"

        // Three states: cannot like (gray, disabled icon), likeable but not liked (gray), and
        // liked (theme color).
        if (pageData.isCanLike == null || pageData.isCanLike != 1) {
            tv_dianzan_num?.setTextColor(
                ContextCompat.getColor(
                    this,
                    LibraryResR.color.base_text_color_gray_8d8d
                )
            )
            iv_dianzan?.setImageResource(LibraryResR.drawable.svg_flip_sys_question_dianzan_enable)
        } else {
            if (pageData.isSelfLike == null || pageData.isSelfLike != 1) {
                tv_dianzan_num?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        LibraryResR.color.base_text_color_gray_8d8d
                    )
                )
                iv_dianzan?.setImageResource(LibraryResR.drawable.svg_flip_sys_question_dianzan_normol)
            } else {
                tv_dianzan_num?.setTextColor(ContextCompat.getColor(this, LibraryResR.color.themeColorDark))
                iv_dianzan?.setImageResource(LibraryResR.drawable.svg_flip_sys_question_dianzan_selected)
            }
        }
    }

    /**
     * Sets the reply hint for the current target and, unless told not to, opens the input sheet.
     */
    fun foucuseEditText(isShowInput: Boolean? = true) {
        val isCanReplay = currentBean != null && currentBean?.isCanReply != null && currentBean?.isCanReply == 1
        // Reply needs isCanReply to be 1 and at least one loaded reply row; otherwise the text and
        // hint are only cleared.
        if (isCanReplay && (questionAdapter?.data?.size ?: 0) > 0) {
            // A reply target gets a hint naming its user, and the post itself gets a blank hint.
            if (selectedIndex != -1) {
                val selectedBean = questionAdapter?.data?.get(selectedIndex)
                tv_reply.text = ""
                tv_reply.hint = "回复 ${selectedBean?.nickname}："
            } else {
                tv_reply.text = ""
                tv_reply.hint = ""
            }
            // 显示输入框
            if (isShowInput!!) {
                bottomDialog?.show()
            }
        } else {
            tv_reply.text = ""
            tv_reply.hint = ""
        }
    }

    /**
     * Confirming sends the id to the delete call, and the recordId observer then decides between
     * closing the screen and removing a row.
     */
    fun showDeleteItemConfirmDialog(recordId: String, isMainDelete: Boolean? = false) {
        // Audio is paused before the dialog opens so nothing keeps playing behind it.
        FlipQuestionListActivity.pausePlaying()
        val builder = TitledConfirmDialog.Builder(this@FlipQuestionInfoActivity)
        builder.setTitle("提示")
            .setMessage("确定要删除该消息吗？")
            .setPositiveButton(
                "确定"
            ) { dialog, _ ->
                dialog.dismiss()
                // 删除接口
                viewModel?.fetchRecordId(buildRecordParams(recordId))
            }
            .setNegativeButton(
                "取消",
                CancelClickListener()
            )
            .create()
            .show()
    }

    /**
     * The reply field and the voice button both toggle the input sheet, and the send button posts
     * the reply.
     */
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v)) return
        // Fast repeated taps are dropped before any branch runs.
        if (v == iv_dub_btn_ || v == tv_reply) {
            if (bottomDialog != null && bottomDialog!!.isShowing) {
                bottomDialog?.dismiss()
            } else {
                bottomDialog?.showFromClick(v!!)
            }
        } else if (v == tv_send_reply_) {
            sendReply()
        }
    }

    /**
     * The request body is built first, then the input is reset so the next reply starts empty.
     */
    fun sendReply() {
        // buildReplyBody runs before audioFile is cleared, so the current recording and its length
        // go with this reply.
        viewModel?.uploadAudio( buildReplyBody(), audioFile)
        tv_reply.text = ""
        // The duration resets to "00:00" rather than to the empty start value.
        audioDuration = "00:00"
        audioFile = null
        // The sheet returns to its dub mode for the next reply.
        bottomDialog!!.currentMode = bottomDialog!!.modeDub
        FlipQuestionListActivity.pausePlaying()
        tv_reply.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Negative button handler that only closes the dialog.
     */
    class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A reused instance takes the new post id and flag and reloads, the same path as the first
     * load.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        recordId = IntentExtras.getStringExtra(intent!!, IntentExtras.classifyNoExtra)
        fromMsgFlag = IntentExtras.getStringExtra(intent, IntentExtras.fromMsgFlagKey)
        viewModel?.fetchRecordDetail(buildBaseParams())
    }

    /**
     * The spinner is stopped at once, and the reload arrives later through the observers.
     */
    override fun onRefresh() {
        spl_refresh.isRefreshing = false
        viewModel?.fetchRecordDetail(buildBaseParams())
    }

    override fun getPageName(): String {
        return "讨论详情-翻转"
    }

    /**
     * Playback pauses whenever the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        FlipQuestionListActivity.pausePlaying()
    }

    /** Send is allowed while the reply has text or a recording is attached. */
    fun setReplyEmpty(isEmpty: Boolean) {
        // With no text but a recording attached, the send button stays enabled.
        tv_send_reply_.isEnabled = !isEmpty || audioFile != null
    }

    /** Hides the keyboard the reply sheet opened, when the sheet closes or switches to a panel. */
    fun unregisterDialog(dialog: android.app.Dialog) {
        // Does nothing when no view in the dialog has focus.
        val focused = dialog.currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /**
     * Replaces the header that initHeadViewData reuses; passing null makes it inflate a new one on
     * its next full rebuild.
     */
    fun setHeadView(view: View?) {
        headView = view
    }

}
