/*
 * Shows the user's collected programs, ads and broadcasts in a paged swipe list inside
 * CollectNewActivity, which drives edit mode, selection counts and removal through the public
 * methods. Pages come from MainMineViewModel.loadProgramItems keyed by updateDate: 0 asks for the
 * first page and replaces the list, and any other value appends. cancelCollect sends the selected
 * names through UserProgramSync, and on success removeItemsByName drops the matching rows and
 * clears collectFlag in AudioService's lists. Tapping a row with locked_flag 1 sets needReload, so
 * the next onResume reloads from the first page.
 */
package com.zalravia.universal.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.enums.ProgramItemType
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity.DatasBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.MainMineViewModel
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.activity.CollectNewActivity

import kotlinx.android.synthetic.main.fragment_collect.*

import unnamed.BitmapLoader
import unnamed.GlideUtils
import unnamed.MutedLog
import unnamed.ListUtils
import unnamed.LoadingDialog
import unnamed.NetworkChecker
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.ScreenshotHelper
import unnamed.SubscribeCallback
import unnamed.UserProgramSync
import unnamed.TimeFormatter
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.checkLockState
import unnamed.getBaseQuickAdapter
import unnamed.setupMultiItemAdapter

/**
 * 收藏-节目
 */
class CollectProgramFragment : CommonVMFragment<MainMineViewModel>() {
    /**
     * Created in initRecyclerView and attached as the adapter's empty view, so it stays null until
     * then and every use goes through a null-safe call.
     */
    private var emptyView: QMUIEmptyViewCustom? = null
    /**
     * Read by the convert callback on each bind, so a change only shows after the adapter is
     * notified, as setEditMode does.
     */
    private var editMode = false
    /**
     * Set by casting the context in initView, so this fragment can only be hosted by
     * CollectNewActivity; any other host throws ClassCastException.
     */
    private var collectActivity: CollectNewActivity? = null
    private val tag = "CollectProgram"
    private var loadingDialog: LoadingDialog? = null
    /**
     * Only the initial backing list for the adapter; later pages are replaced or added through the
     * adapter.
     */
    private val itemList = arrayListOf<DatasBean>()
    /**
     * Paging cursor: 0 means first page, otherwise the update_date of the last loaded row, or -1
     * when there is none.
     */
    private var updateDate: Long = 0L
    /**
     * Set on every row tap, and true only when the tapped row has locked_flag 1.
     */
    private var needReload = false
    override fun initView(view: View) {
        collectActivity = context as CollectNewActivity
        // Observers are registered before the list is built, and onDataLoaded reaches the adapter
        // through null-safe calls.
        viewModel.programItemList.observe(this) { dataBeanData ->
            onDataLoaded(dataBeanData)
        }
        viewModel.emptyPageLiveData.observe(this) {
            showEmptyPage(it)
        }
        initRecyclerView()
    }

    /**
     * Resets the cursor so the first result replaces the list.
     */
    override fun initData(savedInstanceState: Bundle?) {
        updateDate = 0L
        viewModel.loadProgramItems(updateDate)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_collect
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the reload, so one locked-row tap causes at most one reload.
        if (needReload) {
            needReload = false
            updateDate = 0L
            viewModel.loadProgramItems(updateDate)
        }
    }

    /**
     * Ends the load-more spinner first, then chooses between replacing and appending. For example,
     * with cursor 0 a page of 20 rows replaces the list; after load-more sets the cursor, another
     * 20 rows are appended to give 40. A null or empty page marks load-more as finished.
     */
    private fun onDataLoaded(dataBeanData: List<DatasBean>?) {
        val adapter = mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>()
        adapter?.loadMoreComplete()
        when {
            dataBeanData != null && dataBeanData.isNotEmpty() -> {
                if (0L == updateDate) {
                    adapter?.replaceData(dataBeanData)
                } else {
                    adapter?.addData(dataBeanData)
                }
            }
            else -> {
                adapter?.loadMoreEnd()
            }
        }
        // Covers a first page that came back empty, and also an empty list after loadMoreEnd.
        if (adapter?.data?.size == 0) {
            emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
        }
    }

    private fun showEmptyPage(bean: EmptyPageBean) {
        // The page type and error text come from the view model, and the action button reloads
        // through onRetryClick.
        emptyView?.showEmptyWithActionAndText(bean.pageType, bean.errorStr, this::onRetryClick)
    }

    private fun onRetryClick(v: View) {
        // Restarts from the first page, so the result replaces whatever is shown.
        updateDate = 0L
        viewModel.loadProgramItems(updateDate)
    }

    /**
     * Removes each row whose filename contains any given name as a substring, so the name "ab"
     * also removes "xab1". The break stops after the first match, so a row is removed once. It
     * edits adapter.data in place, then notifies. A row with a null filename throws.
     */
    fun removeItemsByName(itemNames: List<String>) {
        if (ListUtils.isNullOrEmpty(itemNames)) return

        val adapter = mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>() ?: return
        val iterator = adapter.data.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            for (itemName in itemNames) {
                if (item.filename!!.contains(itemName)) {
                    iterator.remove()
                    break
                }
            }
        }
        adapter.notifyDataSetChanged()

        // 检查空状态
        if (adapter.data.size == 0) {
            emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
        }
    }

    /**
     * Counts rows whose isSelected is true; a row with null isSelected throws.
     */
    fun getDataCount(): Int {
        val adapter = mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>()
        var sum = 0
        adapter?.data?.forEach {
            if (it.isSelected!!) {
                sum += 1
            }
        }
        return sum
    }

    fun getUpdateDate(): Long = updateDate

    /**
     * PROGRAMITEM and AD rows share the program layout; BROADCAST rows use the radio layout.
     */
    private fun initRecyclerView() {
        mSwipeRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        val adapter = mSwipeRecyclerView.setupMultiItemAdapter(
            data = itemList,
            itemTypeMap = {
                this[ProgramItemType.PROGRAMITEM.type] = R.layout.activity_collect_rcv_item_program
                this[ProgramItemType.AD.type] = R.layout.activity_collect_rcv_item_program
                this[ProgramItemType.BROADCAST.type] = R.layout.activity_collect_rcv_item_radio
            },
            init = {
                setConvertCallback { holder, item ->
                    holder.setGone(R.id.cb_choose, editMode)
                    // The lock icon shows whenever locked_flag is not 0, which includes null.
                    holder.setGone(R.id.a_program_latest_rcv_item_iv_lock, !(item.locked_flag == 0))
                    // A null isSelected is drawn as unchecked.
                    holder.getView<CheckBox>(R.id.cb_choose).isChecked = item.isSelected ?: false
                    // Sends checkbox taps to the item-child click listener below, not to the row
                    // click listener.
                    holder.addOnClickListener(R.id.cb_choose)
                    holder.setText(R.id.tv_item_content, item.title)
                    when (item.itemType) {
                        ProgramItemType.PROGRAMITEM.type -> {
                            // The loaded bitmap is cropped with ratio 0.74 before it is set, so
                            // the image is replaced when the load finishes.
                            BitmapLoader.loadBitmap(
                                requireContext(), item.icon_url, { bit ->
                                val bitmap = ScreenshotHelper.cropToRatio(bit, 0.74)
                                holder.getView<ImageView>(R.id.iv_item).apply {
                                    this.setImageBitmap(bitmap)
                                }
                            })
                            // Made invisible, not gone, so its space stays; the text and colour
                            // set below keep a recycled view consistent.
                            holder.setVisible(R.id.tv_bottom_tip, false)

                            with(holder.getView<TextView>(R.id.tv_item_desc)) {
                                val mediaTypeName = getMediaTypeName(item.program_type)
                                // Type 0 maps to the "none" string, 1 to "double", and 2 or any
                                // other value to "single".
                                val videoMimetype = when (item.type) {
                                    0 -> resources.getString(R.string.elrivio_programe_item_none)
                                    1 -> resources.getString(R.string.elrivio_programe_item_double)
                                    2 -> resources.getString(R.string.elrivio_programe_item_single)
                                    else -> resources.getString(R.string.elrivio_programe_item_single)
                                }
                                // Duration is multiplied by 1000 before formatting, so 90 becomes
                                // 90000. The text joins duration, media type name, a middle dot
                                // and the type string, then the update time as yyyy-MM-dd.
                                val textStr =
                                    TimeFormatter.formatDuration(item.duration.times(1000)) + " " + mediaTypeName + "·" + videoMimetype + "   " + TimeFormatter.formatDate(
                                        item.update_time,
                                        "yyyy-MM-dd"
                                    )
                                setText(textStr)
                                // Puts the play-count icon at the start; the AD branch clears it
                                // because row views are recycled.
                                setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_program_item_play_num, 0, 0, 0)
                            }

                            holder.setText(R.id.tv_bottom_tip, "已下载")
                            holder.setTextColor(
                                R.id.tv_bottom_tip, ContextCompat.getColor(
                                    hostActivity,
                                    R.color.themeColorDark
                                )
                            )
                        }
                        ProgramItemType.BROADCAST.type -> {
                            GlideUtils.loadImage(
                                hostActivity,
                                item.icon_url,
                                holder.getView<ImageView>(R.id.iv_item),
                                /**placeRes**/
                                R.mipmap.ic_place_bg_landscape
                            )
                        }
                        ProgramItemType.AD.type -> {
                            holder.setVisible(R.id.tv_bottom_tip, true)
                            holder.setText(R.id.tv_bottom_tip, "推广")
                            holder.setText(R.id.tv_item_desc, item.description)
                            holder.getView<TextView>(R.id.tv_item_desc).apply {
                                // Clears any start icon left by a program row that used this
                                // recycled view.
                                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            }
                            holder.setTextColor(
                                R.id.tv_bottom_tip,
                                ContextCompat.getColor(
                                    hostActivity,
                                    R.color.base_text_color_green_cad
                                )
                            )
                        }
                    }
                }
                setOnItemChildClickListener { adapter, view, position ->
                    val item = getItem(position) as DatasBean?
                    when (view.id) {
                        // Copies the checkbox state into the item, then sends the new total to the
                        // activity.
                        R.id.cb_choose -> {
                            if (view is CheckBox) {
                                item?.isSelected = view.isChecked
                                val i = getDataCount()
                                collectActivity?.setSelectedCount(i)
                            }
                        }
                    }
                }
                setOnItemClickListener { adapter, view, position ->
                    val listAdapter = mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>()!!
                    val item = listAdapter.data[position] as DatasBean
                    // Set before the branch, so it is overwritten on each tap whether or not the
                    // row opens.
                    needReload = item.locked_flag != null && item.locked_flag == 1
                    when {
                        editMode -> {
                            // In edit mode a row tap flips the selection, and notifyItemChanged
                            // redraws its checkbox.
                            val isSelected = item.isSelected!!
                            item.isSelected = !isSelected
                            adapter?.notifyItemChanged(position)
                            val dataCount = getDataCount()
                            collectActivity?.setSelectedCount(dataCount)
                        }
                        else ->
                            when {
                                item.itemType == ProgramItemType.PROGRAMITEM.type -> {
                                    // Program rows open through the checkLockState callback as a
                                    // one-item list marked selected; other rows navigate to
                                    // route_url, and nothing happens when it is null.
                                    item.checkLockState({
                                        val searchList = arrayListOf<DatasBean>()
                                        item.isSelected = true
                                        searchList.add(item)
                                        startNormalGo(item, searchList)
                                    })
                                }
                                else -> item.route_url?.let { RouteNavigator.navigate(it) }
                            }
                    }
                }
                setOnLoadMoreListener {
                    // 加载滚动更多
                    val updateDate = mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>()?.data?.lastOrNull()?.update_date
                        ?: -1L
                    // Uses the last row's update_date as the cursor, or -1 when the list is empty
                    // or the field is null.
                    setUpdateDate(updateDate)
                    viewModel?.loadProgramItems(getUpdateDate())
                }
            })
        // Must be on for the load-more listener above to fire.
        adapter.setEnableLoadMore(true)
        // 空数据占位
        emptyView = QMUIEmptyViewCustom(
            hostActivity, true
        )
        // The adapter shows this view when its data is empty; onDataLoaded and removeItemsByName
        // then pick its type.
        adapter.setEmptyView(emptyView)
        hostActivity.setupRecyclerView(mSwipeRecyclerView)
    }

    fun getMediaTypeName(mediaType: Int): String {
        // Media types 1 and 101 are labelled video (视频); every other value is labelled audio (音频).
        return if (mediaType != 1 && mediaType != 101) "音频" else "视频"
    }

    fun isListEmpty(): Boolean {
        // Counts a missing adapter as empty.
        return mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>()?.getData()?.isEmpty() ?: true
    }

    /**
     * Collects the filenames of the selected rows into getItemNames for later removal and builds
     * the request string as the inner comment describes. Nothing is sent when the list is empty. A
     * missing adapter, a null isSelected or a null filename throws.
     */
    fun cancelCollect() {
        loadingDialog?.dismiss()
        loadingDialog = null
        val adapter = mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>()
        val list: List<DatasBean> = adapter?.data!!
        val getItemNames = arrayListOf<String>()
        if (!ListUtils.isNullOrEmpty(list)) {
            val sb = StringBuilder()
            for (i in list.indices) {
                val selected = list[i].isSelected!!
                if (selected) {
                    // Broadcast items add "filename,". Other items add "filename|prefix,",
                    // so two programs a/x and b/y give "a|x,b|y,".
                    with(
                        ProgramItemType.BROADCAST.typeStr
                    ) {
                        if (this == list[i].content_type) {
                            getItemNames.add(list[i].filename!!)
                            sb.append(list[i].filename)
                            sb.append(",")
                        } else {
                            getItemNames.add(list[i].filename!!)
                            sb.append(list[i].filename)
                            sb.append("|")
                            sb.append(list[i].prefix)
                            sb.append(",")
                        }
                    }
                }
            }
            // Sends the joined string with the flag 1; rows are removed only in onSuccess, so a
            // failure leaves the list unchanged.
            UserProgramSync.getInstance().subscribe(
                "", UserSession.userId, 1, sb.toString(),
                false, null, object : SubscribeCallback {
                    override fun onSuccess() {
                        removeItemsByName(getItemNames)
                        // Broadcast entries match on radioNo and program entries on filename, and
                        // both get collectFlag 0. This step is skipped when there is no
                        // AudioService instance.
                        AudioService.getInstance()?.apply {
                            this@apply.fmList?.forEach {
                                if (getItemNames.contains(it.radioNo)) {
                                    it.collectFlag = 0
                                }
                            }
                            this@apply.programList.forEach {
                                if (getItemNames.contains(it.filename.toString())) {
                                    it.collectFlag = 0
                                }
                            }
                        }
                    }

                    override fun onFailure() {
                        // Only a toast; the selection and the rows stay as they were.
                        ToastUtils.showToast("取消收藏失败")
                    }
                })
        }
    }

    /**
     * Only resets the flags and does not notify the adapter, so callers must refresh the list, as
     * setEditMode does.
     */
    fun clearSelection() {
        val adapter = mSwipeRecyclerView.getBaseQuickAdapter<DatasBean>()
        adapter?.data!!.forEach {
            if (it.isSelected!!) {
                it.isSelected = false
            }
        }
    }


    /**
     * Clears the selection before notifying, so leaving edit mode redraws every checkbox
     * unchecked. The activity shows edit-mode controls only when the list has rows, and gets the
     * new count, which is 0 after leaving.
     */
    fun setEditMode(edit: Boolean) {
        this.editMode = edit
        if (!isListEmpty()) {
            if (!edit) {
                clearSelection()
            }
            mSwipeRecyclerView.adapter?.notifyDataSetChanged()
        }
        collectActivity!!.setEditModeUi(edit && !isListEmpty())
        collectActivity!!.setSelectedCount(getDataCount())
    }

    /**
     * Called by load-more before loadProgramItems reads the cursor through getUpdateDate.
     */
    fun setUpdateDate(updateDate: Long) {
        this.updateDate = updateDate
    }

    /**
     * Opens the list at once when checkNetworkForDownload returns true; the same openProgramList
     * call is also passed to the checker as its callback.
     */
    private fun startNormalGo(entity: DatasBean, searchList: MutableList<DatasBean>) {
        MutedLog.debug("startNormalGo==Size:${searchList.size}")
        with(entity) {
            if (NetworkChecker.checkNetworkForDownload(hostActivity, entity) {
                    ProgramLauncher.openProgramList(
                        hostActivity, program_type,
                        searchList, false
                    )
                }) {
                ProgramLauncher.openProgramList(
                    hostActivity, program_type,
                    searchList, false
                )
            }
        }
    }
}
