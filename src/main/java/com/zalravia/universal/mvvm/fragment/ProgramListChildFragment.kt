/*
 * Shows one category's program content in a paged RecyclerView, fed by RenrabexMainClassifyVM.
 * initView builds the adapter and then observes two LiveData streams. The error stream marks
 * load-more as failed and shows an empty view with a retry. The content stream replaces or appends
 * items depending on `page`. `page` is shared state: loadData resets it to 0, and the load-more
 * listener sets it to an item offset before each request. A click opens program detail or follows
 * the item's route. For radio-detail routes, nearby FM radio numbers are added to the route first.
 */
package com.zalravia.universal.mvvm.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.enums.ProgramContentType
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.RenrabexMainClassifyVM
import kotlinx.android.synthetic.main.fragment_renrabex_program_list_child.*
import unnamed.DimenUtil
import unnamed.DurationParser
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.getBaseQuickAdapter
import unnamed.ProgramLauncher
import unnamed.setupMultiItemAdapter
import unnamed.toast

class ProgramListChildFragment : CommonVMFragment<RenrabexMainClassifyVM>() {
    private var emptyView: QMUIEmptyViewCustom? = null

    override fun initView(view: View) {
        // The view model must be assigned before the observers below are registered; otherwise
        // vm?. skips them silently.
        vm = ViewModelProvider(this).get(RenrabexMainClassifyVM::class.java)
        setupList()

        vm?.getEmptyPageLiveData()?.observe(this, Observer { errorBean ->
            rcv_item
                .getBaseQuickAdapter<CategoryProgramContentEntity.DatasBean>()
                ?.loadMoreFail()

            // Retry re-requests the current `page` offset, so a failed load-more repeats the same
            // request rather than starting over.
            emptyView?.showEmptyWithActionAndText(errorBean.pageType, errorBean.errorStr
            ) {
                vm?.loadCategoryPage(classifyNo, page)
            }
        })

        vm?.categoryContentLiveData?.observe(this, Observer<List<CategoryProgramContentEntity.DatasBean>> { it ->
            rcv_item
                .getBaseQuickAdapter<CategoryProgramContentEntity.DatasBean>()?.apply {
                    loadMoreComplete()
                    // An offset of 0 means a fresh load, so the list is replaced; any other offset
                    // means load-more, so items are appended.
                    if (page == 0)
                        setNewData(it)
                    else
                        addData(it)

                    // An empty batch ends load-more only for later pages; an empty first page is
                    // handled by the size check below.
                    if (it == null || it.isEmpty()) {
                        if (page > 0)
                            loadMoreEnd()
                    }

                    // The size check runs on the adapter's full data after the merge, so the
                    // no-data view appears only when nothing at all is shown.
                    if (this.data.size == 0)
                        this@ProgramListChildFragment.emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
                }
        })
    }

    // 收集 FM 条目路由中的 radioNo，以 radioNoList 参数拼接到 bean 的路由上
    fun appendRadioNos(datas: List<CategoryProgramContentEntity.DatasBean>,
                       bean: CategoryProgramContentEntity.DatasBean) {
        // The contains check stops a second click on the same bean from appending radioNoList
        // again, because the first append changes route_url in place.
        val routeUri = Uri.parse(bean.route_url)
        if (routeUri != null && bean.route_url?.contains("radioNoList=") != true) {
            var radioNos = ""
            // Above 20 items, only a window around the clicked bean is scanned. The window starts
            // at max(0, index - 10) and ends before index + 10, or at the list end if that is
            // closer. Example: 30 items with index 15 give slice 5 until 25.
            if (datas.size > 20) {
                val index = datas.indexOf(bean)
                var beforeEnd = index - 10
                if (beforeEnd < 0) {
                    beforeEnd = 0
                }
                datas.slice(beforeEnd until
                              (if (datas.lastIndex <= index + 10) datas.size else index + 10)
                ).forEachIndexed { i, it ->
                    if (it.content_type == ProgramContentType.FM.type) {
                        if (i - index <= 10) {
                            val uri = Uri.parse(it.route_url)
                            val radioNo = getQueryParam(uri, "radioNo")
                            // Each FM item adds its radio number and a comma, so the result has a
                            // trailing comma. An item without radioNo adds an empty entry, e.g.
                            // "a,,b,".
                            radioNos += radioNo + ","
                        }
                    }
                }
            } else {
                datas.forEachIndexed { i, it ->
                    if (it.content_type == ProgramContentType.FM.type) {
                        val uri = Uri.parse(it.route_url)
                        val radioNo = getQueryParam(uri, "radioNo")
                        radioNos += radioNo + ","
                    }
                }
            }
            // The parameter joins with & when the route already has a query string, and with ?
            // otherwise.
            bean.route_url = if (bean.route_url?.contains("?") == true) "${bean.route_url}&radioNoList=$radioNos"
            else "${bean.route_url}?radioNoList=$radioNos"
        }
    }

    /**
     * Returns an empty string when the key is absent.
     */
    fun getQueryParam(uri: Uri, key: String): String {
        return uri.getQueryParameter(key) ?: ""
    }

    fun setupList() {
        rcv_item.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            hostActivity
        )
        rcv_item.addItemDecoration(LineaItemDecoration(DimenUtil.dp(22), null, null, false))
        // Maps each content type to a row layout. AD and FM have their own layouts, and the six
        // course types share one.
        val rcvAdapter = rcv_item.setupMultiItemAdapter(datas, false, {
            put(ProgramContentType.AD.type, R.layout.fragment_renrabex_program_rcv_item_ad)

            put(ProgramContentType.XQK.type, R.layout.fragment_renrabex_program_rcv_item)
            put(ProgramContentType.ZXK.type, R.layout.fragment_renrabex_program_rcv_item)
            put(ProgramContentType.FXK.type, R.layout.fragment_renrabex_program_rcv_item)
            put(ProgramContentType.DUB.type, R.layout.fragment_renrabex_program_rcv_item)
            put(ProgramContentType.PROGRAM.type, R.layout.fragment_renrabex_program_rcv_item)
            put(ProgramContentType.AI.type, R.layout.fragment_renrabex_program_rcv_item)

            put(ProgramContentType.FM.type, R.layout.fragment_renrabex_program_rcv_item_fm)
        }, {
            setConvertCallback { helper, item ->
                GlideUtils.loadImage(
                    hostActivity, item.icon_img,
                    helper.getView(R.id.iv_cover), R.mipmap.ic_place_bg_vertical
                )
                helper.setText(R.id.tv_title, item.title)
                // Dispatch is on itemType, which selects both the layout above and which views get
                // bound here.
                when (item.itemType) {
                    ProgramContentType.AD.type -> helper.setText(R.id.tv_desc, item.description)
                    ProgramContentType.FM.type -> {
                        helper.setText(R.id.tv_desc, "")
                        helper.setText(
                            R.id.tv_learning_num,
                            DurationParser.format(item.count) + " 人已学"
                        )
                        helper.setGone(R.id.tv_learning_num, false)
                    }
                    ProgramContentType.XQK.type, ProgramContentType.ZXK.type, ProgramContentType.FXK.type
                    , ProgramContentType.DUB.type, ProgramContentType.PROGRAM.type, ProgramContentType.AI.type -> {
                        // Each count_category entry is split on "|", and only entries with exactly
                        // three parts count. Third parts are summed, but when the last entry's
                        // label is "全部" its count replaces the sum. Example:
                        // ["A|x|3","B|x|4","全部|x|9"] gives 9. A non-numeric third part throws
                        // NumberFormatException.
                        var lessonsCount = 0
                        item.count_category?.apply {
                            if (size > 0)
                                forEach { category ->
                                    val categories = category.split("\\|".toRegex()).toTypedArray()
                                    if (categories.size == 3)
                                        if (category == last() && "全部" == categories[0]) {
                                            lessonsCount = categories[2].toInt()
                                            return@apply
                                        } else
                                            lessonsCount += categories[2].toInt()
                                }
                        }
                        // ZXK and FXK hide the learner count and count "单元" instead of "篇".
                        if (item?.itemType == ProgramContentType.ZXK.type
                            || item?.itemType == ProgramContentType.FXK.type)
                            helper.setGone(R.id.tv_learning_num, true)
                        else
                            helper.setGone(R.id.tv_learning_num, false)

                        helper.setText(R.id.tv_desc, "共"+lessonsCount+
                                (if (item?.itemType == ProgramContentType.ZXK.type
                            || item?.itemType == ProgramContentType.FXK.type)
                                    "单元" else "篇"))
                            .setText(R.id.tv_label, item.program_level ?: "--")
                            .setText(
                                R.id.tv_learning_num,
                                DurationParser.format(item.count) + " 人已学"
                            )
                            .setText(
                                R.id.tv_date,
                                TimeFormatter.format(item.update_date, "yyyy-MM-dd")
                            )
                    }

                    else -> { }
                }
            }

            // 加载更多：以类型不为 7 的条目数作为分页偏移
            setOnLoadMoreListener({
                // The offset counts items, not pages. Example: 20 loaded items, 2 of them type 7,
                // give page = 18.
                rcv_item?.apply {
                    getBaseQuickAdapter<CategoryProgramContentEntity.DatasBean>()?.also {
                        // The request is sent only while the adapter is in its loading state.
                        if (it.isLoading) {
                            val noADList = arrayListOf<CategoryProgramContentEntity.DatasBean>()
                            it.data.forEach { if (it.content_type != 7) noADList.add(it) }
                            page = noADList.size
                            vm?.loadCategoryPage(classifyNo, page)
                        }
                    }
                }
            }, rcv_item)
        })
        // The empty view is created here and kept in a field so the LiveData observers can switch
        // its state.
        emptyView = QMUIEmptyViewCustom(hostActivity, true)
        rcvAdapter.setEmptyView(emptyView)
        // Load-more is enabled from the start; the content observer disables it with loadMoreEnd
        // when a later page comes back empty.
        rcvAdapter.setEnableLoadMore(true)
        rcvAdapter.setOnItemClickListener { adapter, view, position ->
            val adapterData = rcv_item.getBaseQuickAdapter<CategoryProgramContentEntity.DatasBean>()
                ?.data
            val datasItem = adapterData?.get(position)
            // An item without a route can still open if it is a PROGRAM item. Any other item only
            // shows a toast.
            if (datasItem?.route_url.isNullOrEmpty()) {
                datasItem?.also {
                    if (ProgramContentType.PROGRAM.type == it.content_type)
                        ProgramLauncher.openProgramDetail(hostActivity, it, true)
                    else hostActivity.toast("路由为空")
                } ?: hostActivity.toast("路由为空")
            } else {
                // 电台详情路由追加 radioNoList 参数
                if (adapterData != null
                    && datasItem?.route_url?.contains("/go/redioDetail") == true) {
                    // appendRadioNos rewrites route_url on the bean held in adapter data, so the
                    // navigation below uses the extended route.
                    appendRadioNos(adapterData, datasItem!!)
                }
                // An empty string is passed if the item is null.
                RouteNavigator.navigate(datasItem?.route_url ?: "")
            }
        }
        hostActivity.attachRecyclerView(rcv_item)
    }

    var classifyNo: String = ""
    fun loadData() {
        // classifyNo comes from the fragment arguments and falls back to an empty string.
        classifyNo = arguments?.getString(IntentExtras.classifyNoExtra) ?: ""
        // A reload always restarts from offset 0, so the content observer replaces the data.
        page = 0
        vm?.loadCategoryPage(classifyNo, page)
    }

    override fun onResume() {
        super.onResume()
        // Loading happens on resume while needReload is true, and the flag is cleared first. Later
        // resumes do not reload unless something sets it again.
        if (needReload) {
            needReload = false
            loadData()
        }
    }

    var needReload = true
    override fun initData(bundle: Bundle?) {
    }

    private var vm: RenrabexMainClassifyVM? = null
    /**
     * Backing list handed to the adapter in setupList. Its initializer runs at construction, so it
     * exists before initView.
     */
    val datas = ArrayList<CategoryProgramContentEntity.DatasBean>()
    /**
     * Item offset sent to loadCategoryPage. The content observer reads it to choose between
     * replace and append.
     */
    var page = 0
    override fun getLayoutId(): Int = R.layout.fragment_renrabex_program_list_child
}
