/*
 * Builds the user's planning page: a study summary card, counts of words, courses, notes and
 * sentences, a two-column grid of recently read items, a row of shortcut entries, and a two-tab
 * pager of subscription lists. Setup runs in two stages: initView wires the click listeners and
 * the pager, then initData sets up the grid and subscribes to the view model's LiveData. Each
 * onResume asks the view model to reload its three data sets, and the observers then write the
 * results into the views. The sortMode and studyTimeTotal fields are the only state kept between
 * callbacks; clicks read them when switching sort order or opening the calendar.
 */
package com.zalravia.universal.mvvm.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.adapter.GridItemDecoration
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.fanzhuan.ui.activity.FlipCalendarActivity
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.library_model.renrabex_entity.MainMinePageDatas
import com.zalravia.library_model.bean.UserStudySituationDatas
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.MineHistoryActivity
import com.zalravia.universal.mvvm.activity.SentenceListActivity
import com.zalravia.universal.mvvm.activity.readmode.AllNoteActivity
import com.zalravia.universal.mvvm.activity.upload_program.MyProgramActivity
import com.zalravia.universal.mvvm.adapter.CurrentReadListAdapter
import com.zalravia.universal.mvvm.viewmodel.PlanningViewModel
import com.zalravia.universal.others.flipped.mvp.view.activity.DubUserProductionActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.ui.activity.CollectNewActivity
import unnamed.ApiConfig
import unnamed.DimenUtil
import unnamed.DpConverter
import unnamed.GuideBuilder
import unnamed.GuideBuilder.HighlightShape
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.LiveDataBus
import unnamed.PageRouter
import unnamed.RouteNavigator
import unnamed.ToastUtil
import unnamed.UserSession
import unnamed.ViewPager2Utils

class PlanningFragment : CommonVMFragment<PlanningViewModel>() {

    /**
     * Built lazily on first access, which happens in setupRecyclerView; the same instance later
     * receives every list pushed by the todayUpdates observer.
     */
    private val currentReadAdapter by lazy { CurrentReadListAdapter() }

    /**
     * Holds only 1 or 2, flipped by switchSortMode and passed to the first subscription page as
     * its sort order.
     */
    private var sortMode = 1
    /**
     * Defaults to 20 until study data arrives, then mirrors the server's studyTimeTotal (or 20 if
     * that is null); the calendar screen receives it as a string.
     */
    private var studyTimeTotal = 20

    /**
     * Position i titles the tab whose page is fragments[i], so reordering one array requires
     * reordering the other.
     */
    val tabTitles = arrayOf("节目", "配音合集")
    val fragments = ArrayList<CommonFragment>()


    /**
     * The list is refilled on every call while the page count comes from tabTitles, so the list
     * must hold exactly one fragment per title, in the same order.
     */
    private fun setupViewPager() {
        fragments.clear()
        fragments.add(ProgramSubscribeFragment())
        fragments.add(DubSubscribeFragment())

        requireView().findViewById<ViewPager2>(R.id.vp_planning).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return tabTitles.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
        // Keeps one neighbouring page alive, so with two tabs both subscription pages stay created
        // once the pager has laid out.
        requireView().findViewById<ViewPager2>(R.id.vp_planning).offscreenPageLimit=1
        TabLayoutMediator(
            requireView().findViewById(R.id.tab_planning),
            requireView().findViewById(R.id.vp_planning)
        ) { tab: TabLayout.Tab, position: Int -> tab.text = tabTitles[position] }.attach()

        // The sort control only applies to the programme page. INVISIBLE rather than GONE keeps
        // its space in the layout, so the header does not shift when tabs change.
        requireView().findViewById<ViewPager2>(R.id.vp_planning).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_subscription_sort).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_subscription_sort).visibility = View.INVISIBLE
                }
            }
        })

        // 绑定 ViewPager2，并禁止左右滑动切换页面
        ViewPager2Utils.setup(requireView().findViewById<ViewPager2>(R.id.vp_planning))
        // Swiping is turned off, so changing pages is only possible by tapping a tab through the
        // TabLayoutMediator attached above.
        requireView().findViewById<ViewPager2>(R.id.vp_planning).isUserInputEnabled = false

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_planning
    }

    override fun initView(view: View) {

        // Listeners are registered before the pager is built; both only need the inflated view,
        // which requireView returns and otherwise throws for.
        setupClickListeners()
        setupViewPager()
    }

    override fun initData(arguments: Bundle?) {
        // The grid, the observers and the bus subscription all use requireView or
        // viewLifecycleOwner, so this must run after the view exists; both calls throw otherwise.
        setupRecyclerView()
        observeViewModel()
        observeNoteChange()
    }

    override fun onResume() {
        super.onResume()
        // The avatar is reloaded on every resume so a changed profile picture shows up; a missing
        // headPortrait falls back to the default placeholder image.
        GlideUtils.loadImage(
            requireContext(),
            DimenUtil.dpToPx(66),
            UserSession.getUserInfo()?.headPortrait,
            requireView().findViewById<AppCompatImageView>(R.id.iv_avatar),
            R.mipmap.ic_place_userhead_boy
        )
        // All three loads repeat on every resume, and the observers in observeViewModel redraw
        // from their results. The study request is sent with an empty JSON body.
        viewModel.loadMinePage()
        viewModel.loadTodayUpdates()
        viewModel.loadStudySituation(JSONObject())
        //引导
        
        showUploadGuide()
    }

    /**
     * 初始化点击监听器
     */
    private fun setupClickListeners() {

        // 展开/收起排序菜单
        requireView().findViewById<RelativeLayout>(R.id.rl_subscription_sort).setOnClickListener {
            // This listener is replaced by the one set on the same view further down;
            // setOnClickListener keeps only the last one, and both toggle the same menu.
            toggleSortMenu(it)
        }

        // 课程列表
        requireView().findViewById<QMUIFrameLayout>(R.id.rl_mine_course).setOnClickListener {
            openMyCourseList(it)
        }

        // 笔记
        requireView().findViewById<LinearLayoutCompat>(R.id.planning_note).setOnClickListener {
            openAllNotes(it)
        }

        // 句子列表
        requireView().findViewById<LinearLayoutCompat>(R.id.planning_sentence).setOnClickListener {
            openSentenceList(it)
        }

        // 切换排序模式
        requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).setOnClickListener {
            switchSortMode(it)
        }

        // 展开/收起排序菜单
        requireView().findViewById<RelativeLayout>(R.id.rl_subscription_sort).setOnClickListener {
            toggleSortMenuFromTitle(it)
        }


        requireView().findViewById<LinearLayoutCompat>(R.id.ll_mine_collect)
            .setOnClickListener { v -> openCollect(v) }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dubbing_works).setOnClickListener {
            openDubbingWorks(it)
        }

        // 下载中心
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_mine_download).setOnClickListener {
            openOfflineCenter(it)
        }

        // 我的发布
        requireView().findViewById<LinearLayoutCompat>(R.id.my_upload).setOnClickListener {
            openMyProgram(it)
        }

        // 单词本
        requireView().findViewById<LinearLayoutCompat>(R.id.rl_glossary).setOnClickListener { v ->
            openMyWords(v)
        }


        // 学习日历
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_study_info).setOnClickListener {
            openStudyCalendar(it)
        }

        // 排行榜
        requireView().findViewById<RelativeLayout>(R.id.rl_ranking).setOnClickListener { v ->
            openRanking(
                v
            )
        }


    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.planning_current_read_rcv).apply {
            // Two columns with 10 dp spacing; the false flag passed to GridItemDecoration is taken
            // as its library defines it.
            layoutManager = GridLayoutManager(requireContext(), 2)
            addItemDecoration(
                GridItemDecoration(
                    DpConverter.dp(10),
                    false
                )
            )
            adapter = currentReadAdapter
        }
        // A tap only navigates when the tapped item exists and carries a non-null routeUrl;
        // otherwise nothing happens.
        currentReadAdapter.setOnItemClickListener { adapter, view, position ->
            currentReadAdapter.getItem(position)?.routeUrl?.let {
                RouteNavigator.navigateWithBundle(it)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.currentReadMore).setOnClickListener {
            openHistory(
                it
            )
        }

    }
    fun showUploadGuide(){
        // Highlights the "my upload" entry with a circular cutout and shows the given overlay
        // layout. Back cannot dismiss it because it is not cancelable, but touches outside the
        // overlay are allowed. It is called from every onResume under the key "uploadGuide".
        GuideBuilder.from(this)
            .guide("uploadGuide")
            .addPage(
                GuideBuilder.newInstance()
                    .apply {
                        setOutsideTouchable(true)
                        setTarget(
                            requireView().findViewById<LinearLayoutCompat>(R.id.my_upload),
                            HighlightShape.CIRCLE
                        )
                        setLayout(R.layout.my_upload_guide_layout)
                    }
            )
            .setCancelable(false)
            .show()
    }
    private fun observeViewModel() {
        // Observers are tied to this fragment's view lifecycle, so updates stop once the view is destroyed.
        viewModel.studySituation.observe(viewLifecycleOwner) { data ->
            bindStudySituation(data)
        }

        viewModel.mainMinePageData.observe(viewLifecycleOwner) { data ->
            bindMinePageCounts(data)
        }

        viewModel.todayUpdates.observe(viewLifecycleOwner) { list ->
            bindCurrentReadList(list)
        }
    }

    private fun observeNoteChange() {
        // The event payload is ignored; any note edit or delete reloads the mine-page counts,
        // which updates the note count through mainMinePageData.
        LiveDataBus.observe(viewLifecycleOwner, "note_edit_or_delete_result") { _: String ->
            viewModel.loadMinePage()
        }
    }

    // ########## UI 事件方法 ##########

    private fun toggleSortMenu(view: View) {
        // Visibility flips only between VISIBLE and GONE. If the menu were INVISIBLE, the first
        // tap would make it VISIBLE.
        if (requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).visibility =
                View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).visibility =
                View.VISIBLE
        }
    }

    /**
     * Behaves the same as toggleSortMenu; this is the handler left on rl_subscription_sort because
     * it is registered last.
     */
    private fun toggleSortMenuFromTitle(view: View) {
        if (requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).visibility =
                View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).visibility =
                View.VISIBLE
        }
    }

    private fun openMyCourseList(view: View) {
        // The module number and display name travel as query parameters of the route and are
        // interpreted by whatever handles that route.
        RouteNavigator.navigateWithBundle("renrabex:///go/modelProgramList?moduleNo=TAC220000&moduleName=我的课程")
    }


    private fun openAllNotes(view: View) {
        // The view argument here and in the other open* methods is unused; they exist to match
        // click-listener signatures.
        hostActivity.mStartActivity(AllNoteActivity::class.java)
    }

    private fun openSentenceList(view: View) {
        hostActivity.mStartActivity(SentenceListActivity::class.java)
    }

    /**
     * Flips between the two modes and swaps the two labels. For example, with sortMode 1, a tap
     * sets it to 2, shows "最近订阅" as the current sort and "最近更新" as the alternative. The menu is
     * then closed.
     */
    private fun switchSortMode(view: View) {
        if (sortMode == 1) {
            sortMode = 2
            requireView().findViewById<AppCompatTextView>(R.id.tv_planning_current_sort).text = "最近订阅"
            requireView().findViewById<AppCompatTextView>(R.id.tv_planning_sort_more).text = "最近更新"
        } else {
            sortMode = 1
            requireView().findViewById<AppCompatTextView>(R.id.tv_planning_current_sort).text = "最近更新"
            requireView().findViewById<AppCompatTextView>(R.id.tv_planning_sort_more).text = "最近订阅"
        }
        requireView().findViewById<RelativeLayout>(R.id.cv_subscription_sort_more).visibility = View.GONE
        // 第一个 fragment 为 ProgramSubscribeFragment，按当前排序模式刷新
        ((childFragmentManager.findFragmentByTag("f0") as? ProgramSubscribeFragment)
            ?: (fragments.firstOrNull() as ProgramSubscribeFragment)).setPage(sortMode)

    }

    private fun openCollect(view: View) {
        // Opens the collection screen directly, with no login check, unlike openDubbingWorks.
        startActivity(Intent(hostActivity, CollectNewActivity::class.java))

    }

    private fun openDubbingWorks(view: View) {
        val userInfoHolder = UserSession
        // Guests are sent to the login screen. Logged-in users open their dubbing works, and the
        // user-number extra is always put, holding an empty value when the user info or its userNo
        // is null.
        if (userInfoHolder.isLogin()) {
            val intent = Intent(hostActivity, DubUserProductionActivity::class.java)
            val currentUserInfo = userInfoHolder.getUserInfo()
            if (currentUserInfo != null && currentUserInfo.userNo != null) {
                intent.putExtra(IntentExtras.getUserNoKey(), currentUserInfo.userNo)
            } else {
                intent.putExtra(IntentExtras.getUserNoKey(), "")
            }
            startActivity(intent)
        } else {
            startActivity(Intent(hostActivity, RenrabexLoginActivity::class.java))
        }
    }

    private fun openOfflineCenter(view: View) {
        // The route is opened first and the event "mine_local" is recorded afterwards through
        // ToastUtil.trackEvent.
        RouteNavigator.navigate("/go/offlineCenter")
        ToastUtil.trackEvent(hostActivity, "mine_local")
    }

    private fun openMyProgram(view: View) {
        hostActivity.mStartActivity(MyProgramActivity::class.java)
    }

    private fun openMyWords(view: View) {
        // Opens the word book route and records the "mine_note" event the same way as
        // openOfflineCenter.
        RouteNavigator.navigate("/flip/myWords")
        ToastUtil.trackEvent(hostActivity, "mine_note")
    }



    private fun openStudyCalendar(view: View) {
        val intent = Intent(requireContext(), FlipCalendarActivity::class.java).apply {
            // Sent as a string, so the receiver must read it with the String getter; before any
            // study data has loaded, the value is 20.
            putExtra("studyTimeTotal", studyTimeTotal.toString())
        }
        startActivity(intent)
    }

    private fun openRanking(view: View) {
        // The target is whatever rankingUrl the ApiConfig singleton holds when the tap happens.
        PageRouter.launchPage(hostActivity, ApiConfig.getInstance().rankingUrl)
    }

    private fun openHistory(view: View) {
        hostActivity.mStartActivity(MineHistoryActivity::class.java)
    }

    // ########## 数据绑定方法 ##########

    private fun bindStudySituation(data: UserStudySituationDatas) {
        // The stored total falls back to 20 for the calendar, while the text below falls back to
        // 0. For example, studyDuration 15 with a null studyTimeTotal shows "15/0" here and still
        // sends "20" to the calendar.
        studyTimeTotal = data.studyTimeTotal ?: 20
        // Html.fromHtml renders the doubled small tags so the unit after each number is drawn two
        // size steps smaller than the figure.
        requireView().findViewById<AppCompatTextView>(R.id.tv_today_study_duration).text =
            Html.fromHtml("${data.studyDuration ?: 0}/${data.studyTimeTotal ?: 0}<font><small><small>分钟</small></small></font>")
        requireView().findViewById<AppCompatTextView>(R.id.tv_total_study_duration).text =
            Html.fromHtml("${data.studyDurationTotal ?: 0}<font><small><small>小时</small></small></font>")
        requireView().findViewById<AppCompatTextView>(R.id.tv_sign_success_count).text =
            Html.fromHtml("${data.studyDayTotal ?: 0}<font><small><small>天</small></small></font>")
        // The rank and its tip are shown as received, with no fallback.
        requireView().findViewById<AppCompatTextView>(R.id.tv_today_ranking).text = data.todayRank
        requireView().findViewById<AppCompatTextView>(R.id.tv_today_ranking_tips).text =
            data.todayRankTips
    }

    private fun bindMinePageCounts(data: MainMinePageDatas) {
        // Only the note and sentence counts substitute "0" when the value is null; every count is
        // followed by the 个 suffix.
        requireView().findViewById<AppCompatTextView>(R.id.tv_glossary_count).text =
            "${data?.wordCount}个"
        requireView().findViewById<AppCompatTextView>(R.id.tv_course_count).text =
            "${data?.courseCount}个"
        requireView().findViewById<AppCompatTextView>(R.id.planing_note_count).text =
            "${data?.noteCount ?: "0"}个"
        requireView().findViewById<AppCompatTextView>(R.id.planning_sentence_count).text =
            "${data?.sentenceCount ?: "0"}个"
    }

    private fun bindCurrentReadList(list: List<HomeTodayUpdateEntity>) {
        // An empty list clears the grid and installs a fresh empty view with a go-read action on
        // each call. The action is routed to onEmptyViewClick.
        if (list.isEmpty()) {
            currentReadAdapter.setNewData(emptyList())
            val mEmptyViewShare = QMUIEmptyViewCustom(requireContext())
            mEmptyViewShare.showEmptyWithAction(
                QMUIEmptyViewCustom.TYPE_GO_READ
            ) { v: View -> onEmptyViewClick(v) }
            currentReadAdapter.emptyView = mEmptyViewShare
        } else {
            // A non-empty list replaces the grid contents; the adapter shows the empty view only
            // when it holds no data.
            currentReadAdapter.setNewData(list)
        }

    }

    private fun onEmptyViewClick(v: View) {

    }
}
