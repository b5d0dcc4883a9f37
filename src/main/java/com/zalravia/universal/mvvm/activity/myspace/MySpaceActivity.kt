/*
 * Builds a personal-space screen made of several independent lists: current and upcoming captive
 * items, notes, current reads, published programs and followed updates. It also shows an intent
 * prompt at most once a day. initView wires each RecyclerView to a lazily created adapter and its
 * click handling, and most taps pass the item's routeUrl to RouteNavigator. loadData starts a load
 * on each of five view models and then registers observers, which push each result into its
 * adapter or show a typed empty view. The intent prompt keeps its state in PreferenceHelper, using
 * a per-day key and an "is_has_purpose" flag.
 */
package com.zalravia.universal.mvvm.activity.myspace

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.base.adapter.GridItemDecoration
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.MineHistoryActivity
import com.zalravia.universal.mvvm.activity.readmode.AddOrEditNoteActivity
import com.zalravia.universal.mvvm.activity.readmode.AllNoteActivity
import com.zalravia.universal.mvvm.activity.upload_program.MyProgramActivity
import com.zalravia.universal.mvvm.adapter.AllNoteListAdapter
import com.zalravia.universal.mvvm.adapter.CurrentReadListAdapter
import com.zalravia.universal.mvvm.adapter.MyCaptiveListAdapter
import com.zalravia.universal.mvvm.adapter.MySpaceFocusListAdapter
import com.zalravia.universal.mvvm.adapter.MySpaceProgramListAdapter
import com.zalravia.universal.mvvm.viewmodel.AllNoteViewModel
import com.zalravia.universal.mvvm.viewmodel.MyProgramViewModel
import com.zalravia.universal.mvvm.viewmodel.MySpaceViewModel
import com.zalravia.universal.mvvm.viewmodel.PlanningViewModel
import com.zalravia.universal.mvvm.viewmodel.PurposeViewModel
import com.zalravia.universal.pop.PurposeBottomDialog
import unnamed.DpConverter
import unnamed.RouteNavigator
import unnamed.PreferenceHelper
import unnamed.StatusBarUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 我的小世界
 */
class MySpaceActivity : CommonVMActivity<MySpaceViewModel>() {
    /**
     * Extra view models beside the base class's viewModel, each scoped to this activity and each
     * feeding one section observed in observeViewModels.
     */
    private val purposeViewModel: PurposeViewModel by viewModels()
    private val myProgramViewModel: MyProgramViewModel? by viewModels()
    private val planningViewModel: PlanningViewModel? by viewModels()
    private val allNoteViewModel: AllNoteViewModel? by viewModels()


    override fun getPageTitle(): String {
        return "我的小世界"
    }

    override fun getLayoutId(): Int {
        return R.layout.activty_my_space
    }


    /**
     * Created on first access in setupRecyclerViews; the same instance later receives notes in
     * observeViewModels, so the list and its data stay tied to this one adapter.
     */
    private val allNoteAdapter: AllNoteListAdapter by lazy {
        AllNoteListAdapter(
            false
        )
    }
    private val currentReadAdapter: CurrentReadListAdapter by lazy { CurrentReadListAdapter() }
    private val programAdapter: MySpaceProgramListAdapter by lazy { MySpaceProgramListAdapter() }
    private val captiveAdapter: MyCaptiveListAdapter by lazy { MyCaptiveListAdapter() }
    /**
     * A second instance of the same adapter type, so the current and next captive rows keep
     * separate data and separate click handling.
     */
    private val captiveNextAdapter: MyCaptiveListAdapter by lazy { MyCaptiveListAdapter() }
    private val focusAdapter: MySpaceFocusListAdapter by lazy { MySpaceFocusListAdapter() }
    /**
     * One dialog instance is reused: its purpose list is refreshed on every emission, and its
     * onConfirm is assigned each time it is shown.
     */
    private val purposeDialog: PurposeBottomDialog by lazy { PurposeBottomDialog() }

    /**
     * Observers are registered here, after the loads are started, so each call of loadData adds
     * another full set of observers to the same sources.
     */
    override fun loadData() {
        purposeViewModel.fetchPurposes()
        viewModel.loadCaptive()
        myProgramViewModel?.loadPrograms()
        planningViewModel?.loadTodayUpdates(4)
        viewModel.loadUpdates()
        allNoteViewModel?.loadNotes(1,1)
        observeViewModels()
    }


    override fun initView(state: Bundle?) {
        StatusBarUtil.setLightStatusBar(this, true)
        
        val mMyTitle = findViewById<FrameLayout>(R.id.my_space_title)
        StatusBarUtil.setTopPadding(mMyTitle)
        
        // finishAfterTransition lets any shared-element transition play in reverse while the
        // screen closes.
        findViewById<ImageView>(R.id.my_space_back).setOnClickListener {
            finishAfterTransition()
        }
        setupRecyclerViews()
    }

    private fun setupRecyclerViews() {

        // Both captive rows scroll horizontally with a 10 dp gap converted to pixels; a tap does
        // nothing when the item or its routeUrl is null.
        findViewById<RecyclerView>(R.id.my_space_captive_current_rcv).apply {
            layoutManager = LinearLayoutManager(
                this@MySpaceActivity, LinearLayoutManager.HORIZONTAL, false
            )
            addItemDecoration(
                LineaItemDecoration(
                    DpConverter.dp2px(10), false, null, false
                )
            )
            adapter = captiveAdapter
        }

        captiveAdapter.setOnItemClickListener { _, _, position ->
            val item = captiveAdapter.getItem(position)
            item?.routeUrl?.let { RouteNavigator.navigate(it) }
        }



        findViewById<RecyclerView>(R.id.my_space_captive_next_rcv).apply {
            layoutManager = LinearLayoutManager(
                this@MySpaceActivity, LinearLayoutManager.HORIZONTAL, false
            )
            addItemDecoration(
                LineaItemDecoration(
                    DpConverter.dp2px(10), false, null, false
                )
            )
            adapter = captiveNextAdapter
        }

        captiveNextAdapter.setOnItemClickListener { _, _, position ->
            val item = captiveNextAdapter.getItem(position)
            item?.routeUrl?.let { RouteNavigator.navigate(it) }
        }


        findViewById<RecyclerView>(R.id.my_space_note_rcv).apply {
            layoutManager = LinearLayoutManager(this@MySpaceActivity)
            adapter = allNoteAdapter
        }
        findViewById<TextView>(R.id.my_space_note_more).setOnClickListener {
            // 全部想法
            mStartActivity(AllNoteActivity::class.java)
        }
        // Only taps on the title or view area open the note editor, passing the tapped note and
        // true; other child views fall through the when and are ignored.
        allNoteAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_all_note_title, R.id.item_all_note_view ->
                    AddOrEditNoteActivity.start(this, allNoteAdapter.getItem(position), true)

            }
        }


        // Two-column grid with 10 dp spacing; the program grid below uses 20 dp instead.
        findViewById<RecyclerView>(R.id.my_space_current_read_rcv).apply {
            layoutManager = GridLayoutManager(this@MySpaceActivity, 2)
            addItemDecoration(GridItemDecoration(DpConverter.dp2px(10), false))
            adapter = currentReadAdapter
        }
        currentReadAdapter.setOnItemClickListener { _, _, position ->
            val item = currentReadAdapter.getItem(position)
            item?.routeUrl?.let { RouteNavigator.navigate(it) }
        }
        findViewById<TextView>(R.id.my_space_current_read_more).setOnClickListener {
            mStartActivity(MineHistoryActivity::class.java)
        }



        // Program taps follow the item's routeUrl, and the More link opens the full program list
        // screen.
        findViewById<RecyclerView>(R.id.my_space_program_rcv).apply {
            layoutManager = GridLayoutManager(this@MySpaceActivity, 2)
            addItemDecoration(GridItemDecoration(DpConverter.dp2px(20), false))
            adapter = programAdapter
        }
        programAdapter.setOnItemClickListener { adapter, view, position ->
            val item = programAdapter.getItem(position)
            item?.routeUrl?.let { RouteNavigator.navigate(it) }
        }
        findViewById<TextView>(R.id.my_space_program_more).setOnClickListener {
            mStartActivity(MyProgramActivity::class.java)
        }



        // Unlike the other lists, the focus row gets no click listener here.
        findViewById<RecyclerView>(R.id.my_space_focus_rcv).apply {
            layoutManager = LinearLayoutManager(
                this@MySpaceActivity, LinearLayoutManager.HORIZONTAL, false
            )
            adapter = focusAdapter
        }
    }

    private fun observeViewModels() {
        // Each list observer follows one pattern: an empty result clears the adapter and installs
        // a fresh QMUIEmptyViewCustom of a section-specific type with a no-op action; otherwise
        // the emitted list replaces the adapter data.
        allNoteViewModel?.notes?.observe(this) { notes ->
            if (notes.isEmpty()) {
                allNoteAdapter.setNewData(listOf())
                allNoteAdapter.emptyView = QMUIEmptyViewCustom(this).apply {
                    showEmptyWithAction(
                        QMUIEmptyViewCustom.TYPE_NO_MY_NOTE
                    ) { }
                }
            } else {
                // The flag is set on the emitted note objects themselves before they reach the
                // adapter, so every note on this screen is shown with its full content.
                for (note in notes) {
                    // 设置查看全部
                    note.isShowAllContent = true
                }
                allNoteAdapter.setNewData(notes)
            }
        }

        planningViewModel?.todayUpdates?.observe(this) { items ->
            if (items.isEmpty()) {
                currentReadAdapter.setNewData(listOf())
                currentReadAdapter.emptyView = QMUIEmptyViewCustom(this).apply {
                    showEmptyWithAction(
                        QMUIEmptyViewCustom.TYPE_NO_MORE_CHAPTER
                    ) { }
                }
            } else {
                currentReadAdapter.setNewData(items)
            }
        }

        myProgramViewModel?.publishedPrograms?.observe(this) { programs ->
            if (programs.isEmpty()) {
                programAdapter.setNewData(listOf())
                programAdapter.emptyView = QMUIEmptyViewCustom(this).apply {
                    showEmptyWithAction(
                        QMUIEmptyViewCustom.TYPE_NO_MORE_PROGRAM
                    ) { }
                }
            } else {
                programAdapter.setNewData(programs)
            }
        }

        viewModel.updates.observe(this) { updates ->
            if (updates.isEmpty()) {
                focusAdapter.setNewData(listOf())
                focusAdapter.emptyView = QMUIEmptyViewCustom(this).apply {
                    showEmptyWithAction(
                        QMUIEmptyViewCustom.TYPE_NO_FOLLOW
                    ) { }
                }
            } else {
                // The adapter receives a one-element list whose single entry holds the first two
                // updates. For example, 5 updates become one row holding updates 1 and 2, and 1
                // update becomes one row holding just that update.
                focusAdapter.setNewData(listOf(updates.take(2)))
            }
        }

        viewModel.nextItems.observe(this) { items ->

            captiveNextAdapter.setNewData(items)

            // The shared empty view appears only when both the current and next lists are empty.
            // The check reads the latest currentItems value, so it does not depend on which
            // observer is delivered first.
            if (viewModel.currentItems.value.isNullOrEmpty() && items.isEmpty()) {
                // Hides the next-items heading and gives the current row the custom empty view
                // with its own icon and text.
                findViewById<TextView>(R.id.my_space_captive_next_title).visibility = View.GONE
                captiveAdapter.setNewData(listOf())
                captiveAdapter.emptyView = QMUIEmptyViewCustom(this).showCustom(
                    R.drawable.icon_empty_my_program, "暂无内容"
                )
            }
        }

        // Current items only replace the adapter data; the empty state for this row is decided in
        // the nextItems observer.
        viewModel.currentItems.observe(this) { items ->
            captiveAdapter.setNewData(items)
        }

        purposeViewModel.purposes.observe(this) { purposes ->
            purposeDialog.setPurposeList(purposes)

            // The "shown" flag is keyed by today's date as "yyyy.MM.dd", so the intent dialog appears
            // at most once per day, and only until the user has saved an intent.
            val isChoose = PreferenceHelper.getBoolean(getTodayDate(), false)
            // The day key is written right after the dialog is shown, not when it is confirmed, so
            // dismissing the dialog without saving still suppresses it until the next day.
            if (!PreferenceHelper.getBoolean(
                    "is_has_purpose", false
                ) && !isChoose
            ) {
                // 展示意向弹窗
                showPurposeDialog()
                // 表示已经弹窗
                PreferenceHelper.putBoolean(
                    getTodayDate(), true
                )
            }



        }
        // On success the dialog closes and the permanent flag is set, which stops the prompt from
        // appearing on any later day.
        purposeViewModel.submitSuccess.observe(this) {
            purposeDialog.dismiss()
            PreferenceHelper.putBoolean("is_has_purpose", true)
            purposeViewModel.showToast("保存成功")
        }
    }

    /**
     * 展示意向弹窗
     */
    private fun showPurposeDialog() {
        purposeDialog.show(supportFragmentManager)
        // The confirm callback forwards the selected ids to submitPurposes, and the result comes
        // back through the submitSuccess observer.
        purposeDialog.onConfirm = { ids ->
            purposeViewModel.submitPurposes(ids)
        }
    }

    /**
     * The date is formatted fresh on each call, so the key follows the device clock and the
     * default locale.
     */
    private fun getTodayDate(): String {
        val currentTime = Calendar.getInstance().time
        // For example, 14 March 2024 formats as "2024.03.14", which becomes the preference key
        // checked above.
        val df = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        return df.format(currentTime)
    }





}
