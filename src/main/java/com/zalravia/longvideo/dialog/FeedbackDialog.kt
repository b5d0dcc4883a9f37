/*
 * Collects user feedback about the video identified by vid and posts it to the server. When the
 * view is set up, a coroutine on the IO dispatcher starts a group-info request whose result is
 * observed on the main thread. The same coroutine parses the bundled feedback_classify.json into
 * feedbackList and then switches to the main thread to build one tab per category. Selecting a tab
 * stores its index in selectTabPosition, which drives the reason section, the hint text,
 * updateReasonList and the submitted classify value. Submitting sends the current category plus
 * the selected options from every category; success saves the address and dismisses the dialog.
 */
package com.zalravia.longvideo.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.zalravia.common.base.BaseDialog
import com.zalravia.library_model.bean.FeedbackInfo
import com.zalravia.library_model.bean.FeedbackReasonInfo
import com.zalravia.library_model.bean.QQGroupInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.FeedbackSelectReasonAdapter
import com.zalravia.longvideo.databinding.DialogFeedbackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FileStorage
import unnamed.JsonUtils
import unnamed.NetworkRequestManager
import unnamed.requestQueue
import unnamed.PreferenceHelper
import unnamed.QQGroupHelper
import unnamed.RequestParams
import unnamed.SchedulerProvider
import unnamed.ToastUtils
import unnamed.click
import unnamed.clickWithInterval

/**
 * vid is sent unchanged as the "vid" field of every submission, and activity supplies both the
 * coroutine scope and the Glide context; cancelable = false is passed to BaseDialog along with
 * sizeMode.
 */
class FeedbackDialog(
    private val activity: AppCompatActivity,
    private val vid: String,
    style: Int
) : BaseDialog<DialogFeedbackBinding>(activity, style, sizeMode = 3, cancelable = false) {

    // 联系QQ
    var qqGroupInfo: QQGroupInfo? = null

    /**
     * window is nullable, so the soft input mode is set only when a window exists, and it is set
     * before the base init runs.
     */
    override fun init() {
        // 软键盘弹出时平移布局
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.init()
    }

    /**
     * Index into feedbackList for the current tab. It starts at 0 to match the first tab, which
     * setupTabs styles as selected.
     */
    private var selectTabPosition = 0
    /**
     * Filled on the IO dispatcher but read by click handlers on the main thread. The size checks
     * elsewhere keep taps made before loading finishes from indexing an empty list.
     */
    val feedbackList = ArrayList<FeedbackInfo>()
    /**
     * Created the first time updateReasonList finds a selected option, and reused after that.
     */
    private var reasonAdapter: FeedbackSelectReasonAdapter? = null
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place, and
     * notifyDataSetChanged then shows the new contents.
     */
    private val selectedReasons = ArrayList<FeedbackReasonInfo>()

    override fun initView() {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // 查询QQ群信息
            NetworkRequestManager.addDisposable(
                NetworkRequestManager.requestQueue
                    .getQqGroupInfo(NetworkRequestManager.createRequestBody(RequestParams.of(HashMap<String, Any>())))
                    .observeOn(SchedulerProvider.getMain())
                    .subscribe({ response ->
                        if (response.isSuccess) {
                            // Stays null if the request fails, and the contact-us click checks for
                            // that.
                            qqGroupInfo = response.datas
                            // A missing group number shows an empty label instead of the text
                            // "null".
                            viewBinding.qqGroup.text = qqGroupInfo?.groupNo ?: ""
                            Glide.with(activity).load(qqGroupInfo?.qrcode).into(viewBinding.qqQrcode)
                        }
                    }, { throwable ->
                        NetworkRequestManager.handleError(throwable, "获取QQ群信息失败")
                    })
            )
            // 初始反馈TAB数据
            val tabContent =
                FileStorage.readAsset("feedback_classify.json")
            // The parsed result is cast to ArrayList before its items are appended to
            // feedbackList.
            feedbackList.addAll(
                JsonUtils.fromJson(tabContent, object : TypeToken<List<FeedbackInfo>>() {}.type) as ArrayList<FeedbackInfo>
            )
            // 切回主线程创建TAB
            withContext(Dispatchers.Main) { updateTabs(feedbackList) }
        }
        // 反馈邮箱/手机
        // 读取历史输入
        val address = PreferenceHelper.getString("feedback_address", "")
        // Restores the address saved after the last successful submission.
        if (address.isNotEmpty()) {
            viewBinding.feedbackAddress.setText(address)
        }
        // Clicks less than 500 ms apart are ignored. The reason picker shows only the options of
        // the current tab's category.
        viewBinding.reasonLayout.clickWithInterval(500, false) {
            if (feedbackList.size > 0 && feedbackList.size > selectTabPosition) {
                val feedbackInfo = feedbackList[selectTabPosition]
                // The picker receives this dialog instance along with the options list.
                FeedbackReasonDialog(
                    this@FeedbackDialog,
                    activity,
                    feedbackInfo.options,
                    com.zalravia.common.R.style.FullScreenDialogStyle
                ).show()
            }
        }

        viewBinding.contactUs.click {
            // QQ群信息获取失败时不处理
            val info = qqGroupInfo
            // Copied into a local val so the null check and the later use see the same value.
            if (info != null) {
                QQGroupHelper.joinGroup(info.groupNo, info.sign, activity)
            }
        }

        viewBinding.feedbackSure.click {
            val feedbackAddress = viewBinding.feedbackAddress.text
            // An empty address shows a toast. Otherwise the loading view is shown and the button
            // is disabled until the response handler turns it back on.
            if (!feedbackAddress.isNullOrEmpty()) {
                viewBinding.loading.visibility = View.VISIBLE
                viewBinding.feedbackSure.isClickable = false
                submitFeedback(feedbackAddress.toString())
            } else {
                ToastUtils.show("邮箱或手机号不能为空")
            }
        }
        viewBinding.feedbackCancel.click { dismiss() }
    }

    /**
     * Called on the main thread once the asset has been parsed.
     */
    private fun updateTabs(feedbackList: List<FeedbackInfo>) {
        setupTabs(feedbackList)
    }

    /**
     * Each category gets a custom tab view. TabLayout selects the first added tab automatically,
     * but the listener is attached only after the loop, so that first selection fires no callback.
     * For that reason its selected colors are applied here by hand.
     */
    private fun setupTabs(feedbackList: List<FeedbackInfo>) {
        var index = 0
        for (info in feedbackList) {
            val tab: TabLayout.Tab = viewBinding.tabFeedback.newTab()
            val tabView =
                LayoutInflater.from(activity).inflate(R.layout.tab_feedback, null)
            val tabName =
                tabView.findViewById<AppCompatTextView>(R.id.tv_tab_feedback)
            // 默认选中第一个
            if (index == 0) {
                tabName.setTextColor(ContextCompat.getColor(activity, R.color.black))
                val rlTab = tabView.findViewById<RelativeLayout>(R.id.rl_tab_feedback)
                rlTab.setBackgroundResource(R.drawable.tab_feedback_selected)
            }
            tab.customView = tabView
            tabName.text = info.name
            viewBinding.tabFeedback.addTab(tab)
            // Only index 0 gets the selected style, and every later tab keeps the layout's default
            // look.
            index++
        }
        viewBinding.tabFeedback.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Restyles the chosen tab, records its position, shows the reason row only when that
            // category has options, and refreshes the selected-reasons strip.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }
                val rlTab =
                    tab.view.findViewById<RelativeLayout>(R.id.rl_tab_feedback)
                // 换背景，换字的颜色
                tab.view.findViewById<AppCompatTextView>(R.id.tv_tab_feedback)
                    .setTextColor(ContextCompat.getColor(activity, R.color.black)) // 选中
                // The background is swapped by resource id; onTabUnselected undoes it by setting a
                // transparent color.
                rlTab.setBackgroundResource(R.drawable.tab_feedback_selected)
                // 记录当前选中的TAB
                selectTabPosition = tab.position
                // 没有子选项时隐藏原因选择
                if (this@FeedbackDialog.feedbackList.size > 0
                    && this@FeedbackDialog.feedbackList.size > selectTabPosition
                    && this@FeedbackDialog.feedbackList[selectTabPosition].options.isNotEmpty()
                ) {
                    // For example, a category whose options list is empty hides the whole reason
                    // row.
                    viewBinding.reasonLayout.visibility = View.VISIBLE
                } else {
                    viewBinding.reasonLayout.visibility = View.GONE
                }
                // 反馈子选项列表
                updateReasonList()
                // 选择TAB后，如果未输入内容，则放上该TAB的提示
                if (viewBinding.reason.text == null
                    || viewBinding.reason.text.toString().isEmpty()
                ) {
                    // The hint changes only while the detail box is empty, so text the user typed
                    // is never replaced.
                    val name =
                        this@FeedbackDialog.feedbackList[selectTabPosition].placehold
                    if (name.isNullOrEmpty()) {
                        // Used when the category has no placehold text of its own.
                        viewBinding.reason.hint = "请输入详情"
                    } else {
                        viewBinding.reason.hint = name
                    }
                }
            }

            // Puts back the unselected text color and a transparent background, mirroring
            // onTabSelected.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }
                val rlTab =
                    tab.view.findViewById<RelativeLayout>(R.id.rl_tab_feedback)
                // 换背景，换字的颜色
                tab.view.findViewById<AppCompatTextView>(R.id.tv_tab_feedback)
                    .setTextColor(ContextCompat.getColor(activity, R.color.tab_feedback_unselected))
                // 不选换背景
                rlTab.setBackgroundResource(R.color.transparent) // 没选中 的颜色
            }

            // Tapping the tab that is already selected changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Shows the selected options of the current category as a horizontal strip. For example,
     * options [A selected, B, C selected] gives the strip A, C with the warning hidden. With
     * nothing selected, the warning is shown and the strip is hidden, but its earlier items are
     * not cleared.
     */
    fun updateReasonList() {
        if (feedbackList.size > 0 && feedbackList.size > selectTabPosition) {
            val selectReasons: List<FeedbackReasonInfo> =
                feedbackList[selectTabPosition].options
                    .filter { it.isSelected }
            if (selectReasons.isNotEmpty()) {
                selectedReasons.clear()
                selectedReasons.addAll(selectReasons)
                viewBinding.reasonWarn.visibility = View.INVISIBLE
                // The first non-empty selection sets up the layout manager and the adapter; later
                // calls only notify the adapter.
                if (reasonAdapter == null) {
                    viewBinding.reasonList.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    reasonAdapter = FeedbackSelectReasonAdapter(
                        activity, selectedReasons
                    )
                    viewBinding.reasonList.adapter = reasonAdapter
                } else {
                    reasonAdapter?.notifyDataSetChanged()
                }
                viewBinding.reasonList.visibility = View.VISIBLE
            } else {
                viewBinding.reasonWarn.visibility = View.VISIBLE
                viewBinding.reasonList.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Builds the request map on the IO dispatcher and posts it, with the response handled on the
     * main thread.
     */
    private fun submitFeedback(feedbackAddress: String) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val submission: MutableMap<String, Any> = HashMap()
            submission["vid"] = vid
            submission["emailOrPhoneNum"] = feedbackAddress
            if (viewBinding.reason.text != null
                && viewBinding.reason.text.toString().isNotEmpty()
            ) {
                submission["opinionText"] = viewBinding.reason.text.toString()
            } else {
                // An empty detail box is sent as a single space, not an empty string or a missing
                // key.
                submission["opinionText"] = " "
            }
            // classify is always the name of the category whose tab is selected at submit time.
            val className = feedbackList[selectTabPosition].name
            submission["classify"] = className
            val selectionList = ArrayList<FeedbackReasonInfo>()
            // Selections are gathered from every category, not only the current one. For example,
            // with A selected under tab 0 and B under tab 1 while tab 1 is open, classify is tab
            // 1's name and selection is [A, B]. The key is left out when nothing is selected.
            for (info in feedbackList) {
                val selection = info.options
                    .filter { it.isSelected }
                if (selection.isNotEmpty()) selectionList.addAll(selection)
            }
            if (selectionList.size > 0) {
                submission["selection"] = selectionList.map { it.name }
            }
            NetworkRequestManager.addDisposable(
                NetworkRequestManager.requestQueue
                    .submitFeedback(NetworkRequestManager.createRequestBody(RequestParams.from(submission)))
                    .observeOn(SchedulerProvider.getMain())
                    .subscribe(
                        { cr ->
                            if (cr.isSuccess) {
                                // The address is saved only after a successful response, so the
                                // next dialog opens prefilled with it.
                                ToastUtils.show("提交反馈成功")
                                PreferenceHelper.putString(
                                    "feedback_address",
                                    feedbackAddress
                                )
                                dismiss()
                            } else {
                                // A failed response hides the loader and turns the button back on
                                // without showing a message.
                                viewBinding.loading.visibility = View.GONE
                                viewBinding.feedbackSure.isClickable = true
                            }
                        },
                        { err ->
                            viewBinding.loading.visibility = View.GONE
                            // A transport error also turns the button back on, and the error is
                            // passed to handleError with a failure message.
                            viewBinding.feedbackSure.isClickable = true
                            NetworkRequestManager.handleError(err, "提交反馈失败")
                        })
            )
        }
    }

    /**
     * Inflates the layout and attaches it straight to the window's content view, since
     * attachToParent is true.
     */
    override fun createBinding(): DialogFeedbackBinding {
        return DialogFeedbackBinding.inflate(
            layoutInflater,
            window?.decorView?.findViewById<ViewGroup>(android.R.id.content),
            true
        )
    }
}
