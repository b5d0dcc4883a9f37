/*
 * Shows a pull-to-refresh list of categories, each with its icon and a grid of child categories
 * three to a row, plus an optional AI course entry at the end. Loading is a chain: initData asks
 * the view model for the check state, the check-state observer stores it and requests the
 * categories, and the category observer fills albumList and hands it to the adapter.
 * Pull-to-refresh restarts the chain from the check state, while the empty-page retry only reloads
 * categories. Every tap on a category or child category goes through onClassifyClick, which logs
 * an event and follows the item's route.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.renrabex_entity.AlbumClassify
import com.zalravia.library_model.renrabex_entity.ChildClassify
import com.zalravia.library_model.renrabex_entity.MainClassifyItemType
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.RenrabexMainClassifyVM
import com.zalravia.universal.others.flipped.mvp.view.activity.AICourseListActivity
import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.RouteNavigator
import unnamed.TalkingDataTracker
import unnamed.getBaseQuickAdapter
import unnamed.setupMultiItemAdapter

class RenrabexMainClassifyFragment : CommonVMFragment<RenrabexMainClassifyVM>() {

    /**
     * Stays null until setupListView creates the adapter's empty view, so an empty-page event that
     * arrives earlier is skipped by the safe call.
     */
    var emptyView: QMUIEmptyViewCustom? = null
    /**
     * Backing list given to the multi-item adapter and refilled on each non-empty load before
     * replaceData is called with it.
     */
    var albumList = ArrayList<AlbumClassify>()

    // 为 1 时在列表末尾追加 AI 入口
    var checkState: Int = -1

    override fun initView(view: View) {
        // Observers are registered before the list is built, and both run before initData starts
        // loading, so no result arrives without an observer.
        observeViewModel()
        setupListView()
        requireView().findViewById<AppCompatImageView>(R.id.iv_topbar_back).setOnClickListener {
            hostActivity.finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_renrabex_main_classify
    }

    override fun initData(bundle: Bundle?) {
        viewModel.loadCheckState()
    }

    fun onClassifyClick(bean: ChildClassify) {
        // The event name is the tracker's classify format filled in with the category name, giving
        // one event per category.
        TalkingDataTracker.trackAppEvent(String.format(TalkingDataTracker.classifyFormat, bean.classifyName))
        // The `!!` throws if classifyRouteUrl is null; the route carries the category in its query.
        RouteNavigator.navigateByRoute(bean.classifyRouteUrl!!)
    }

    fun observeViewModel() {
        // Stops the refresh spinner and shows the error page; its action reloads only the
        // categories and keeps the stored checkState.
        viewModel.emptyPageLiveData.observe(this) { bean ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
            emptyView?.showEmptyWithActionAndText(bean.pageType, bean.errorStr) {
                viewModel.loadClassify()
            }
        }
        viewModel.checkStateLiveData.observe(this) {
            checkState = it
            // Categories load only after the check state is known, so checkState is already set
            // when the list observer decides whether to append the AI entry.
            viewModel.loadClassify()
        }
        viewModel.albumClassifyLiveData.observe(
            this
        ) { list: List<AlbumClassify>? ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
            // A null or empty result leaves the previous albumList and adapter contents as they
            // were; only the spinner is stopped.
            if (list != null && list.isNotEmpty()) {
                this.albumList.clear()
                this.albumList.addAll(list)
                if (checkState == 1) {
                    // A blank AlbumClassify marked with the AI type becomes the last row and is
                    // drawn with the AI layout.
                    val ai = AlbumClassify()
                    ai.beanType = MainClassifyItemType.AI.type
                    this.albumList.add(ai)
                }
                requireView().findViewById<RecyclerView>(R.id.rcv_list).getBaseQuickAdapter<AlbumClassify>()?.replaceData(this.albumList)
            }
        }
    }

    fun setupListView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(
            ContextCompat.getColor(hostActivity, R.color.themeColor)
        )
        // Refreshing restarts from loadCheckState, so the AI entry can appear or disappear after a
        // refresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener {
            viewModel.loadCheckState()
        }
        hostActivity.setupRecyclerView(requireView().findViewById(R.id.rcv_list))
        requireView().findViewById<RecyclerView>(R.id.rcv_list).layoutManager = LinearLayoutManager(hostActivity)
        requireView().findViewById<RecyclerView>(R.id.rcv_list).addItemDecoration(
            LineaItemDecoration(
                DimenUtil.dp(5), true, false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_list).setupMultiItemAdapter(
            albumList, itemTypeMap = {
                put(MainClassifyItemType.CLASS.type, R.layout.renrabex_main_classify_rcv_item)
                put(MainClassifyItemType.AI.type, R.layout.renrabex_main_category_rcv_item_ai)
            }
        ) {
            setConvertCallback { holder, item ->
                if (item.itemType == MainClassifyItemType.CLASS.type) {
                    // Tapping a parent row goes through the same path as a child tap, by copying
                    // its name, number and route into a new ChildClassify.
                    holder.getView<LinearLayout>(R.id.ll_parent).setOnClickListener {
                        val bean = ChildClassify()
                        bean.classifyName = item.classifyName
                        bean.classifyNo = item.classifyNo
                        bean.classifyRouteUrl = item.classifyRouteUrl
                        onClassifyClick(bean)
                    }
                    GlideUtils.loadImage(hostActivity, item.classifyIcon, holder.getView(R.id.iv_title))
                    val classifys = item.childClassifyList
                    val parent = holder.getView<LinearLayout>(com.zalravia.common.R.id.ll_content)
                    // Holders are recycled, so rows left from the previously bound item must be
                    // removed before new rows are added.
                    parent.removeAllViews()
                    // The early return is needed because (0 - 1) / 3 truncates to 0 in Kotlin,
                    // which would build one row and read index 0 of an empty list.
                    if (classifys == null || classifys.isEmpty()) {
                        return@setConvertCallback
                    }
                    // Index of the last row of three. For 7 children, count = 6 / 3 = 2, giving
                    // rows 0, 1 and 2, and the last row holds only child 6. For 3 children, count
                    // = 0, giving one full row.
                    val count = (classifys.size - 1) / 3
                    for (i in 0..count) {
                        val v = View.inflate(hostActivity, R.layout.item_category_listview_item, null)
                        v.findViewById<TextView>(R.id.tv_text_1).text = classifys[i * 3].classifyName
                        val rl1 = v.findViewById<RelativeLayout>(R.id.rl_text_1)
                        // The child is stored in the tag so the shared click lambda can read it
                        // back from the clicked view.
                        rl1.tag = classifys[i * 3]
                        rl1.setOnClickListener { onClassifyClick(it.tag as ChildClassify) }
                        val rl2 = v.findViewById<RelativeLayout>(R.id.rl_text_2)
                        val tv2 = v.findViewById<TextView>(R.id.tv_text_2)
                        if (classifys.size > i * 3 + 1) {
                            tv2.text = classifys[i * 3 + 1].classifyName
                            rl2.tag = classifys[i * 3 + 1]
                            rl2.setOnClickListener {
                                onClassifyClick(it.tag as ChildClassify)
                            }
                        } else {
                            // INVISIBLE keeps the empty slot's space, so a short last row keeps
                            // its cells in the same columns as the full rows above.
                            rl2.visibility = View.INVISIBLE
                        }
                        val tv3 = v.findViewById<TextView>(R.id.tv_text_3)
                        val rl3 = v.findViewById<RelativeLayout>(R.id.rl_text_3)
                        if (classifys.size > i * 3 + 2) {
                            tv3.text = classifys[i * 3 + 2].classifyName
                            rl3.tag = classifys[i * 3 + 2]
                            rl3.setOnClickListener {
                                onClassifyClick(it.tag as ChildClassify)
                            }
                        } else {
                            rl3.visibility = View.INVISIBLE
                        }
                        parent.addView(v)
                    }
                } else if (item.itemType == MainClassifyItemType.AI.type) {
                    // The AI row is shown only if checkState is still 1 when the row is bound,
                    // even though it was added only under that same condition.
                    holder.setVisible(
                        R.id.renrabex_main_category_rcv_item_ai_ll_content, if (this@RenrabexMainClassifyFragment.checkState == 1) {
                            true
                        } else {
                            false
                        }
                    )
                    GlideUtils.loadImageRounded(
                        requireContext(),
                        R.drawable.ic_svg_category_ad_ai,
                        resources.getDimensionPixelOffset(R.dimen.dp_8),
                        holder.getView(R.id.renrabex_main_category_rcv_item_ai_iv_adv)
                    )
                    holder.getView<LinearLayout>(R.id.renrabex_main_category_rcv_item_ai_ll_content).setOnClickListener {
                        hostActivity.mStartActivity(AICourseListActivity::class.java)
                    }
                }
            }
        }.setEmptyView(QMUIEmptyViewCustom(hostActivity, true).also { emptyView = it })
    }
}
