/*
 * Shows a paged two-column grid of dubbing materials filtered by a difficulty and a type, both
 * picked from a drop-down popup under the filter bar. The presenter fetches pages with the JSON
 * built by buildRequestParams and answers through showMateriaClassify or onError, while pageNum
 * carries the next page to ask for between those calls. difficultyList and typeList hold the
 * options and their selected flags. The popup's adapter is filled from whichever list the user
 * opened, so a pick there changes the shared beans that the next request reads. Any change of
 * filter or a pull-to-refresh sets pageNum back to 1 before reloading.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.arjinmc.recyclerviewdecoration.RecyclerViewGridSpaceItemDecoration
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.dub.DubDetailActivity
import com.zalravia.universal.others.flipped.adapter.MateriaClassifyRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.DubClassifyBean
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.MateriaClassifyDatas
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import unnamed.DefaultPrefs
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.DubMainActPresenter
import unnamed.DubMainModelImpl
import unnamed.DubbingView
import unnamed.RouteNavigator
import unnamed.ToastUtils
import unnamed.ViewScope
import unnamed.IntentExtras
import unnamed.getStringParam

@Route(path = "/go/dubMaterialList")
class DubMateriaClassifyActivity : BaseMvpActivity<ViewScope, DubbingView, DubMainActPresenter>(),
    DubbingView,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Bound to the grid in setupRecyclerView; until then it is null and the safe calls on it do
     * nothing.
     */
    var adapter: MateriaClassifyRcyAdapter? = null
    var materialList: ArrayList<MaterialDetailBean>? = null
    /**
     * Type number taken from the launching intent; markSelectedType marks the type bean with this
     * same classifyNo as selected.
     */
    var selectedClassifyNo: String = ""
    /**
     * Page number sent with the next request: 1 restarts the list, and showMateriaClassify moves
     * it one past the page just received.
     */
    var pageNum: Int = 1
    var emptyView: QMUIEmptyViewCustom? = null
    /**
     * Created on the first showPopup and reused for both lists after that.
     */
    var classifyPopup: PopupWindow? = null
    /**
     * Shared by both lists: it holds whichever of difficultyList or typeList was shown last, and
     * onClick compares against it to toggle the popup.
     */
    var classifyAdapter: MyBaseItemDraggableAdapter<DubClassifyBean, BaseViewHolder>? = null
    /**
     * Filled only the first time the difficulty header is tapped, so until then no difficulty is
     * sent.
     */
    var difficultyList: ArrayList<DubClassifyBean> = ArrayList()
    /**
     * Filled from the cached preference in restoreTypes or, when that is empty, from the first
     * showClassifyList result.
     */
    var typeList: ArrayList<DubClassifyBean> = ArrayList()
    override fun onError(code: Int, message: String?) {
        // Marks a pending load-more as failed, then lets the empty view offer a retry that
        // reissues the request with the current filters and pageNum.
        adapter?.loadMoreFail()
        emptyView?.showEmptyWithActionAndText(
            code,
            message
        ) { presenter?.loadMaterialClassifyDetail(buildRequestParams()) }
    }

    /**
     * Replaces the grid for page 1 and appends for later pages, then decides whether more can be
     * loaded. Example: page 2 of 3 appends, calls loadMoreComplete and leaves pageNum at 3 for the
     * next load-more; page 3 of 3 calls loadMoreEnd. When pages is null, any page of 1 or more
     * ends loading.
     */
    override fun showMateriaClassify(data: MateriaClassifyDatas) {
        // Adopts the page number from the reply, so the increment below follows the server rather
        // than the request.
        data.pageNum?.apply { pageNum = this }
        if (data.pageNum ?: 1 <= 1) {
            adapter?.replaceData(data.list!!)
            adapter?.loadMoreComplete()
        } else {
            adapter?.addData(data.list!!)
        }
        if ((data.pageNum ?: 1) < (data.pages ?: 0)) {
            adapter?.loadMoreComplete()
        } else if ((data.pageNum ?: 1) >= (data.pages ?: 1)) {
            adapter?.loadMoreEnd()
        }
        // An empty grid after merging shows the empty view with a waiting message through onError,
        // which also offers a retry.
        if ((adapter?.data?.size ?: 0) == 0) {
            this.onError(
                QMUIEmptyViewCustom.TYPE_EMPTY,
                "请耐心等待，该类型素材上架中…"
            )
            return
        }
        // This runs only when something was loaded, so a retry from the empty view asks for the
        // same page.
        pageNum++
    }

    /**
     * Requests the type list and the first page at once; the page request uses whatever type was
     * restored from preferences and marked in initView.
     */
    override fun loadData() {
        presenter?.loadClassifyList()
        presenter.loadMaterialClassifyDetail(buildRequestParams())
    }

    override fun initView(bundle: Bundle?) {
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).setText("配音素材分类")
        // Read before restoreTypes and markSelectedType, which need it to pick the preselected
        // type.
        selectedClassifyNo = intent.getStringParam(IntentExtras.classifyNoExtra)
        findViewById<LinearLayout>(R.id.ll_calssify_difficulty)
            .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_calssify_type).setOnClickListener(this)
        // Cached types are loaded first so the header can show the chosen type before the network
        // list arrives.
        restoreTypes()
        markSelectedType()

        setupRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dub_materia_classify
    }

    override fun createModel(): ViewScope? {
        return DubMainModelImpl()
    }

    override fun createPresenter(): DubMainActPresenter {
        return DubMainActPresenter()
    }

    override fun createView(): DubbingView? {
        return this
    }

    override fun getPageTitle(): String? {
        return "配音-素材分类"
    }

    override fun onRefresh() {
        // Hides the pull spinner at once; from then on the adapter and the empty view show
        // progress and errors.
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
        // Restarting at page 1 makes showMateriaClassify replace the grid rather than append.
        pageNum = 1
        presenter?.loadMaterialClassifyDetail(buildRequestParams())
    }

    override fun showClassifyList(data: ArrayList<DubClassifyBean>) {
        // Only an empty list takes the server result, so a list restored from preferences is kept
        // and this response is dropped.
        if (typeList.size == 0) {
            typeList.clear()
            typeList.addAll(data)
            markSelectedType()
        }
    }


    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v)) {
            return
        }
        var difficultyClick = false
        // Views are matched by identity against the two header layouts; clicks from any other view
        // do nothing.
        if (v == findViewById<LinearLayout>(R.id.ll_calssify_difficulty)) {
            difficultyClick = true
        }
        if (difficultyClick) {
            // Tapping the header of the list already shown closes the popup instead of reopening
            // it; == here compares list contents through equals, not identity.
            if (difficultyList == classifyAdapter?.data) {
                if (classifyPopup?.isShowing == true) {
                    classifyPopup?.dismiss()
                    return
                }
            }
            // The fixed difficulty options are built on first use only, so later taps keep their
            // selection flags.
            if (difficultyList.size == 0) {
                fillDifficultyList()
            }
            showPopup(difficultyList)
        } else if (v == findViewById<LinearLayout>(R.id.ll_calssify_type)) {
            if (typeList == classifyAdapter?.data) {
                if (classifyPopup?.isShowing == true) {
                    classifyPopup?.dismiss()
                    return
                }
            }
            // The type list depends on cached or loaded data, so an empty one only shows a toast.
            if (typeList.size > 0) {
                showPopup(typeList)
            } else {
                ToastUtils.showToast(this@DubMateriaClassifyActivity, "分类数据加载失败")
            }
        }
    }

    fun showPopup(datas: ArrayList<DubClassifyBean>) {
        // Makes sure one option is selected, so the header always has a name to show; the flag is
        // set on the shared bean, so it also reaches buildRequestParams.
        if (datas.size > 0) {
            var any = false
            for (bean in datas) {
                if (bean.selected == true) {
                    any = true
                }
            }
            // 没有选中项时默认选中第一项
            if (any == false) {
                datas.first().selected = true
            }
        }
        // Built on first use, when the filter bar has been laid out and its bottom edge can size
        // the popup.
        if (classifyPopup == null) {
            createClassifyPopup()
        }
        // Styles the matching header as open and the other as closed before the popup appears.
        setClassifyViewStyle(datas)
        classifyPopup?.showAsDropDown(
            findViewById<LinearLayout>(R.id.ll_calssify)
        )
        // The popup adapter receives this list's beans, so a selection in the popup edits them in
        // place.
        classifyAdapter?.replaceData(datas)
    }

    fun fillDifficultyList() {
        difficultyList.clear()
        // 难度选项，格式为 名称,难度编号
        for (stringRep in listOf(
            "全部难度, ",
            "入门,2",
            "初级,4",
            "中级,6",
            "高级,8",
            "专业,10",
        )) {
            val dubClassifyInnerBean = DubClassifyBean()
            // Splitting on the comma gives the name and the number; the first entry yields a blank
            // number, which buildRequestParams trims and skips, so choosing it sends no
            // materialLevel.
            var split = stringRep.split(",")
            dubClassifyInnerBean.classifyName = split[0]
            dubClassifyInnerBean.classifyNo = split[1]
            difficultyList.add(dubClassifyInnerBean)
        }
    }

    /**
     * Selects exactly the types whose classifyNo equals selectedClassifyNo and clears the rest,
     * then paints the type header closed; with no match, nothing is selected.
     */
    fun markSelectedType() {
        for (bean in typeList) {
            if (selectedClassifyNo == bean.classifyNo) {
                bean.selected = true
            } else {
                bean.selected = false
            }
        }
        setClassifyViewStyle(typeList, true)
    }

    fun restoreTypes() {
        var classifyListStr =
            DefaultPrefs.readPref(this, DefaultPrefs.CLASSIFY_LIST, "");
        // The type list cached under CLASSIFY_LIST is a JSON array; an empty value leaves typeList
        // unchanged.
        if (TextUtils.isEmpty(classifyListStr) == false) {
            var parseArray = JSON.parseArray(classifyListStr, DubClassifyBean::class.java)
            typeList.addAll(parseArray)
        }
    }

    /**
     * Builds the request body from the selected beans of both lists plus pageNum. Blank numbers
     * are skipped, and when several beans are selected the last one overwrites the key. Example:
     * the difficulty entry with number 4 selected, no type selected and pageNum 2 give only
     * materialLevel "4" and pageNum 2.
     */
    fun buildRequestParams(): JSONObject {
        var params = JSONObject();
        for (bean in difficultyList) {
            if (bean.selected == true) {
                if (bean.classifyNo.trim().isNotEmpty()) {
                    params.put("materialLevel", bean.classifyNo)
                }
            }
        }
        for (bean in typeList) {
            if (bean.selected == true) {
                if (bean.classifyNo.trim().isNotEmpty()) {
                    params.put("classifyNo", bean.classifyNo)
                }
            }
        }
        params.put("pageNum", pageNum);
        return params
    }

    @SuppressLint("WrongConstant")
    fun setupRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh)
            .setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
        // Two columns with 12 dp spacing between cells.
        var layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rcvList).setLayoutManager(layoutManager)
        materialList = ArrayList()
        findViewById<RecyclerView>(R.id.rcvList).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.rcvList)
            .addItemDecoration(
                RecyclerViewGridSpaceItemDecoration(
                    DimenUtil.dp2px(12)
                )
            )
        adapter = MateriaClassifyRcyAdapter(materialList!!)
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()
        // This empty view is the one onError uses to show messages and the retry action.
        emptyView = QMUIEmptyViewCustom(this, false)
        adapter?.emptyView = emptyView
        adapter?.setEnableLoadMore(false)
        // 设置item点击事件
        adapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnItemClickListener
            }
            // Items are read from the adapter's current data by position. DUB items open the
            // detail screen with their materialNo, ADV items open their redirect URL in a titled
            // web page, and other types do nothing.
            var bean: MaterialDetailBean? = adapter?.data!![i]
            if (bean != null) {
                if (bean.itemType == DubMainSectionBean.DUB) {
                    openActivity(
                        DubDetailActivity::class.java,
                        bundleOf(
                            IntentExtras.materialNo to bean!!.materialNo
                        )
                    )
                } else if (bean!!.itemType == DubMainSectionBean.ADV) {
                    RouteNavigator.openWebWithTitle(bean!!.adRedirectUrl, bean!!.adTitle)
                }
            }
        }
        // 设置item子控件点击事件
        adapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->

        }
        // Each load-more sends the current filters with pageNum, which showMateriaClassify has
        // already advanced past the last page received.
        adapter?.setOnLoadMoreListener(
            { ->
                presenter?.loadMaterialClassifyDetail(
                    buildRequestParams()
                )
            }, findViewById<RecyclerView>(R.id.rcvList)
        )
    }

    /**
     * The list argument is matched by equals against difficultyList, then typeList, to choose
     * which header to update, and the selected bean's name becomes that header's text. reset true
     * paints it closed (dark text, closed arrow), false paints it open (blue text, open arrow),
     * and the other header is always closed. A list that matches neither closes both.
     */
    fun setClassifyViewStyle(list: List<DubClassifyBean>?, reset: Boolean? = false) {
        if (difficultyList == list) {
            for (bean in difficultyList) {
                if (bean.selected == true) {
                    findViewById<CustomFontTextView>(R.id.tv_calssify_difficulty)
                        .setText(bean.classifyName)
                }
            }
            if (reset!!) {
                findViewById<CustomFontTextView>(R.id.tv_calssify_difficulty)
                    .setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
                findViewById<ImageView>(R.id.iv_calssify_difficulty)
                    .setImageResource(R.drawable.svg_materia_classify_spinner_close)
            } else {
                findViewById<CustomFontTextView>(R.id.tv_calssify_difficulty)
                    .setTextColor(ContextCompat.getColor(this, R.color.themeColorBlue))
                findViewById<ImageView>(R.id.iv_calssify_difficulty)
                    .setImageResource(R.drawable.svg_materia_classify_spinner_open)
            }
            findViewById<CustomFontTextView>(R.id.tv_calssify_type)
                .setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
            findViewById<ImageView>(R.id.iv_calssify_type)
                .setImageResource(R.drawable.svg_materia_classify_spinner_close)
        } else if (typeList == list) {
            for (bean in typeList) {
                if (bean.selected == true) {
                    findViewById<CustomFontTextView>(R.id.tv_calssify_type)
                        .setText(bean.classifyName)
                }
            }

            if (reset!!) {
                findViewById<CustomFontTextView>(R.id.tv_calssify_type)
                    .setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
                findViewById<ImageView>(R.id.iv_calssify_type)
                    .setImageResource(R.drawable.svg_materia_classify_spinner_close)
            } else {
                findViewById<CustomFontTextView>(R.id.tv_calssify_type)
                    .setTextColor(ContextCompat.getColor(this, R.color.themeColorBlue))
                findViewById<ImageView>(R.id.iv_calssify_type)
                    .setImageResource(R.drawable.svg_materia_classify_spinner_open)
            }
            findViewById<CustomFontTextView>(R.id.tv_calssify_difficulty)
                .setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
            findViewById<ImageView>(R.id.iv_calssify_difficulty)
                .setImageResource(R.drawable.svg_materia_classify_spinner_close)
        } else {
            findViewById<CustomFontTextView>(R.id.tv_calssify_difficulty)
                .setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
            findViewById<CustomFontTextView>(R.id.tv_calssify_type)
                .setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
            findViewById<ImageView>(R.id.iv_calssify_difficulty)
                .setImageResource(R.drawable.svg_materia_classify_spinner_close)
            findViewById<ImageView>(R.id.iv_calssify_type)
                .setImageResource(R.drawable.svg_materia_classify_spinner_close)
        }
    }


    /**
     * 创建分类popup
     */
    fun createClassifyPopup() {
        // Inflated against ll_content only for its layout params, since attachToRoot is false.
        var view =
            layoutInflater
                .inflate(
                    R.layout.pop_act_dub_classify, findViewById<LinearLayout>(R.id.ll_content),
                    false
                )
        // Fills the screen width and the height left below the filter bar. Example: a screen
        // height of 1920 px and a bar bottom of 300 px give 1620 px.
        view.layoutParams = ViewGroup.LayoutParams(
            DimenUtil.getScreenWidth(this),
            DimenUtil.getScreenHeight(this) - (findViewById<LinearLayout>(R.id.ll_calssify).bottom)
        )
        var rcvClassify = view.findViewById<RecyclerView>(R.id.rcv_classify)
        var llBottom = view.findViewById<LinearLayout>(R.id.ll_pop_bottom)
        // Tapping ll_pop_bottom closes the popup without changing the selection.
        llBottom.setOnClickListener { classifyPopup?.dismiss() }
        rcvClassify.setLayoutManager(GridLayoutManager(this@DubMateriaClassifyActivity, 3))
        var mList: ArrayList<DubClassifyBean> = ArrayList()
        classifyAdapter =
            object :
                MyBaseItemDraggableAdapter<DubClassifyBean, BaseViewHolder>(
                    R.layout.pop_rcv_item_act_dub_classify,
                    mList
                ) {
                // Selected options are drawn in blue and the others in gray.
                override fun convert(helper: BaseViewHolder, item: DubClassifyBean) {
                    helper.setText(R.id.tv_item_title, item.classifyName)
                    if (item.selected == true) {
                        helper.setTextColor(
                            R.id.tv_item_title,
                            ContextCompat.getColor(
                                this@DubMateriaClassifyActivity,
                                R.color.themeColorBlue
                            )
                        )
                    } else {
                        helper.setTextColor(
                            R.id.tv_item_title,
                            ContextCompat.getColor(
                                this@DubMateriaClassifyActivity,
                                R.color.base_text_color_gray_999
                            )
                        )
                    }
                }
            }
        // Keeps a single selection: it clears every flag in the shown list, marks the tapped item,
        // closes the popup, then reloads from page 1 with the new filters.
        classifyAdapter?.setOnItemClickListener { adapter, view, position ->
            classifyAdapter?.data?.forEach {
                it.selected = false
            }
            classifyAdapter?.data?.get(position)?.apply {
                this.selected = true
            }
            classifyAdapter?.notifyDataSetChanged()
            classifyPopup?.dismiss()
            pageNum = 1
            presenter.loadMaterialClassifyDetail(buildRequestParams())
        }
        classifyAdapter?.bindToRecyclerView(rcvClassify)
        classifyPopup =
            PopupWindow(
                view,
                DimenUtil.getScreenWidth(this),
                DimenUtil.getScreenHeight(this) - (findViewById<LinearLayout>(R.id.ll_calssify).bottom),
            ).apply {
                animationStyle = R.style.AnimTopDubMaterialClassifyPop
            }
        // However the popup closes, the header of the shown list goes back to its closed style.
        classifyPopup?.setOnDismissListener(PopupWindow.OnDismissListener {
            setClassifyViewStyle(classifyAdapter?.data, true)
        })
    }

    override fun onBackPressed() {
        // Back closes an open popup first; only the next press leaves the screen.
        if (classifyPopup?.isShowing == true) {
            classifyPopup?.dismiss()
            return
        }
        super.onBackPressed()
    }
}
