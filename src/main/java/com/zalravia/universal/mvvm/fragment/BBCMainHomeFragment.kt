/*
 * Builds a home screen with a highlighted first program in a header, a list of further programs
 * with one ad placed among them, and up to three course ads, filled first from cached JSON and
 * then from the network. initData restores the cache and calls loadAllData, which starts three
 * independent requests. The title request leads into the program request, and program and ad
 * results both go through buildDiscoverList, which splits entries between the header and the list
 * and rebinds the recycler through setupRecycler. The course-ad request feeds showHomeIpaAds in
 * the header instead. Swipe-to-refresh and a stale-cache check in onResume both rerun loadAllData.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.library_model.renrabex_entity.AlbumClassify
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentTitleEntity
import com.zalravia.library_model.renrabex_entity.DiscoverAdEntity
import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity
import com.zalravia.library_model.renrabex_entity.IpaDiscoverEntity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.BBCMainActVM
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import unnamed.ApiUrl
import unnamed.AppInfo
import unnamed.CenterCropTransform
import unnamed.CornerRadiusTransform
import unnamed.HttpHelper
import unnamed.JsonParser
import unnamed.NetworkUtils
import unnamed.PrefsHelper
import unnamed.ProgramCacheHolder
import unnamed.ProgramLauncher
import unnamed.ProgramTitleRepositoryHolder
import unnamed.RoundedCornersTransform
import unnamed.RouteNavigator
import unnamed.ToastUtils

/**
 * Describe: BBC主页Fragment
 *
 */
class BBCMainHomeFragment : CommonVMFragment<BBCMainActVM>() {

    /**
     * Header layout holding the highlighted program and the course-ad list; it is added to the
     * main list as a header view in setupRecycler, so it scrolls with the list.
     */
    var headerView: View? = null
    var footerView: View? = null
    /**
     * Course-ad list nested inside the header; showHomeIpaAds turns off its nested scrolling so
     * the outer list does the scrolling.
     */
    private var recyHead: RecyclerView? = null
    private var llCourseTop: LinearLayout? = null
    private var llTop: LinearLayout? = null
    private var tvHeadTitle: TextView? = null
    private var ivTop: ImageView? = null
    private var tvHeadSubtitle: TextView? = null
    private var tvHeadNum: TextView? = null
    /**
     * Field kept in memory for the fragment's lifetime; the code shown neither reads nor fills it.
     */
    private var albumClassifies = java.util.ArrayList<AlbumClassify>()

    // 数据源
    private var adEntity: DiscoverAdEntity? = null
    /**
     * Last parsed program response, from cache or network; buildDiscoverList does nothing while
     * this is null.
     */
    private var programEntity: CategoryProgramContentEntity? = null
    /**
     * Every list entry in display order: programs, plus at most one ad entry. listFirstRow gets
     * the first entry and listRest gets all the others.
     */
    private val listTop = java.util.ArrayList<IpaDiscoverEntity>()
    private val listFirstRow = java.util.ArrayList<IpaDiscoverEntity>()
    /**
     * Backing list of the main recycler adapter. buildDiscoverList clears and refills it in place
     * before rebinding.
     */
    private val listRest = java.util.ArrayList<IpaDiscoverEntity>()

    override fun initView(view: View) {
        // The content container is passed only so the inflated header gets layout params; with
        // attachToRoot false the header is not added to it here.
        headerView = inflater?.inflate(
            R.layout.header_act_bbc_main,
            requireView().findViewById<LinearLayout>(R.id.ll_content),
            false
        )
        footerView = View.inflate(hostActivity, R.layout.footer_discover_common, null)
        recyHead = headerView?.findViewById(R.id.recy_head_bbc)
        llCourseTop = headerView?.findViewById(R.id.ll_course_top)
        llTop = headerView?.findViewById(R.id.ll_top)
        tvHeadTitle = headerView?.findViewById(com.renrabex.video.course.R.id.tv_head_title)
        ivTop = headerView?.findViewById(R.id.iv_top)
        tvHeadSubtitle = headerView?.findViewById(R.id.tv_head_subtitle)
        tvHeadNum = headerView?.findViewById(R.id.tv_head_num)

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout).setColorSchemeColors(
            ContextCompat.getColor(hostActivity, android.R.color.holo_blue_bright),
            ContextCompat.getColor(hostActivity, android.R.color.holo_orange_light),
            ContextCompat.getColor(hostActivity, android.R.color.holo_green_light)
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout).setOnRefreshListener(refreshListener)

        // The double-bang fails if the header layout has no recy_head_bbc view.
        hostActivity.attachRecyclerView(recyHead!!)
        hostActivity.attachRecyclerView(requireView().findViewById<RecyclerView>(R.id.mRecy))
    }

    /**
     * Reruns all three requests. onResume also calls this listener directly, so swipe refresh and
     * the timed refresh go through one path.
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener { loadAllData() }

    override fun initData(bundle: Bundle?) {
        // 加载缓存
        if (PrefsHelper.getString("json_Elrivio_Discover_Ad", requireActivity()) != null) {
            // Cached JSON is parsed before any network reply, so the screen can show the last good
            // data right away.
            val jsonString = PrefsHelper.getString("json_Elrivio_Discover_Ad", requireActivity())
            adEntity = JsonParser().fromJson(jsonString, DiscoverAdEntity::class.java)
            // If only the ad cache exists, this call returns early because programEntity is still
            // null; the program block below rebuilds with both.
            buildDiscoverList()
        }
        if (PrefsHelper.getString("json_Elrivio_Discover_Program", requireActivity()) != null) {
            val jsonString = PrefsHelper.getString("json_Elrivio_Discover_Program", requireActivity())
            programEntity = JsonParser().fromJson(jsonString, CategoryProgramContentEntity::class.java)
            buildDiscoverList()
        }
        // Runs after the cache restore, so network results overwrite the cached entities as they
        // arrive.
        loadAllData()
    }

    private fun requestDiscoverAd() {
        val params = RequestParams(ApiUrl.instance.getAdFetchUrl())
        params.addHeader("Accept", "application/json")

        HttpHelper.getInstance().get2(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                val entity = JsonParser().fromJson(result, DiscoverAdEntity::class.java)
                // A reply is cached and used only with status 1001 and a non-empty datas list; any
                // other reply shows its message and keeps the current ad.
                if (entity.status == 1001 && entity.datas != null && entity.datas.size != 0) {
                    PrefsHelper.putString("json_Elrivio_Discover_Ad", hostActivity, result)
                    adEntity = entity
                    buildDiscoverList()
                } else {
                    ToastUtils.show(entity.message)
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
            }

            // Runs after success, error or cancel. Three requests clear the same spinner, so it
            // stops when the first of them finishes. The view lookup returns early once the view
            // is gone.
            override fun onFinished() {
                val swipe = view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout) ?: return
                swipe.post {
                    swipe.isRefreshing = false
                }
            }
        })
    }

    private fun requestHomeIpaAd() {
        val params = RequestParams(ApiUrl.instance.getAdCoursesUrl())
        params.addHeader("Accept", "application/json")

        HttpHelper.getInstance().get2(params, object : Callback.CommonCallback<String> {
            // requireActivity or resources can throw once the fragment is detached, so the catch
            // keeps a late error callback from crashing.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                try {
                    if (!NetworkUtils.isNetworkAvailable(requireActivity())) {
                        ToastUtils.show(resources.getString(R.string.elrivio_internet_error))
                    } else {
                        ToastUtils.show(resources.getString(R.string.elrivio_internet_error_1))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSuccess(result: String) {
                val entity = JsonParser().fromJson(result, HomeIpaAdEntity::class.java)
                // With any other status, or with no data, this request shows nothing and leaves
                // the course-ad block as it was.
                if (entity.status == 1001 && entity.datas != null && entity.datas.size != 0) {
                    showHomeIpaAds(entity.datas)
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onFinished() {
            }
        })
    }

    /**
     * Turns counts of 10,000 or more into units of 10,000 with one truncated decimal, for example
     * 25678 becomes 2 and 5678/1000 = 5, giving "2.5万"; smaller counts are shown as plain digits.
     */
    private fun formatCount(count: Int): String {
        return if (count >= 10000) {
            "${count / 10000}.${count % 10000 / 1000}万"
        } else {
            "$count"
        }
    }

    /**
     * Appends the trimmed prefixes to the fetch URL, joined by commas, for example [" a", "b "]
     * adds "a,b". An empty list leaves the base URL as it is.
     */
    private fun requestProgramsByPrefixes(prefixes: List<String>) {
        val sb = StringBuilder(ApiUrl.instance.getFetchProgramsUrl())
        for (i in prefixes.indices) {
            sb.append(prefixes[i].trim { it <= ' ' })
            if (i < prefixes.size - 1) {
                sb.append(",")
            }
        }
        val params = RequestParams(sb.toString())
        params.addHeader("Accept", "application/json")

        HttpHelper.getInstance().get2(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                val entity = JsonParser().fromJson(result, CategoryProgramContentEntity::class.java)
                // Only the status is checked here, so a 1001 reply with no data still replaces the
                // cache; buildDiscoverList treats null datas as empty.
                if (entity.status == 1001) {
                    PrefsHelper.putString("json_Elrivio_Discover_Program", hostActivity, result)
                    programEntity = entity
                    buildDiscoverList()
                    // The in-memory program cache is filled after the list has been rebuilt from
                    // the same entity.
                    ProgramCacheHolder.getInstance().getCache().saveAll(entity.datas)
                } else {
                    ToastUtils.show(entity.message)
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
            }

            override fun onFinished() {
                val swipe = view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout) ?: return
                swipe.post {
                    swipe.isRefreshing = false
                }
            }
        })
    }

    private fun requestProgramTitles() {
        val params = RequestParams(ApiUrl.instance.getCategoriesUrl())
        params.addHeader("Accept", "application/json")
        // The prefix sent with the category request depends on the application id; ids not listed
        // fall to the else branch.
        val prefixStr = when (AppInfo.getApplicationId(hostActivity)) {
            "com.binfenyinbiao.elrivio" -> "yinbiao"
            "com.binfenyingyu.bbc" -> "news_bbc"
            "com.binfenyingyu.ted" -> "news_ted"
            "com.binfenyingyu.voa" -> "news_voa"
            else -> ""
        }
        params.addParameter("prefixstr", prefixStr)

        HttpHelper.getInstance().get2(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                val entity = JsonParser().fromJson(result, CategoryProgramContentTitleEntity::class.java)
                if (entity.status == 1001 && entity.datas != null && entity.datas.size != 0) {
                    // Only the first category's sub-prefixes are fetched; the whole category list
                    // is then stored in the title repository.
                    val subPrefixs = entity.datas[0].sub_prefixs
                    // Starts the program request from inside this callback, so program data always
                    // comes after a successful title reply.
                    requestProgramsByPrefixes(subPrefixs)
                    ProgramTitleRepositoryHolder.getInstance().getRepository().saveAll(entity.datas)
                } else {
                    ToastUtils.show(entity.message)
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
            }

            override fun onFinished() {
                val swipe = view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout) ?: return
                swipe.post {
                    swipe.isRefreshing = false
                }
            }
        })
    }

    private fun showHomeIpaAds(adCourses: List<HomeIpaAdEntity.DatasBean>) {
        if (adCourses.size > 0) {
            llCourseTop!!.visibility = View.VISIBLE
            // Keeps at most the first three ads (indexes 0 to 2); any further ads are dropped.
            val newAds = java.util.ArrayList<HomeIpaAdEntity.DatasBean>()
            for (i in adCourses.indices) {
                if (i <= 2) {
                    newAds.add(adCourses[i])
                }
            }
            // A new layout manager and adapter are set on every call, replacing any earlier ones.
            recyHead!!.layoutManager = LinearLayoutManager(hostActivity)
            recyHead!!.setHasFixedSize(true)
            recyHead!!.isNestedScrollingEnabled = false
            val adapter = MultiItemTypeAdapter<HomeIpaAdEntity.DatasBean>(hostActivity, newAds)
            adapter.addItemViewDelegate(AdItemDelegate(hostActivity))
            recyHead!!.adapter = adapter // 设置适配器
        } else {
            llCourseTop!!.visibility = View.GONE
        }
    }

    private fun setupRecycler() {
        val recycler = view?.findViewById<RecyclerView>(R.id.mRecy) ?: return
        recycler.layoutManager = LinearLayoutManager(hostActivity)
        val adapter = MultiItemTypeAdapter<IpaDiscoverEntity>(hostActivity, listRest)
        adapter.addItemViewDelegate(ProgramItemDelegate(hostActivity))
        adapter.addItemViewDelegate(DiscoverAdItemDelegate(hostActivity))

        val headerAdapter = HeaderAndFooterWrapper<IpaDiscoverEntity>(adapter)
        headerAdapter.addHeaderView(headerView)
        headerAdapter.addFootView(footerView)
        recycler.adapter = headerAdapter // 设置适配器

        // 头部展示第一个节目
        if (listTop.size > 0 && listTop[0].type == 1) {
            val program = listFirstRow[0].programe
            tvHeadTitle!!.setText(program.title)
            tvHeadSubtitle!!.setText(program.description)
            tvHeadNum!!.setText(formatCount(program.download_count) + "次播放")
            // The header click opens the program that was bound on this pass; every rebuild binds
            // the listener again.
            llTop!!.setOnClickListener {
                ProgramLauncher.openProgramDetail(hostActivity, program, true)
            }
        }
    }

    private fun buildDiscoverList() {
        // Either callback can finish first, so with no program data yet the ad is held until
        // programs arrive.
        if (programEntity == null) return

        // All three lists are cleared together so a rebuild never mixes old and new entries.
        listTop.clear()
        listFirstRow.clear()
        listRest.clear()
        val firstPageDatas = java.util.ArrayList<CategoryProgramContentEntity.DatasBean>()
        for (it in programEntity!!.datas.orEmpty()) {
            // Entries with a negative type are dropped; the second check in the loop below repeats
            // this test.
            if (!(it.type < 0)) {
                firstPageDatas.add(it)
            }
        }

        for (i in firstPageDatas.indices) {
            if (firstPageDatas[i].type >= 0) {
                val disEntity = IpaDiscoverEntity()
                disEntity.type = 1
                disEntity.programe = firstPageDatas[i]
                listTop.add(disEntity)
                // The ad goes right after the fourth program (index 3). With programs p0 to p5
                // this gives p0, p1, p2, p3, ad, p4, p5; with fewer than four programs no ad
                // appears.
                if (i == 3 && adEntity != null && adEntity!!.datas != null && adEntity!!.datas.size > 0) {
                    val ad = IpaDiscoverEntity()
                    ad.type = 0
                    ad.ad = adEntity!!.datas.get(0)
                    listTop.add(ad)
                }
            }
        }

        // Index 0 goes to the header and the rest go to the list, so in the example above the list
        // shows p1, p2, p3, ad, p4, p5.
        for (i in listTop.indices) {
            if (i <= 0) {
                listFirstRow.add(listTop[i])
            } else {
                listRest.add(listTop[i])
            }
        }
        // Rebinds the whole adapter on every rebuild, so ad and program replies each trigger a
        // full rebind.
        setupRecycler()
    }

    private fun loadAllData() {
        requestDiscoverAd()
        requestProgramTitles()
        requestHomeIpaAd()
    }

    /**
     * The first resume is skipped because initData already starts a load.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            // Auto-refresh needs both banner keys in prefs. The time is stored as a millisecond
            // string, and a refresh runs when it is more than 3,600,000 ms (one hour) old and the
            // network is up.
            if (PrefsHelper.getString("json_Elrivio_Discover_Banner", requireActivity()) != null &&
                PrefsHelper.getString("json_Elrivio_Discover_Banner_Time", requireActivity()) != null) {
                val now = System.currentTimeMillis()
                val last = PrefsHelper.getString("json_Elrivio_Discover_Banner_Time", requireActivity())!!.toLong()
                if (now - last > 3600000) {
                    if (NetworkUtils.isNetworkAvailable(requireActivity())) {
                        // Posted to the swipe layout so the spinner is shown once the view is laid
                        // out, then the normal refresh runs.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout).post {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout).isRefreshing = true
                            refreshListener.onRefresh()
                        }
                    }
                }
            }
        }
    }

    /**
     * The only delegate on the course-ad adapter; isForViewType accepts every item.
     */
    class AdItemDelegate(private val activity: CommonActivity): ItemViewDelegate<HomeIpaAdEntity.DatasBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.item_home_bbc_ad
        }

        override fun isForViewType(ad: HomeIpaAdEntity.DatasBean, position: Int): Boolean {
            return true
        }

        override fun convert(holder: ViewHolder, ad: HomeIpaAdEntity.DatasBean, position: Int) {
            val imv = holder.getView<ImageView>(R.id.img)
            Glide.with(activity)
                .load(ad.icon)
                .transform(CenterCropTransform())
                .into(imv)
            holder.setText(R.id.tv_ad_title, ad.title).setText(R.id.tv_ad_name, ad.teacher)
                .setText(R.id.tv_ad_subtitle, ad.desc).setOnClickListener(
                R.id.ll_ad) {
                if (!TextUtils.isEmpty(ad.ad_url)) {
                    RouteNavigator.openWebWithTitle(ad.ad_url, ad.title)
                } else {
                    ToastUtils.show(activity.getString(R.string.hazy_error_notice_refresh))
                }
            }

            // Labels are comma-separated and only the first two are shown, for example "a,b,c"
            // shows a and b. A non-empty string always splits into at least one part, so the first
            // label is visible in that branch.
            if (!TextUtils.isEmpty(ad.labels)) {
                val labels = Regex(",").split(ad.labels, 0)
                if (labels.toTypedArray().size > 0) {
                    holder.setText(R.id.tv_ad_lable_1, labels.toTypedArray()[0])
                    holder.setVisible(R.id.tv_ad_lable_1, true)
                } else {
                    holder.setVisible(R.id.tv_ad_lable_1, false)
                }
                if (labels.toTypedArray().size > 1) {
                    holder.setText(R.id.tv_ad_lable_2, labels.toTypedArray()[1])
                    holder.setVisible(R.id.tv_ad_lable_2, true)
                } else {
                    holder.setVisible(R.id.tv_ad_lable_2, false)
                }
            } else {
                holder.setVisible(R.id.tv_ad_lable_1, false)
                holder.setVisible(R.id.tv_ad_lable_2, false)
            }
        }
    }

    /**
     * Binds the ad entry (type 0) in the main list, using the same item layout as the program
     * rows.
     */
    class DiscoverAdItemDelegate(private val activity: CommonActivity): ItemViewDelegate<IpaDiscoverEntity> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.item_ipa_discover_recy
        }

        override fun isForViewType(avEntity: IpaDiscoverEntity, position: Int): Boolean {
            return avEntity.type == 0
        }

        override fun convert(holder: ViewHolder, avEntity: IpaDiscoverEntity, position: Int) {
            val ad = avEntity.ad

            val imv = holder.getView<ImageView>(R.id.imgv)
            Glide.with(activity)
                .load(ad.icon_img)
                .transform(CenterCropTransform(), RoundedCornersTransform(activity, 5))
                .into(imv)

            // The video marker is always hidden on ad rows, because recycled views may have shown
            // it for a program.
            holder.setVisible(R.id.tv_video, false)
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, ad.title).setText(R.id.tv_subtitle, ad.description)
                .setOnClickListener(
                    R.id.rl_content) {
                    if (!TextUtils.isEmpty(ad.ad_url_android)) {
                        RouteNavigator.openWebWithTitle(ad.ad_url_android, ad.title)
                    } else {
                        ToastUtils.show(activity.getString(R.string.hazy_error_notice_refresh))
                    }
                }
        }
    }

    /**
     * Binds program entries (type 1) in the main list; the click opens the program detail.
     */
    class ProgramItemDelegate(private val activity: CommonActivity): ItemViewDelegate<IpaDiscoverEntity> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.item_ipa_discover_recy
        }

        override fun isForViewType(avEntity: IpaDiscoverEntity, position: Int): Boolean {
            return avEntity.type == 1
        }

        /**
         * Same rule as the fragment's formatCount, kept here because this nested class cannot
         * reach the fragment's private method.
         */
        private fun formatCount(count: Int): String {
            return if (count >= 10000) {
                "${count / 10000}.${count % 10000 / 1000}万"
            } else {
                "$count"
            }
        }

        override fun convert(holder: ViewHolder, avEntity: IpaDiscoverEntity, position: Int) {
            val programe = avEntity.programe

            val imv = holder.getView<ImageView>(R.id.imgv)
            Glide.with(activity)
                .load(programe.icon_img)
                .transform(
                    CornerRadiusTransform(activity, 168, 126, CornerRadiusTransform.CornerPosition.TOP),
                    RoundedCornersTransform(activity, 5)
                )
                .into(imv)

            // The video marker shows only for program types 1 and 101 and is reset to hidden for
            // all others, since views are reused.
            holder.setVisible(R.id.tv_video, programe.type == 1 || programe.type == 101)
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, programe.title)
                .setText(R.id.tv_subtitle, formatCount(programe.download_count) + "次播放")
                .setOnClickListener(R.id.rl_content) {
                    ProgramLauncher.openProgramDetail(activity, programe, true)
                }
            // The divider is hidden only when the position passed to this delegate is 1.
            holder.setVisible(R.id.tv_line, position != 1)
        }
    }

    fun onClick(v: View?) {
    }

    /**
     * Layout inflated for this fragment; initView looks up mSwipeLayout, mRecy and ll_content in
     * it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_b_b_c_main_home
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
