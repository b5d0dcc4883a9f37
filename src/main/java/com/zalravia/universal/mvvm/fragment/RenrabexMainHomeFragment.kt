/*
 * Builds the home screen as one RecyclerView driven by a vlayout DelegateAdapter, where each
 * LiveData observer on MainHomeViewModel inserts or updates one section adapter at a fixed index:
 * banner at 0, then navigation, an optional extra section, today-update and short-movie. Content
 * modules arrive in pages, and mCurrentSort (the sort of the last held module) picks the next
 * page, where 0.0 means the list starts over. Loads are triggered by pull-to-refresh, load-more, a
 * staleness check on resume and a one-time first-load gate shared by onResume and
 * setUserVisibleHint. A second view model drives the course, feedback, coupon and WeChat dialogs.
 */
package com.zalravia.universal.mvvm.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.renrabex.video.course.adapter.ShortMovieRecommendListAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerMultipleDelegateAdapter
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.library_model.bean.CommonDialogDataBean
import com.zalravia.library_model.bean.HomeShortMovieItemBean
import com.zalravia.library_model.renrabex_entity.HomeBannerBean
import com.zalravia.library_model.renrabex_entity.HomeModuleBean
import com.zalravia.library_model.renrabex_entity.HomeModuleItemBeanType
import com.zalravia.library_model.renrabex_entity.HomeModuleType
import com.zalravia.library_model.renrabex_entity.HomeNavigationBean
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.library_model.renrabex_entity.ModuleAlbumBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.HomeTodayUpdateAdapter
import com.zalravia.universal.adapter.TodayAdapter
import com.zalravia.universal.dialog.FeedBackDialog
import com.zalravia.universal.mvvm.adapter.GuessLikeListAdapter
import com.zalravia.universal.mvvm.viewmodel.ExperienceCourseViewModel
import com.zalravia.universal.mvvm.viewmodel.MainHomeViewModel
import com.zalravia.universal.pop.recommend_course.ExperienceCourseBottomDialog
import com.zalravia.universal.pop.recommend_course.ExperienceCourseBuyBottomDialog
import kotlinx.android.synthetic.main.fragment_renrabex_main_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdShowRecorder
import unnamed.BitmapLoader
import unnamed.ToastUtil
import unnamed.AppInfo
import unnamed.RouteNavigator
import unnamed.PreferenceHelper
import unnamed.TalkingDataTracker
import unnamed.WechatJoinDialog
import unnamed.dp
import unnamed.showCouponDialog
import unnamed.showToast

class RenrabexMainHomeFragment : CommonVMFragment<MainHomeViewModel>() {

    /**
     * Drives every dialog here: initView asks it for WeChat data and observes its common dialog
     * data, and each dialog's confirm reports back through it.
     */
    val experienceCourseViewModel by viewModels<ExperienceCourseViewModel>()
    /**
     * Each dialog is created once and reused, so the isAdded checks below always test the same
     * instance.
     */
    val experienceCourseBottomDialog by lazy {
        ExperienceCourseBottomDialog()
    }

    val experienceCourseBuyBottomDialog by lazy {
        ExperienceCourseBuyBottomDialog()
    }

    /**
     * Lazy because it needs requireContext, which only works once the fragment is attached.
     */
    val wechatJoinDialog by lazy { WechatJoinDialog(requireContext()) }

    val feedBackDialog by lazy {
        FeedBackDialog()
    }

    /**
     * Created in initRecycler; until then every call made through it with ?. does nothing.
     */
    var mDelegateAdapter: DelegateAdapter? = null
        private set
    /**
     * A non-null value works as an added-once flag, because addNavigationAdapter returns early
     * when it is set.
     */
    var navigationAdapter: RecyclerDelegateAdapter<HomeNavigationBean>? = null
    private var guessLikeAdapter: RecyclerDelegateAdapter<String>? = null
    private var shortMovieAdapter: RecyclerDelegateAdapter<String>? = null
    /**
     * Also an added-once flag, and addNavigationAdapter reads it to decide whether navigation goes
     * to index 0 or 1.
     */
    var bannerAdapter: RecyclerDelegateAdapter<String>? = null
        private set
    private var today_update_adapter: RecyclerDelegateAdapter<String>? = null
    /**
     * Stays null unless addIpaAdapter's application-id check passes, and when set it shifts the
     * fixed insert index of today-update and short-movie up by one.
     */
    private var ipaAdapter: RecyclerDelegateAdapter<String>? = null

    var guessLikeListAdapter: GuessLikeListAdapter? = null//猜你喜欢列表适配器
    var shortMovieListAdapter: ShortMovieRecommendListAdapter<HomeShortMovieItemBean>? = null

    /**
     * Written by computeSort and the refresh listener; handleModuleList treats 0.0 as a first page
     * and clears the old modules.
     */
    private var mCurrentSort = 0.0 //当前分页的标记

    var todayAdapter: TodayAdapter? = null
    var homeTodayUpdateAdapter: HomeTodayUpdateAdapter? = null
    /**
     * Emptied when a first page arrives; the error observer uses its size to choose between the
     * full empty view and a toast.
     */
    var moduleAdapters = arrayListOf<Any>()
        private set
    var volumeState = true
        private set

    /**
     * Collects modules across pages in arrival order, and its last element supplies the sort for
     * the next page.
     */
    private var moduleBeans = arrayListOf<HomeModuleBean>()

    /**
     * Adapter positions that toggleVolume notifies after a volume change, where -1 means none and
     * is skipped by its checks.
     */
    var volumeIndex: Int = -1
    var lastVolumeIndex: Int = -1
    val videoTag = "homeVideo"
    /**
     * First-load gate: whichever of onResume and setUserVisibleHint first sees the fragment both
     * resumed and visible loads the page and clears this flag, so the other does not load it
     * again.
     */
    private var needsRefresh = true

    override fun getLayoutId(): Int = R.layout.fragment_renrabex_main_home
    override fun useEventBus(): Boolean = false

    /**
     * Dispatches dialog data by type: 1 and 2 open course dialogs, 4 opens feedback only when
     * there are choices, 3 records the ad show and then loads its image for a coupon dialog; any
     * other type does nothing.
     */
    override fun initView(view: View) {
        experienceCourseViewModel.requestAddWechat()
        experienceCourseViewModel.getCommonDialogData().observe(this) { bean ->
            val type = bean.type
            if (type == 1 || type == 2) {
                showCourseDialog(bean)
            } else if (type == 4) {
                if ((bean.choices ?: emptyList()).isNotEmpty()) {
                    showFeedBackDialog(bean)
                }
            } else if (type == 3) {
                // The show is recorded before the image load starts, not after the dialog appears.
                AdShowRecorder.record(requireContext(), AdShowRecorder.HOME_AD_KEY, bean.id)
                BitmapLoader.loadBitmap(requireContext(), bean.adImgUrl) { bitmap ->
                    showCouponDialog(bean, bitmap) {
                        // Confirming the coupon reports the bean's additionId back through the
                        // view model.
                        experienceCourseViewModel.submitAdditionId(bean.additionId)
                    }
                    ToastUtil.trackEvent(requireContext(), "首页广告_展示")
                }
            }
        }
    }

    /**
     * Adds the banner once, only for a non-empty list, always at index 0 so it stays on top; later
     * lists are ignored while bannerAdapter is set.
     */
    fun addBannerAdapter(it: List<HomeBannerBean>) {
        if (it.isNotEmpty() && bannerAdapter == null) {
            val linearLayoutHelper = LinearLayoutHelper(0.dp)
            linearLayoutHelper.setBgColor(Color.WHITE)
            bannerAdapter = AdBannerDelegateAdapter(
                linearLayoutHelper,
                arrayListOf("Banner"),
                it,
                this@RenrabexMainHomeFragment,
                hostActivity,
                HomeModuleItemBeanType.BANNER.type
            )
            mDelegateAdapter?.addAdapter(0, bannerAdapter)
        }
    }

    /**
     * Builds a fresh adapter on every call, then looks for an existing guess-like section by the
     * view type of each adapter's first item; a match gets the new data and a notify, otherwise
     * the section is appended at the end, e.g. with [banner, navigation, today-update] it lands at
     * index 3.
     */
    fun addGuessLikeAdapter(it: List<HomeTodayUpdateEntity>?) {
        if (it.isNullOrEmpty()) return
        val linearLayoutHelper = LinearLayoutHelper()
        linearLayoutHelper.setBgColor(Color.WHITE)
        guessLikeAdapter = GuessLikeDelegateAdapter(
            linearLayoutHelper,
            this@RenrabexMainHomeFragment,
            it,
            requireActivity(),
            HomeModuleItemBeanType.GUESS_LIKE.type,
            arrayListOf("1")
        )

        val adapterCount = mDelegateAdapter?.adaptersCount ?: 0
        for (i in 0 until adapterCount) {
            val isGuessLike = mDelegateAdapter?.findAdapterByIndex(i)
                ?.getItemViewType(0) == HomeModuleItemBeanType.GUESS_LIKE.type
            if (mDelegateAdapter != null
                && isGuessLike
            ) {
                guessLikeListAdapter?.setNewData(it)
                guessLikeAdapter?.notifyItemChanged(i)
                return
            }
        }

        mDelegateAdapter?.addAdapter(guessLikeAdapter)
    }

    /**
     * Adds this section only when the application id equals one fixed id; otherwise ipaAdapter
     * stays null and later sections use the lower indices.
     */
    fun addIpaAdapter(index: Int) {
        if (AppInfo.getApplicationId(requireContext()) == "com.binfenyinbiao.elrivio") {
            val linearLayoutHelper = LinearLayoutHelper(0.dp)
            linearLayoutHelper.setBgColor(ContextCompat.getColor(requireContext(), R.color.white))
            ipaAdapter = IpaDelegateAdapter(linearLayoutHelper,
                arrayListOf("ipa"),
                this@RenrabexMainHomeFragment,
                hostActivity,
                HomeModuleItemBeanType.IPA.type
            )
            mDelegateAdapter?.addAdapter(index, ipaAdapter)
        }
    }

    /**
     * initRecycler must run first because every observer below inserts into mDelegateAdapter or
     * touches rcv_list.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initRecycler()
        /* 数据监听 */
        viewModel.adList.observe(this) { response ->
            if (response.datas != null) {
                if (response.datas!!.isNotEmpty()) {
                    val adImgUrl = response.datas?.get(0)?.adImgUrl
                    if (!TextUtils.isEmpty(adImgUrl)) {
                        iv_main_activity.visibility = View.VISIBLE
                        Glide.with(this).load(response.datas?.get(0)?.adImgUrl).into(iv_main_activity)
                        iv_main_activity.setOnClickListener {
                            response.datas?.get(0)?.adRedirectUrl?.let { RouteNavigator.navigateByRoute(it) }
                        }
                    } else {
                        iv_main_activity.visibility = View.INVISIBLE
                    }
                } else {
                    iv_main_activity.visibility = View.INVISIBLE
                }
            } else {
                iv_main_activity.visibility = View.INVISIBLE
            }
        }

        // Adapter changes are posted on the main thread inside the view's lifecycle scope, so they
        // are dropped once the view is destroyed.
        viewModel.bannerDatas.observe(this) { datas ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                datas.adList.let { addBannerAdapter(it) }
            }
        }

        viewModel.navigationDatas.observe(this) { datas ->
            datas.homeNavigationList?.let { addNavigationAdapter(it) }
        }

        viewModel.todayUpdateItems.observe(this) {
            addTodayUpdateAdapter(it)
        }

        viewModel.todayUpdateList.observe(this) {
            addGuessLikeAdapter(it)
        }

        viewModel.shortMovieItems.observe(this) {
            if (it.isNotEmpty()) {
                addShortMovieAdapter(it)
            }
        }

        // Any module response hides the empty view and closes the load-more footer before the list
        // is merged.
        viewModel.moduleDatas.observe(this) { datas ->
            mEmptyView.visibility = View.INVISIBLE
            // a load-more ends here: with no further modules the footer says there are none
            if (datas.homeModuleList.isEmpty()) spl_refresh.finishLoadMoreWithNoMoreData() else spl_refresh.finishLoadMore()
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                datas.homeModuleList.let { handleModuleList(it) }
            }
        }

        // Routes one module's album list to the module adapter whose tag equals its moduleNo, and
        // only when that list is non-empty; each adapter has its own try so one failure does not
        // stop the loop.
        viewModel.moduleBean.observe(this) { bean ->
            moduleAdapters.forEach { adapter ->
                if (adapter is ModuleItemAdapter) {
                    try {
                        if (bean.moduleNo.equals(adapter.tag)) {
                            if ((bean.moduleAlbumList?.size ?: 0) > 0) {
                                adapter.setItems(bean.moduleAlbumList)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Marks the load-more as failed, then shows the full-page error with a retry only when no
        // module is shown yet; otherwise the page stays as it is and the error text is toasted.
        viewModel.getEmptyPageLiveData().observe(this) { bean ->
            spl_refresh.finishLoadMore(false)
            if (moduleAdapters.size == 0) {
                mEmptyView.visibility = View.VISIBLE
                mEmptyView.showEmptyWithActionAndText(bean.pageType, bean.errorStr, View.OnClickListener {
                    // Retry uses computeSort, so with no modules held it asks again for the first
                    // page.
                    viewModel.loadHomeBanners(computeSort())
                })
            } else {
                hostActivity.showToast(bean.errorStr)
            }
        }

        // Shows the WeChat dialog only when hasCourse is true and it is not already showing; its
        // confirm only dismisses it.
        experienceCourseViewModel.getAddWechatData().observe(this) { bean ->
            if (bean?.hasCourse == true && !wechatJoinDialog.isShowing) {
                wechatJoinDialog.show()
                wechatJoinDialog.onConfirm = {
                    wechatJoinDialog.dismiss()
                }
            }
        }

        // Each message from the view model is treated as a route and navigated to.
        viewModel.message.observe(this) { route ->
            RouteNavigator.navigateByRoute(route)
        }
    }

    /**
     * Sets the data before showing, shows only if not already added, then sets the submit
     * callback, which joins the chosen codes with "|": codes A and B give "A|B", and a null code
     * becomes empty, so [A, null] gives "A|".
     */
    fun showFeedBackDialog(info: CommonDialogDataBean?) {
        feedBackDialog.setDialogData(info)
        if (!feedBackDialog.isAdded)
            feedBackDialog.show(parentFragmentManager, "feedBackDialog")
        feedBackDialog.setSubmitCallback { entries ->
            experienceCourseViewModel.submitAdditionId(info?.additionId)
            experienceCourseViewModel.submitUserAction(
                entries?.joinToString("|") { purposeModel ->
                    purposeModel.code.orEmpty()
                },
                info?.investId
            )
            showToast("提交成功")
        }
    }

    /**
     * For type 1 or 2 the matching dialog gets the bean and is shown, but if it is already added
     * the same call dismisses it instead. onConfirm is reassigned on each call so it reports the
     * latest bean's additionId.
     */
    fun showCourseDialog(commonDialogDataBean: CommonDialogDataBean?) {
        if (commonDialogDataBean?.type == 1) {
            experienceCourseBottomDialog.setCourseBean(commonDialogDataBean)
            if (!experienceCourseBottomDialog.isAdded) {
                experienceCourseBottomDialog.show(parentFragmentManager, "recommendCourseDialog")
            } else {
                experienceCourseBottomDialog.dismiss()
            }
            experienceCourseBottomDialog.onConfirm = {
                experienceCourseViewModel.submitAdditionId(commonDialogDataBean.additionId)
            }
        }
        if (commonDialogDataBean?.type == 2) {
            experienceCourseBuyBottomDialog.setCourse(commonDialogDataBean)
            if (!experienceCourseBuyBottomDialog.isAdded) {
                experienceCourseBuyBottomDialog.show(parentFragmentManager, "recommendBuyCourseDialog")
            } else {
                experienceCourseBuyBottomDialog.dismiss()
            }
            experienceCourseBuyBottomDialog.onConfirm = {
                experienceCourseViewModel.submitAdditionId(commonDialogDataBean.additionId)
            }
        }
    }

    /**
     * Merges one page of modules: a first page (sort 0.0) clears the held beans, empties and drops
     * every module adapter, then the new beans are appended.
     */
    fun handleModuleList(list: List<HomeModuleBean>) {
        // the first page replaces every module shown so far
        if (mCurrentSort == 0.0) {
            moduleBeans.clear()
            moduleAdapters.forEach { bean ->
                if (bean is RecyclerMultipleDelegateAdapter<*>) {
                    bean.clear()
                } else if (bean is RecyclerDelegateAdapter<*>) {
                    bean.clear()
                }
            }
            moduleAdapters.clear()
        }
        // Beans are stored right away, before any adapter is built, so computeSort sees the new
        // last module for the next load-more.
        moduleBeans.addAll(list)
        // One adapter per module, added in list order: each module's adapters are built and added
        // before the next module's.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            list.forEach {
                addModuleAdapterCoroutine(it, this@RenrabexMainHomeFragment, LinearLayoutHelper())
            }
        }
    }

    /**
     * Pauses the shared video player before the fragment itself pauses.
     */
    override fun onPause() {
        GSYVideoManager.onPause()
        super.onPause()
    }

    /**
     * On every resume it checks staleness and asks for dialog data; the first visible resume also
     * stores the refresh time and loads banners with the current sort, plus ads.
     */
    override fun onResume() {
        super.onResume()
        refreshIfStale()
        experienceCourseViewModel.requestCommonDialog()
        if (needsRefresh && userVisibleHint) {
            PreferenceHelper.putLong("home_refresh_time", System.currentTimeMillis())
            needsRefresh = false
            viewModel.loadHomeBanners(mCurrentSort)
            viewModel.loadAds()
        }
    }

    /**
     * Covers the fragment becoming visible after it is already resumed, the case onResume cannot
     * see; unlike onResume it does not store the refresh time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed && needsRefresh) {
            needsRefresh = false
            viewModel.loadHomeBanners(mCurrentSort)
            viewModel.loadAds()
        }
    }

    /**
     * Reloads when the stored time is over 5 hours old (18,000,000 ms) or not today: 08:00 to
     * 14:00 the same day is 6 hours and reloads, and 23:30 to 00:10 reloads because the date
     * changed. With nothing stored the default is now, so the first run does not reload.
     */
    fun refreshIfStale() {
        val now = System.currentTimeMillis()
        val last = PreferenceHelper.getLong("home_refresh_time", System.currentTimeMillis())
        // reload when the last refresh is older than 5 hours or was not today
        if (now - last > 5 * 60 * 60 * 1000 || !DateUtils.isToday(last)) {
            viewModel.loadHomeBanners(computeSort())
            viewModel.loadAds()
            PreferenceHelper.putLong("home_refresh_time", System.currentTimeMillis())
        }
    }

    /**
     * Adds the 5-column navigation grid once, for a non-empty list; it goes to index 1 behind an
     * existing banner, otherwise to index 0, and addIpaAdapter is then called for the slot right
     * after it.
     */
    fun addNavigationAdapter(it: List<HomeNavigationBean>) {
        if (it.isNotEmpty() && navigationAdapter == null) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                navigationAdapter?.clear()
                val linearLayoutHelper = GridLayoutHelper(5)
                linearLayoutHelper.setGap(10.dp)
                linearLayoutHelper.setBgColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.white
                    )
                )
                linearLayoutHelper.setPadding(12.dp, 0.dp, 12.dp, 10.dp)
                navigationAdapter = NavigationAdapter(
                    linearLayoutHelper,
                    it,
                    this@RenrabexMainHomeFragment,
                    hostActivity,
                    HomeModuleItemBeanType.NAVIGATION.type
                )
                navigationAdapter?.setOnItemClickListener { _, position ->
                    if (position > (navigationAdapter?.getItemCount() ?: -1)) {
                        return@setOnItemClickListener
                    }
                    try {
                        // The event name is the base name with the position appended, so each slot
                        // is counted on its own.
                        TalkingDataTracker.trackEvent(
                            requireContext(),
                            TalkingDataTracker.vipPayedProgramRead + position
                        )
                        val onjectT: HomeNavigationBean? = navigationAdapter?.getItem(position)

                        // Routes pointing at the system-study tab also add a data record before
                        // navigating.
                        if (onjectT?.navigationRouteUrl?.contains(
                                "/tab/systemStudyTab"
                            ) == true
                        ) {
                            viewModel.addDataRecord("ablum_flipped_course")
                        }

                        onjectT?.navigationRouteUrl?.let { RouteNavigator.navigateByRoute(it) }
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
                if (bannerAdapter != null && (mDelegateAdapter?.adaptersCount ?: 0) >= 1) {
                    mDelegateAdapter?.addAdapter(1, navigationAdapter)
                    addIpaAdapter(2)
                    return@launch
                }
                mDelegateAdapter?.addAdapter(0, navigationAdapter)
                addIpaAdapter(1)
            }
        }
    }

    /**
     * Updates an existing short-movie section found by its first item's view type; otherwise
     * inserts at 4 when ipaAdapter exists, else 3, e.g. after [banner, navigation, ipa,
     * today-update].
     */
    fun addShortMovieAdapter(data: List<HomeShortMovieItemBean>) {
        val linearLayoutHelper = LinearLayoutHelper()
        linearLayoutHelper.setBgColor(Color.WHITE)
        shortMovieAdapter = ShortMovieAdapter(
            linearLayoutHelper,
            this@RenrabexMainHomeFragment,
            data,
            requireActivity(),
            HomeModuleItemBeanType.SHORT_MOVIE.type,
            arrayListOf("1")
        )

        val adapterCount = mDelegateAdapter?.adaptersCount ?: 0
        for (i in 0 until adapterCount) {
            val isShortMovie = mDelegateAdapter?.findAdapterByIndex(i)
                ?.getItemViewType(0) == HomeModuleItemBeanType.SHORT_MOVIE.type
            if (mDelegateAdapter != null
                && isShortMovie
            ) {
                shortMovieListAdapter?.setNewData(data)
                shortMovieListAdapter?.notifyItemChanged(i)
                return
            }
        }

        mDelegateAdapter?.addAdapter(
            if (ipaAdapter != null) {
                4
            } else {
                3
            },
            shortMovieAdapter
        )
    }

    /**
     * Groups entries into rows of three, so 7 entries give rows of 3, 3 and 1, each entry copied
     * into a ModuleAlbumBean; an existing section found by view type gets the rows, otherwise the
     * section is inserted at 2, or 3 when ipaAdapter exists.
     */
    fun addTodayUpdateAdapter(data: List<HomeTodayUpdateEntity>?) {
        if (data.isNullOrEmpty()) return
        val linearLayoutHelper = LinearLayoutHelper()

        val rows: List<List<ModuleAlbumBean>> = data.chunked(3).map { row ->
            row.map { entity ->
                val albumBean = ModuleAlbumBean()
                albumBean.albumTitle = entity.title
                albumBean.albumCoverPic = entity.iconUrl
                albumBean.programTitle = entity.programTitle
                albumBean.routeUrl = entity.routeUrl
                albumBean
            }
        }

        today_update_adapter = TodayUpdateAdapter(
            linearLayoutHelper,
            this@RenrabexMainHomeFragment,
            rows,
            requireActivity(),
            HomeModuleItemBeanType.TODAY_UPDATE.type,
            listOf("today_update")
        )

        val adapterCount = mDelegateAdapter?.adaptersCount ?: 0
        for (i in 0 until adapterCount) {
            val isTodayUpdate = mDelegateAdapter?.findAdapterByIndex(i)
                ?.getItemViewType(0) == HomeModuleItemBeanType.TODAY_UPDATE.type
            if (mDelegateAdapter != null
                && isTodayUpdate
            ) {
                homeTodayUpdateAdapter?.setNewData(rows)
                today_update_adapter?.notifyItemChanged(i)
                return
            }
        }

        mDelegateAdapter?.addAdapter(
            if (ipaAdapter == null) {
                2
            } else {
                3
            },
            today_update_adapter
        )
    }

    /**
     * Builds a single module's adapters, as handleModuleList does for each module of a page.
     */
    fun addModuleAdapter(it: HomeModuleBean, linearLayoutHelper: LayoutHelper) {
        // The title and item adapters are built off the main thread; they are added to the list and
        // the DelegateAdapter on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            addModuleAdapterCoroutine(it, this@RenrabexMainHomeFragment, linearLayoutHelper)
        }
    }

    /**
     * Sets up a vertical (orientation 1) VirtualLayoutManager and a DelegateAdapter; the true flag
     * keeps the sub-adapters' own view types, so the pool limits below match them.
     */
    fun initRecycler() {
        val vlayoutManager = VirtualLayoutManager(hostActivity, 1)
        mDelegateAdapter = DelegateAdapter(vlayoutManager, true)
        val viewPool = RecyclerView.RecycledViewPool()
        // Per-view-type cache sizes, so sections with many repeated rows keep more views ready for
        // reuse.
        viewPool.setMaxRecycledViews(0, 10)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.PROGRAM.type, 20)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.PROGRAM_AD.type, 10)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.DUB.type, 10)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.AD.type, 10)
        viewPool.setMaxRecycledViews(HomeModuleType.HORIZONTAL_SCROLL.type, 5)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.GUESS_LIKE.type, 5)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.TODAY_UPDATE.type, 10)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.SHORT_MOVIE.type, 10)
        viewPool.setMaxRecycledViews(HomeModuleItemBeanType.TTAD.type, 10)
        rcv_list.setRecycledViewPool(viewPool)
        rcv_list.layoutManager = vlayoutManager
        rcv_list.adapter = mDelegateAdapter
        hostActivity.attachRecyclerView(rcv_list)
        spl_refresh.setEnableLoadMore(true)
        // A refresh stores the refresh time, re-enables load-more and sets the sort to 0.0 so the
        // response replaces all modules; the header closes after 1000 ms whether or not data has
        // come back.
        spl_refresh.setOnRefreshListener {
            PreferenceHelper.putLong("home_refresh_time", System.currentTimeMillis())
            spl_refresh.resetNoMoreData()
            mCurrentSort = 0.0
            viewModel.loadHomeBanners(0.0)
            spl_refresh.finishRefresh(1000)
        }
        // Load-more asks for the page after the last held module.
        spl_refresh.setOnLoadMoreListener {
            //加载更多
            viewModel.loadModuleSorted(computeSort())
        }
    }

    /**
     * Returns and stores the last held module's sort: 12.5 gives 12.5, and no modules or a null
     * sort give 0.0.
     */
    fun computeSort(): Double {
        mCurrentSort = 0.0
        // The sort is 0.0 when no modules are held or the last one has none, and that makes the
        // next list replace everything.
        if (moduleBeans.size > 0) mCurrentSort = moduleBeans.last().sort ?: 0.0
        return mCurrentSort
    }

    /**
     * Flips the volume state, redraws the icon, then notifies volumeIndex and lastVolumeIndex,
     * each only when it is non-negative, differs from position and is below the adapter count.
     */
    fun toggleVolume(volumeImg: ImageView, position: Int) {
        if (volumeState) {
            volumeState = false
            updateVolumeIcon(volumeImg)
        } else {
            volumeState = true
            updateVolumeIcon(volumeImg)
        }
        val current = volumeIndex
        if (current >= 0 && current != position && current < (mDelegateAdapter?.adaptersCount ?: 0)) {
            mDelegateAdapter?.notifyItemChanged(volumeIndex)
        }
        val last = lastVolumeIndex
        if (last >= 0 && last != position && last < (mDelegateAdapter?.adaptersCount ?: 0)) {
            mDelegateAdapter?.notifyItemChanged(lastVolumeIndex)
        }
    }

    /**
     * A true volumeState mutes the shared player and shows the closed icon; false unmutes it and
     * shows the open icon.
     */
    fun updateVolumeIcon(volumeImg: ImageView) {
        if (volumeState) {
            GSYVideoManager.instance().isNeedMute = true
            volumeImg.setImageResource(R.drawable.svg_mian_home_volume_close)
        } else {
            volumeImg.setImageResource(R.drawable.svg_mian_home_volume_open)
            GSYVideoManager.instance().isNeedMute = false
        }
    }
}
