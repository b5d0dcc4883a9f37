/*
 * Shows a paged message list with pull-to-refresh, load-more and reload, and lets a logged-in user
 * mark one message or all of them read. initView sets up the top bar, then the list, which starts
 * the first loadMessages call; each response goes to handleMessageList, which appends the page and
 * picks the list footer, then recomputes isRead and the colour and visibility of the right button.
 * Marking read changes readFlag on the adapter's items first and then sends the message id to the
 * server, where an empty id means all. pageNum, the adapter's data and isRead are shared by the
 * load, refresh and mark-read paths.
 */
package com.zalravia.fanzhuan.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.adapter.RecyclerAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.base.Resource
import com.zalravia.library_model.bean.MessageBean
import com.zalravia.library_model.bean.MessageItemBean
import com.zalravia.library_res.R as ResR

import kotlinx.android.synthetic.main.flip_act_message_center.*

import unnamed.GlideUtils
import unnamed.ListFilters
import unnamed.ListUtils
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * 翻转 消息中心
 */
class FlipMessageCenterActivity : CommonVMActivity<ApiViewModel>() {
    /**
     * Used only as the Log.d tag in the failure and error callbacks.
     */
    private val tag = "MessageCenterActivity"
    private var adapter: RecyclerAdapter<MessageItemBean>? = null
    /**
     * Sent with every request and compared with the size of each returned page: a page of 7 items
     * is less than 10, so the list shows no more.
     */
    private val pageSize = 10
    /**
     * Page numbers start at 1; onLoadMore increments this, while refresh and reload reset it to 1.
     */
    private var pageNum = 1

    /**
     * 列表是否已全部已读
     */
    private var isRead = false

    /**
     * 进入页面时的登录状态
     */
    private var isLogin = false

    override fun getLayoutId(): Int {
        return R.layout.flip_act_message_center
    }

    /**
     * initTopBar runs first so isLogin is set before the first load starts.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initTopBar()
        initRecycler()
    }

    private fun initRecycler() {
        //RecyclerView布局管理器
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        //RecyclerView 适配器
        adapter = createAdapter()
        recyclerView.adapter = adapter
        //上拉加载更多监听
        recyclerView.setEnabled(true)
        recyclerView.setLoadMoreThreshold(3)
        recyclerView.setOnLoadMoreListener { onLoadMore() }
        recyclerView.setOnReloadListener { view: View -> onReload(view) }
        //侧滑监听
        initSwipeRefresh()

        // Shows the spinner for the first load; onCompleted in handleMessageList turns it off.
        mSwipeLayout.setRefreshing(true)

        loadMessages()
    }

    private fun initTopBar() {
        tv_topbar_title.text = "消息中心"
        tv_topbar_right.text = "全部已读"
        // Read only here, so the button colour and onReadAllClick keep the login state from when
        // the page opened.
        isLogin = UserSession.isLogin()
        // Hidden until a load completes with at least one item.
        setRightButtonVisible(false)

        if (!isLogin) {
            tv_topbar_right.setTextColor(ContextCompat.getColor(this, ResR.color.color_dcdc))
        }

        tv_topbar_right.setOnClickListener { view -> onReadAllClick(isLogin, view) }
    }

    /**
     * initAdapter
     */
    private fun createAdapter(): RecyclerAdapter<MessageItemBean> {
        val adp: RecyclerAdapter<MessageItemBean> = object : RecyclerAdapter<MessageItemBean>(this, R.layout.flip_item_message_center) {
            override fun convert(holder: RecyclerViewHolder?, bean: MessageItemBean?, position: Int) {

                holder?.getTextView(R.id.tv_message_name)?.text = bean?.msgTitle
                holder?.getTextView(R.id.tv_message_dec)?.text = bean?.msgContent
                holder?.getTextView(R.id.tv_message_date)?.text = TimeFormatter.formatTimestamp(bean?.createTime)

                val img: AppCompatImageView? = holder?.getImageView(R.id.iv_message_logo)
                //加载图标
                GlideUtils.loadImage(this@FlipMessageCenterActivity, bean?.imgUrl, img)

                val v: View? = holder?.getTextView(R.id.red_circle)
                // readFlag 0 marks a message as unread, and only then is the red dot shown; a null
                // bean or any other value hides it.
                if (0 == bean?.readFlag) {
                    v?.visibility = View.VISIBLE
                } else {
                    v?.visibility = View.GONE
                }
            }
        }

        adp.setOnItemClickListener { view: View, position: Int -> onItemClick(view, position) }

        return adp
    }

    /**
     * 侧滑
     */
    private fun initSwipeRefresh() {
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.holo_blue_bright),
            ContextCompat.getColor(this, android.R.color.holo_orange_light),
            ContextCompat.getColor(this, android.R.color.holo_green_light))
        mSwipeLayout.setOnRefreshListener { onRefresh() }
        mSwipeLayout.setEnabled(true)
    }

    /**
     * onItem点击
     */
    private fun onItemClick(view: View, position: Int) {
        // Ignores rapid repeated taps.
        if (ViewUtils.isFastDoubleClick()) return

        val msg = adapter?.getItem(position)
        val routerUrl = msg?.routeUrl ?: ""

        RouteNavigator.navigateByRoute(routerUrl, null)
        //标记已读操作
        if (null != msg && 0 == msg.readFlag) {
            markRead("${msg.msgId}")
        }
    }

    /**
     * 加载更多
     */
    private fun onLoadMore() {
        pageNum++
        loadMessages()
    }

    /**
     * 加载失败，重新加载
     */
    private fun onReload(view: View) {
        // Goes back to the first page and clears the old items so the first page is not appended
        // after them; clear is skipped when the adapter is empty or null.
        pageNum = 1
        if (adapter?.isEmpty != true) adapter?.clear()

        // Turns load-more back on and shows its footer before the new request.
        recyclerView.setLoadMoreEnabled(true)
        //重新加载数据
        recyclerView.showLoadMore()
        loadMessages()
    }

    /**
     * refresh
     */
    private fun onRefresh() {
        // Follows the same reset sequence as onReload.
        pageNum = 1

        if (adapter?.isEmpty != true) adapter?.clear()

        recyclerView.setLoadMoreEnabled(true)
        recyclerView.showLoadMore()
        loadMessages()
    }

    /**
     * 全部已读
     * @param isLogin
     * @param view
     */
    private fun onReadAllClick(isLogin: Boolean, view: View) {
        // Does nothing when logged out; initTopBar has already greyed the button.
        if (!isLogin) return

        if (isRead) {//已全读
            ViewUtils.showToast("消息已全读")
        } else {
            // An empty id makes markRead mark every item and send an empty msgId.
            markRead("")
        }
    }

    /**
     * 获取消息列表
     */
    private fun loadMessages() {
        // The body is {"pageNum": n, "pageSize": 10}. Each call observes the returned result with
        // this activity as lifecycle owner.
        val jsonObject = JSONObject()
        jsonObject["pageNum"] = pageNum
        jsonObject["pageSize"] = pageSize
        viewModel?.fetchMessage(jsonObject)?.observe(this) { listApiResponse: Resource<MessageBean> ->
            handleMessageList(listApiResponse)
        }
    }

    /**
     * 标记已读
     * @param msgId
     */
    private fun markRead(msgId: String) {
        // When the list is empty, shows a toast and sends no request.
        if (adapter?.isEmpty == true) {
            ViewUtils.showToast("暂无消息")
            return
        }

        // This is the adapter's own list, so the readFlag changes below affect the shown rows
        // directly, hence the notify calls.
        val messages = adapter!!.data

        if (messages.isEmpty()) return

        //全部已读
        if (TextUtils.isEmpty(msgId)) {
            for (message in messages) {
                if (0 == message.readFlag) {
                    message.readFlag = 1
                }
            }

            isRead = true
            adapter?.notifyDataSetChanged()
            tv_topbar_right.setTextColor(ContextCompat.getColor(this, ResR.color.color_dcdc))
        } else {
            // Matches by string form, so msgId "12" finds the item whose msgId is 12.
            val mFind: MessageItemBean? = ListFilters.findFirst(messages, object : ListFilters.Predicate<MessageItemBean> {
                override fun test(element: MessageItemBean) = "${element.msgId}" == msgId
            })

            if (null != mFind && 0 == mFind.readFlag) {
                mFind.readFlag = 1
            }

            // Position of the matched item, so that only its row is redrawn.
            val index = messages.indexOf(mFind)

            adapter?.notifyItemChanged(index)

            //是否全部已读
            val isAllRead = isAllRead()

            if (isAllRead) {
                isRead = true
                tv_topbar_right.setTextColor(ContextCompat.getColor(this, ResR.color.color_dcdc))
            }
        }

        // The local flags are already updated and handleMarkRead does not change them, whatever
        // the server returns.
        val jsonObject = JSONObject()
        jsonObject["msgId"] = msgId
        viewModel?.fetchText(jsonObject)?.observe(this) { listApiResponse: Resource<String> ->
            handleMarkRead(listApiResponse)
        }
    }

    /**
     * 信息列表
     * @param consumptionResponse
     */
    private fun handleMessageList(consumptionResponse: Resource<MessageBean>) {
        consumptionResponse.handler(object : ResultCallback<MessageBean>() {
            override fun onSuccess(result: MessageBean?) {
                super.onSuccess(result)
                val messages = result?.list //列表

                val isEmptyList = ListUtils.isEmpty(messages)

                if ((isEmptyList)) {
                    // A null adapter counts as not empty.
                    val isAdapterEmpty = adapter?.isEmpty ?: false

                    // An empty page on an empty list shows the empty view; after earlier pages it
                    // only marks the end of the list.
                    if (isAdapterEmpty) { //数据为空
                        recyclerView.showEmpty(ResR.mipmap.ic_flip_message_no_data, "暂无消息")
                    } else {
                        recyclerView.showNoMore()
                    }
                } else {
                    adapter?.addAll(messages)

                    val currentSize = messages?.size ?: 0 //当前数量

                    // Example with total 25: pages 1 and 2 bring 10 each, so 20 < 25 keeps
                    // load-more; page 3 brings 5 < 10, so no more.
                    if (currentSize < pageSize) { //没有更多数据
                        recyclerView.showNoMore()
                    } else {
                        // A full page still stops paging once the item count reaches the server's
                        // total.
                        val isCanLoadMore = (adapter?.itemCount ?: 0) < (result?.total ?: 0)//是否能加载
                        if (isCanLoadMore) {
                            recyclerView.showLoadMore()
                        } else {
                            recyclerView.showNoMore()
                        }
                    }
                }
            }

            override fun onCompleted() {
                mSwipeLayout.setRefreshing(false) //停止刷新动画
                // Recomputed from the whole list after every load; an empty list counts as all
                // read.
                isRead = isAllRead()

                // Grey when everything is read or the user was logged out at open, blue otherwise.
                tv_topbar_right.setTextColor(ContextCompat.getColor(this@FlipMessageCenterActivity,
                    if (isRead || !isLogin) ResR.color.color_dcdc else ResR.color.themeColorBlue))

                val isEmpty = ListUtils.isEmpty(adapter?.data)
                // The button is shown only when the list has items.
                setRightButtonVisible(!isEmpty)
            }

            override fun onFailure(msg: String?) {
                Log.d(tag, "onFailure: $msg")

                // Keeps the items already shown and just ends the list; only an empty list shows
                // the error view, with the server message or the default text.
                val isAdapterEmpty = adapter?.isEmpty ?: false
                if (isAdapterEmpty) {
                    recyclerView.showError(ResR.mipmap.ic_flip_bg_emptyview_data_error, msg ?: "数据加载失败,请重试")
                } else {
                    recyclerView.showNoMore()
                }
            }

            override fun onLoading(msg: String?) {
            }

            // Thrown errors are handled the same way, using the exception message.
            override fun onError(e: Throwable?) {
                Log.d(tag, "onError: " + e?.message)

                val isAdapterEmpty = adapter?.isEmpty ?: false
                if (isAdapterEmpty) {
                    recyclerView.showError(ResR.mipmap.ic_flip_bg_emptyview_data_error, e?.message ?: "数据加载失败,请重试")
                } else {
                    recyclerView.showNoMore()
                }
            }
        })
    }

    /**
     * 标记已读
     * @param consumptionResponse
     */
    private fun handleMarkRead(consumptionResponse: Resource<String>) {
        // The server's result is ignored; the local read state was already set in markRead.
        consumptionResponse.handler(object : ResultCallback<String>(false) {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
            }
        })
    }

    /**
     * pageTitle
     */
    override fun getPageTitle(): String {
        return "消息中心-翻转"
    }

    /**
     * 列表是否全已读
     */
    private fun isAllRead(): Boolean {
        val messages = adapter?.data

        // A null or empty list counts as all read.
        if (ListUtils.isEmpty(messages)) return true

        val filterMessage = ListFilters.findFirst(messages!!, object : ListFilters.Predicate<MessageItemBean> {
            override fun test(element: MessageItemBean) = 0 == element.readFlag //未读
        })

        // True when no item has readFlag 0.
        return null == filterMessage
    }

    /**
     * 是否显示右菜单
     * @param isShow
     */
    private fun setRightButtonVisible(isShow: Boolean) {
        // GONE also frees the space the button takes.
        val visibility = if (isShow) View.VISIBLE else View.GONE
        tv_topbar_right.visibility = visibility
    }
}
