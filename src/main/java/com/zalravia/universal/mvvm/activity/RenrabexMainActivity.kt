/*
 * Runs the main screen: a bottom tab bar over a ViewPager2 whose pages come from the shared
 * fragments list. The pages are first built from mark info in the launch intent. If that info is
 * missing, a placeholder set with a retry page is built instead. The pages are rebuilt from the
 * mark-info request when the retry button or EventLoadMarkInfo asks for it. switchTab turns a
 * MainBottomNavigationType index into a pager position, and the page callback then updates the tab
 * icons. Tab changes also come from clicks, TabEvent, EventChangeMainTab and the purpose-list
 * request. On each resume the clipboard is read; text holding "LROR" goes to PurposeViewModel,
 * whose route info opens a dialog and clears the clipboard.
 */
package com.zalravia.universal.mvvm.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.example.module_flutter.IpaHomeFragment
import com.zalravia.common.bean.Result
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.service.EventStatisticsService
import com.zalravia.common.service.LoungerStudyReportService
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.enums.MainBottomNavigationType
import com.zalravia.library_model.eventbus.EventChangeMainTab
import com.zalravia.library_model.eventbus.EventLoadMarkInfo
import com.zalravia.library_model.renrabex_entity.RouteInfoEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUI
import com.zalravia.universal.databinding.ActivityMainRenrabexBinding
import com.zalravia.universal.mvvm.fragment.HomeFragment
import com.zalravia.universal.mvvm.fragment.RenrabexMainCourseFragment
import com.zalravia.universal.mvvm.fragment.RenrabexMainMineFragment
import com.zalravia.universal.mvvm.fragment.RenrabexSysBlankFragment
import com.zalravia.universal.mvvm.fragment.PlanningFragment
import com.zalravia.universal.mvvm.viewmodel.PurposeViewModel
import com.zalravia.universal.service.AudioService
import unnamed.EventBusHelper
import com.zalravia.library_model.eventbus.EventHanleBottomPlayerView
import unnamed.ActivityStack
import unnamed.ApiConfig
import unnamed.AnswerEvent
import rx.Subscription
import unnamed.ClipboardRouteDialog
import io.reactivex.disposables.Disposable
import unnamed.ErrorLogger
import unnamed.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.IntentExtras
import com.google.gson.JsonParser
import unnamed.JsonUtils
import unnamed.EventTracker
import unnamed.EventStatistics
import unnamed.Rx1SchedulerProvider
import unnamed.PackageUtil
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.StatusBarUtil
import unnamed.SubscriptionManager
import unnamed.TabEvent
import unnamed.UserSession
import java.util.ArrayList
import org.greenrobot.eventbus.ThreadMode

/**
 * Reachable through the ARouter path above; it is its own click listener, so the five tab
 * containers wired in bindClicks all land in onClick.
 */
@Route(path = "/go/renrabexMain")
class RenrabexMainActivity : BaseUI(), View.OnClickListener {
    companion object {}

    override fun useEventBus(): Boolean {
        return true
    }
    /**
     * Placeholder for the course page when no mark info is available; hideLoadingState shows its
     * load-failed view with a retry button. It must exist before init runs, because setupTabs uses
     * it with !!.
     */
    private var blankFragment: RenrabexSysBlankFragment? = null
    private lateinit var pageAdapter: PageAdapter
    private var routeSubscription: Subscription? = null
    private var tabSubscription: Subscription? = null
    private var disposable: Disposable? = null
    /**
     * Last position given to selectTabIcons. It is a pager position, set from switchTab targets,
     * TabEvent and the page callback.
     */
    private var currentTab = 0
    private lateinit var binding: ActivityMainRenrabexBinding
    /**
     * True only when the package name equals "com.example.partner"; it chooses IpaHomeFragment as
     * the first page and can add the listening page.
     */
    private var flutterCanBack: Boolean? = false
    /**
     * Copied from mark info; 0 adds the listening page in the partner package, and it is passed to
     * the course fragment (null becomes 0).
     */
    private var systemFlag: Int? = 0
    private val purposeViewModel by viewModels<PurposeViewModel>()
    /**
     * Updated by the "flutter_can_back" event; in the partner package, back presses are swallowed
     * unless this is true.
     */
    private var backEnabled: Boolean? = true
    /**
     * Backing list read directly by PageAdapter; any rebuild clears it and then installs a new
     * adapter.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Only clipboard text containing "LROR" is submitted; anything else, including the empty
     * string from readClipboardText, is ignored.
     */
    private fun checkClipboard() {
        val text = readClipboardText()
        if (text.contains("LROR")) {
            purposeViewModel.submitOutUrl(text)
        }
    }

    private fun onRouteInfo(item: RouteInfoEntity) {
        showRouteDialog(item)
    }

    /**
     * Gives BaseUI the id of the bottom player container.
     */
    override fun getBottomContainerId(): Int = binding.activityMainRenrabexTlBottomPlayer.id

    /**
     * Driven by the "hidden_tab_bar" event; the bottom bar and the player strip are hidden
     * together and shown together in showTabBar.
     */
    private fun hideTabBar() {
        binding.activityMainRenrabexRlBottom.visibility = View.GONE
        binding.activityMainRenrabexTlBottomPlayer.visibility = View.GONE
    }

    private fun showTabBar() {
        binding.activityMainRenrabexRlBottom.visibility = View.VISIBLE
        binding.activityMainRenrabexTlBottomPlayer.visibility = View.VISIBLE
    }

    /**
     * Only an AnswerEvent with this exact code starts AudioService; every other code is ignored.
     */
    private fun onEventStartAudio(event: AnswerEvent) {
        if (event.code == -10086) {
            val audioIntent = Intent(this, AudioService::class.java)
            ProgramLauncher.startAudioService(this, audioIntent)
        }
    }

    /**
     * Ignored until an adapter is installed. Any negative position satisfies the check and becomes
     * 0; other values pass through unchanged to the icons and to switchTab.
     */
    private fun onTabEvent(event: TabEvent) {
        var page = event.position
        if (binding.activityMainRenrabexNvpScroll.adapter != null) {
            val size = binding.activityMainRenrabexNvpScroll.adapter?.itemCount ?: 0
            if (page <= size - 1 && page < 0) {
                page = 0
            }
            selectTabIcons(page)
            switchTab(MainBottomNavigationType.TypeOf(page))
        }
    }

    private fun onCanBackChanged(canBack: Boolean?) {
        backEnabled = canBack
    }

    /**
     * Posting onto the pager's queue runs the clipboard read after onResume has returned, not
     * inside it.
     */
    private fun postClipboardCheck() {
        binding.activityMainRenrabexNvpScroll.post { checkClipboard() }
    }

    /**
     * Only an ok status with non-null data is saved; the cast assumes the data was parsed as
     * UserInfoData by the compose step.
     */
    private fun handleMainInfo(response: Result<*>) {
        if (response.status == response.ok) {
            response.datas?.let {
                val info = it as UserInfoData
                UserSession.saveUserInfo(info)
            }
        }
    }

    private fun logError(throwable: Throwable) {
        ErrorLogger.log(throwable)
    }

    /**
     * Posts an empty JSON body; init calls this only for a logged-in session, and failures are
     * only logged.
     */
    private fun loadUserInfo() {
        setResources(
            HttpObservable.post(ApiConfig.getInstance().userInfoUrl, JSONObject(), this)
                .compose(FRxCompose.JsonObject(UserInfoData::class.java))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ result -> handleMainInfo(result) }, { e -> logError(e) })
        )
    }

    /**
     * The body is parsed as Any so handleTypeResult can look for the "type" field itself.
     */
    private fun loadMainTypes() {
        setResources(
            HttpObservable.post(ApiConfig.getInstance().purposeListUrl, JSONObject(), this)
                .compose(FRxCompose.JsonObject(Any::class.java))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ result -> handleTypeResult(result) }, { e -> handleTypeError(e) })
        )
    }

    /**
     * Re-serialises the data and parses it with Gson. For example, {"type":1} leads to
     * switchTab(TypeOf(1)); a non-object or missing "type" changes nothing.
     */
    private fun handleTypeResult(data: Result<*>) {
        if (data.ok == data.status) {
            val json =
                JsonParser.parseString(
                    JsonUtils.toJson(data.datas)
                )
                    .takeIf { it.isJsonObject }?.asJsonObject
            if (json != null && json.has("type")) {
                val type: Int =
                    json.get("type").asNumber.toInt()
                switchTab(MainBottomNavigationType.TypeOf(type))
            }
        }
    }

    /**
     * A failed purpose-list request also shows the load-failed view on the blank page.
     */
    private fun handleTypeError(throwable: Throwable) {
        hideLoadingState()
        ErrorLogger.log(throwable)
    }

    /**
     * The cache flag is carried through to setupTabsFromMark. True jumps to the default tab; false
     * keeps the current one.
     */
    private fun loadMarkInfo(cache: Boolean) {
        setResources(
            HttpObservable.post(ApiConfig.getInstance().markInfoUrl, JSONObject(), this)
                .compose(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ result -> handleMarkInfo(cache, result) }, { e -> handleMarkError(e) })
        )
    }

    /**
     * A non-ok status shows the retry view instead of rebuilding the pages.
     */
    private fun handleMarkInfo(cache: Boolean, response: Result<*>) {
        if (response.ok == response.status) {
            val info = response.datas as RenrabexMarkInfoDatas
            setupTabsFromMark(info, cache)
        } else {
            hideLoadingState()
        }
    }

    private fun handleMarkError(throwable: Throwable) {
        hideLoadingState()
        ErrorLogger.log(throwable)
    }

    /**
     * Retry button handler; it reloads with cache false, so the user stays on the page they were
     * on.
     */
    private fun onBlankButtonClick(v: View) {
        loadMarkInfo(false)
    }

    /**
     * Returns the first clip item coerced to text, or "" when there is no clipboard service, no
     * clip or no items.
     */
    private fun readClipboardText(): String {
        val clipboard: ClipboardManager? =
            getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard != null) {
            val clip = clipboard.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val item = clip.getItemAt(0)
                return item.coerceToText(this).toString()
            }
        }
        return ""
    }

    /**
     * Replaces the clip with empty plain text, so the next resume finds nothing containing "LROR".
     */
    private fun clearClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText(null, ""))
    }

    /**
     * Reads the URL extra from whatever getIntent() currently returns, so onNewIntent must call
     * setIntent first.
     */
    private fun handleIntentUrl() {
        val url: String? =
            IntentExtras.getString(
                getIntent(), IntentExtras.getUrlKey()
            )
        if (!TextUtils.isEmpty(url)) {
            RouteNavigator.navigate(url.orEmpty())
        }
    }

    /**
     * Icon slots depend on whether the listening button is visible. For example, position 3
     * selects planning when it is visible and mine when it is hidden.
     */
    private fun selectTabIcons(position: Int) {
        currentTab = position
        binding.activityMainRenrabexTvDiscover.setImageResource( if (position == 0) {R.drawable.label_bottom_home_selected}else{R.drawable.label_bottom_home_default})
        binding.activityMainRenrabexTvSystematics.setImageResource( if (position == 1) {R.drawable.label_bottom_course_selected}else{R.drawable.label_bottom_course_default})
        if (binding.activityMainRenrabexListening.visibility == View.VISIBLE) {
            binding.activityMainRenrabexListeningImage.setImageResource( if (position == 2) {R.drawable.label_bottom_listening_selected}else{R.drawable.label_bottom_listening_default})
            binding.activityMainRenrabexTvCategory.setImageResource( if (position == 3) {R.drawable.label_bottom_planning_selected}else{R.drawable.label_bottom_planning_default})
            binding.activityMainRenrabexTvMy.setImageResource(  if (position == 4) {R.drawable.label_bottom_mine_selected}else{R.drawable.label_bottom_mine_default})
        } else {
            binding.activityMainRenrabexTvCategory.setImageResource( if (position == 2) {R.drawable.label_bottom_planning_selected}else{R.drawable.label_bottom_planning_default})
            binding.activityMainRenrabexTvMy.setImageResource( if (position == 3) {R.drawable.label_bottom_mine_selected}else{R.drawable.label_bottom_mine_default})
        }
    }

    /**
     * The EventTracker observers are tied to this activity. The two Rx subscriptions are
     * registered with SubscriptionManager so onDestroy can remove them.
     */
    private fun openCanBackObservers() {
        EventTracker.observe(this, "flutter_can_back") { canBack: Boolean? ->
            onCanBackChanged(canBack)
        }
        EventTracker.observe(this, "hidden_tab_bar") { _: String ->
            hideTabBar()
        }
        EventTracker.observe(this, "show_tab_bar") { _: String -> showTabBar() }
        // Removing the old subscription before subscribing again prevents a repeated call from
        // delivering each event twice.
        SubscriptionManager.remove(routeSubscription)
        routeSubscription = EventBus.getDefault()
            .toObservable(AnswerEvent::class.java)
            .observeOn(Rx1SchedulerProvider.mainThread())
            .subscribe { o -> onEventStartAudio(o) }
        SubscriptionManager.add(routeSubscription)
        SubscriptionManager.remove(tabSubscription)
        tabSubscription = EventBus.getDefault()
            .toObservable(TabEvent::class.java)
            .observeOn(Rx1SchedulerProvider.mainThread())
            .subscribe { o -> onTabEvent(o) }
        SubscriptionManager.add(tabSubscription)
    }

    /**
     * The listening container is wired too; it only matters while it is visible.
     */
    private fun bindClicks() {
        binding.activityMainRenrabexRlDiscover.setOnClickListener(this)
        binding.activityMainRenrabexRlCategory.setOnClickListener(this)
        binding.activityMainRenrabexListening.setOnClickListener(this)
        binding.activityMainRenrabexRlMy.setOnClickListener(this)
        binding.activityMainRenrabexRlSystematics.setOnClickListener(this)
    }

    /**
     * Builds the first page set from the intent's mark info, or a placeholder set when it is null.
     * It also configures the pager once and registers the only page callback.
     */
    private fun setupTabs(info: RenrabexMarkInfoDatas?) {
        fragments.clear()
        var targetTab: MainBottomNavigationType = MainBottomNavigationType.HOME
        if (info != null) {
            systemFlag = info.systemFlag
            // Outside the partner package the listening button is always hidden.
            if (flutterCanBack == true) {
                binding.activityMainRenrabexListening.visibility =
                    if (systemFlag == 1) View.GONE else View.VISIBLE
            } else {
                binding.activityMainRenrabexListening.visibility = View.GONE
            }
            if (flutterCanBack == true) {
                fragments.add(
                    IpaHomeFragment.newInstance(true, true)
                )
            } else {
                fragments.add(HomeFragment.newInstance())
            }
            fragments.add(
                RenrabexMainCourseFragment.newInstance(
                    systemFlag ?: 0
                )
            )
            // The extra listening page is added only in the partner package with systemFlag 0,
            // making five pages instead of four.
            if (flutterCanBack == true) {
                if (systemFlag == 0) {
                    fragments.add(HomeFragment.newInstance())
                }
            }
            fragments.add(PlanningFragment())
            fragments.add(RenrabexMainMineFragment())
            // Flipped VIP users open on the course tab instead of home.
            if (UserSession.isFlippedVip()) {
                targetTab = MainBottomNavigationType.COURSE
            }
        } else {
            // Placeholder set: four pages with blankFragment as the course page, so switchTab uses
            // its four-page mapping.
            fragments.add(HomeFragment.newInstance())
            fragments.add(blankFragment!!)
            fragments.add(PlanningFragment())
            fragments.add(RenrabexMainMineFragment())
            // After 3 seconds, the blank page switches to its load-failed view with retry, unless
            // pages were rebuilt first.
            runDelayed({ hideLoadingState() }, 3000L)
        }
        pageAdapter = PageAdapter(this)
        binding.activityMainRenrabexNvpScroll.adapter = pageAdapter
        // Saving is off, so the pager does not restore page state after recreation; the fragments
        // list is always rebuilt in init.
        binding.activityMainRenrabexNvpScroll.isSaveEnabled = false
        if (flutterCanBack == false) {
            // Outside the partner package, every page except the current one is kept offscreen.
            // For example, 4 pages give a limit of 3.
            binding.activityMainRenrabexNvpScroll.offscreenPageLimit = fragments.size - 1
        }
        // Swiping is disabled; pages change only through switchTab.
        binding.activityMainRenrabexNvpScroll.isUserInputEnabled = false
        // Keeps the icons in step with every page change, including those made by switchTab.
        binding.activityMainRenrabexNvpScroll.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTabIcons(position)
            }
        })
        // The default tab's type index goes through switchTab to find the pager position, and is
        // then used directly for the icons.
        val targetPage = targetTab.getmType()
        switchTab(MainBottomNavigationType.TypeOf(targetPage))
        selectTabIcons(targetPage)
    }

    /**
     * Hands out the existing instances from fragments by position instead of creating new ones.
     */
    private inner class PageAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    /**
     * Rebuilds all pages from freshly loaded mark info. Unlike setupTabs, it does not touch the
     * pager settings or add a second page callback.
     */
    private fun setupTabsFromMark(info: RenrabexMarkInfoDatas, cache: Boolean) {
        fragments.clear()
        systemFlag = info.systemFlag
        // Detaching the adapter before refilling the list keeps the old adapter from reading the
        // changed list.
        binding.activityMainRenrabexNvpScroll.adapter = null
        var targetTab: MainBottomNavigationType = MainBottomNavigationType.HOME
        // The same package check as flutterCanBack, computed again here.
        val detecteds = "com.example.partner" == PackageUtil.getPackageName(this)
        if (detecteds) {
            fragments.add(
                IpaHomeFragment.newInstance(true, true)
            )
        } else {
            fragments.add(HomeFragment.newInstance())
        }
        fragments.add(
            RenrabexMainCourseFragment.newInstance(
                systemFlag ?: 0
            )
        )
        if (detecteds) {
            if (systemFlag == 0) {
                fragments.add(HomeFragment.newInstance())
            }
        }
        // The listening button shows exactly when that extra page is built, as selectTabIcons
        // picks its icon slots from it.
        binding.activityMainRenrabexListening.visibility =
            if (detecteds && systemFlag == 0) View.VISIBLE else View.GONE
        fragments.add(PlanningFragment())
        fragments.add(RenrabexMainMineFragment())
        // Same default-tab rule as setupTabs; it is used only when cache is true.
        if (UserSession.isFlippedVip()) {
            targetTab = MainBottomNavigationType.COURSE
        }
        pageAdapter = PageAdapter(this)
        binding.activityMainRenrabexNvpScroll.adapter = pageAdapter
        // true 时切到默认页，否则停留在当前页
        if (cache) {
            val targetPage = targetTab.getmType()

            switchTab(MainBottomNavigationType.TypeOf(targetPage))
            selectTabIcons(targetPage)
        } else {
            switchTab(MainBottomNavigationType.TypeOf(currentTab))
            selectTabIcons(currentTab)
        }
    }

    /**
     * Public so other code can toggle the floating layout.
     */
    fun setFloatVisible(visible: Boolean) {
        binding.floatLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Public so other code can show or hide the message dot.
     */
    fun setMessageDotVisible(visible: Boolean) {
        binding.activityMainRenrabexTvMessageDot.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Despite its name, this shows the load-failed empty view with a retry button on the blank
     * page. It does nothing if that page or its view is missing.
     */
    private fun hideLoadingState() {
        if (blankFragment != null) {
            if (blankFragment!!.emptyView != null) {
                blankFragment!!.emptyView.showEmptyWithAction(QMUIEmptyViewCustom.TYPE_LOAD_FAILED
                ) { view -> onBlankButtonClick(view) }
            }
        }
    }

    /**
     * A freshly built dialog is not yet showing, so it is shown here. It only closes through its
     * own controls. Clearing the clipboard stops the next resume from submitting the same text
     * again.
     */
    private fun showRouteDialog(last: RouteInfoEntity) {
        val clipboardDialog: Dialog = ClipboardRouteDialog(this, last)
        if (!clipboardDialog.isShowing) {
            clipboardDialog.setCanceledOnTouchOutside(false)
            clipboardDialog.show()
            clearClipboard()
        }
    }

    /**
     * Disposes the held Disposable only if it exists and is still live, then drops the reference.
     */
    fun dispose() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                disposable = null

            }
        }
    }

    /**
     * Needs binding and blankFragment to be ready; onCreate sets up both before calling this.
     */
    private fun init() {
        var markInfo: RenrabexMarkInfoDatas? = null
        // A missing extra makes the non-null cast throw; the exception is caught, markInfo stays
        // null, and setupTabs builds the placeholder pages.
        try {
            markInfo =
                IntentExtras.getSerializableExtra(
                    getIntent(), IntentExtras.getMarkInfoKey()
                ) as RenrabexMarkInfoDatas
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupTabs(markInfo)
        // Runs after setupTabs, so a "type" in the response can switch tabs once the adapter is in
        // place.
        loadMainTypes()
        if (UserSession.isLoggedIn()) {
            loadUserInfo()
        }
        // Null route info is skipped; each non-null value opens a new dialog.
        purposeViewModel.routeInfo.observe(this, Observer { item ->
            item?.let { onRouteInfo(it) }
        })
    }

    /**
     * Each tab logs its statistics event before switching.
     */
    @SuppressLint("ResourceType")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.activity_main_renrabex_rl_discover -> {
                val mainJump = EventStatistics
                mainJump.onEvent(this, mainJump.discoverTabEvent)
                switchTab(MainBottomNavigationType.HOME)
            }
            R.id.activity_main_renrabex_rl_systematics -> {
                val mainJump = EventStatistics
                mainJump.onEvent(
                    this,
                    mainJump.systematicsTabEvent
                )
                switchTab(MainBottomNavigationType.COURSE)
            }
            R.id.activity_main_renrabex_rl_category -> {
                val mainJump = EventStatistics
                mainJump.onEvent(
                    this, mainJump.categoryTabEvent
                )
                switchTab(MainBottomNavigationType.PLANNING)
            }
            // The listening tab switches without logging an event.
            R.id.activity_main_renrabex_listening -> switchTab(MainBottomNavigationType.LISTENING)
            R.id.activity_main_renrabex_rl_my -> {
                val mainJump = EventStatistics
                mainJump.onEvent(
                    this,
                    mainJump.myTabEvent
                )
                switchTab(MainBottomNavigationType.MINE)
                // The mine tab also releases the held Disposable.
                dispose()
            }
        }
    }

    /**
     * The status bar setup and ActivityStack.finishAllActivities run before super.onCreate; the
     * rest needs the base activity set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBar(this, Color.WHITE, true)
        ActivityStack.finishAllActivities()
        super.onCreate(savedInstanceState)
        window.navigationBarColor = Color.WHITE
        // 当前包名为指定包名时使用 IPA 首页
        flutterCanBack = "com.example.partner" == PackageUtil.getPackageName(this)
        // Both services are stopped here. EventStatisticsService is started again at the end of
        // onCreate, and the study report service is started in onResume.
        var intentHZC = Intent(this, LoungerStudyReportService::class.java)
        stopService(intentHZC)
        intentHZC =  Intent(this, EventStatisticsService::class.java)
        stopService(intentHZC)
         // The binding has to be inflated before anything below, since every later step touches
         // its views.
         binding = ActivityMainRenrabexBinding.inflate(layoutInflater)
         setContentView(binding.root)
        handleIntentUrl()
        // Created before init, because setupTabs with null mark info places this instance in the
        // pager.
        blankFragment = RenrabexSysBlankFragment()
        init()
        bindClicks()
        openCanBackObservers()
        // An ad URL starting with "http" opens a titled web page (a null title becomes ""); any
        // other non-empty value is handed to the route navigator.
        val adUrl = getIntent().getStringExtra("main_ad_url")
        val adTitle = getIntent().getStringExtra("main_ad_title")
        if (!adUrl.isNullOrEmpty()) {
            if (adUrl.startsWith("http")) {
                RouteNavigator.openWebWithTitle(adUrl, adTitle ?: "")
            } else {
                RouteNavigator.navigate(adUrl)
            }
        }

        EventStatisticsService.start(this)

    }

    /**
     * Releases the Disposable and both Rx subscriptions before the base teardown.
     */
    override fun onDestroy() {
        dispose()
        SubscriptionManager.remove(routeSubscription)
        SubscriptionManager.remove(tabSubscription)
        super.onDestroy()
    }

    interface CheckVersionCallback {
        fun onComplete()

    }

    /**
     * Every back press is consumed. In the partner package it is ignored while backEnabled is not
     * true; otherwise it returns to home, or on home it leaves the app.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("com.example.partner" == PackageUtil.getPackageName(this)) {
                if (backEnabled != true) {
                    return true
                }
            }
            // 点击返回按钮时，如果不在首页，就切换到首页
            if (MainBottomNavigationType.TypeOf(currentTab) != MainBottomNavigationType.HOME) {
                switchTab(MainBottomNavigationType.HOME)
            } else {
                // On the home tab, both services are stopped, this activity is finished through
                // ActivityStack, and the launcher is brought forward.
                var intentHZC = Intent(this, LoungerStudyReportService::class.java)
                stopService(intentHZC)
                intentHZC = Intent(this, EventStatisticsService::class.java)
                stopService(intentHZC)

                ActivityStack.finishActivity(ActivityStack.findActivity(RenrabexMainActivity::class.java))
                // An ACTION_MAIN intent with CATEGORY_HOME opens the device home screen, so the
                // app moves to the background.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reloads with cache true, so the rebuilt pages open on the default tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(info: EventLoadMarkInfo?) {
        loadMarkInfo(true)
    }

    /**
     * Null intents are ignored; otherwise the new intent replaces the stored one before its URL
     * extra is read.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            setIntent(intent)
            handleIntentUrl()
        }
        super.onNewIntent(intent)
    }

    /**
     * Runs on every return to the foreground: it starts the study report service, announces the
     * bottom player for this screen, then schedules the clipboard check.
     */
    override fun onResume() {
        super.onResume()
        val flag = true
        LoungerStudyReportService.start(this, flag)
        // the audio service shows its mini player on this screen once it is in front
        binding.root.post { EventBusHelper.post(EventHanleBottomPlayerView(flag, localClassName)) }


        postClipboardCheck()
    }

    /**
     * A null event is ignored; otherwise the pager moves to its pageType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event1: EventChangeMainTab?) {
        event1?.let { switchTab(it.pageType) }
    }

    fun isNightMode(): Boolean {
        return true
    }

    /**
     * The content view comes from view binding in onCreate, not from a layout id.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun getTitleText(): String {
        return "懒人首页"
    }

    /**
     * Turns a type index into a pager position, with null meaning index 0. With only four pages
     * there is no listening page, so indexes above 2 move down by one: index 3 opens page 2 and
     * index 4 opens page 3.
     */
    private fun switchTab(tabEnum: MainBottomNavigationType?) {
        val index = tabEnum?.getmType() ?: 0
        var position = index
        if (fragments.size == 4 && index > 2) {
            position = index - 1
        }
        binding.activityMainRenrabexNvpScroll.setCurrentItem(position, false)
    }
}
