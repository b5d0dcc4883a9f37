/*
 * Shows phonetic symbols in rows of at most four, with a top banner, and opens study or compare
 * screens from them. initData first makes sure the application holds the symbol groups. It then
 * builds the list, the adapter and the empty view, and only after that fills the rows and hands
 * them to the adapter, because buildExtendEntities relies on that setup. It ends by asking the
 * view model for ads. The observer registered in initView receives those ads and renders the
 * banner. Tapping a symbol or the top-right icon first goes through a permission dialog before
 * launching the next activity.
 */
package com.zalravia.universal.mvvm.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.library_model.bean.ADBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity
import com.zalravia.library_model.iap_entitiy.IpaExtendEntity
import com.zalravia.universal.RenrabexApplication
import com.zalravia.universal.R
import com.zalravia.universal.adapter.IpaMainRCVAdapter
import com.zalravia.universal.mvvm.viewmodel.IpaViewModel
import com.zalravia.universal.others.yinbiao.ui.activity.IpaComparePreActivity
import com.zalravia.universal.others.yinbiao.ui.activity.IpaIntroduceActivity
import com.zalravia.universal.others.yinbiao.ui.activity.IpaStudyActivity
import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.PageRouter
import unnamed.RouteNavigator
import unnamed.showRequestPermissionDialog
import unnamed.toast

class IpaFragment : CommonVMFragment<IpaViewModel>(), View.OnClickListener {

    /**
     * Created in initRecyclerView, so it stays null until that runs; the safe call in
     * buildExtendEntities does nothing before then.
     */
    private var emptyView: QMUIEmptyViewCustom? = null
    private var adapter: IpaMainRCVAdapter? = null
    /**
     * Copied from the application in initData. buildExtendEntities reads it with !! and fixed
     * indices, so it must be set and hold at least 14 groups with enough entries each, or that
     * method throws.
     */
    private var ipaList: List<BaseIpaEntity.AEntity.BEntity.CEntity>? = null
    /**
     * The same list instance is handed to the adapter in initRecyclerView, which replaces this
     * field with a fresh list just before building the adapter.
     */
    private var extendEntities = ArrayList<IpaExtendEntity.ExtendEntity>()

    override fun initView(view: View) {
        // With no arguments this is null and the back icon is hidden; with arguments lacking the
        // key, the default true makes it visible.
        val isShowBackIcon = arguments?.getBoolean("isShowBackIcon", true)
        requireView().findViewById<AppCompatImageView>(R.id.iv_topbar_back).visibility =
            if (isShowBackIcon == true) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.iv_topbar_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_top_left).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_top_right).setOnClickListener(this)
        observeAdData()
    }

    override fun initData(bundle: Bundle?) {
        // Loads the symbol data at application level only when it has not been loaded yet, so
        // later fragments reuse it.
        if (RenrabexApplication.getInstance().baseIpaEntity == null) RenrabexApplication.getInstance().initIpa()
        ipaList = RenrabexApplication.getInstance().ipaList
        // Must come before buildExtendEntities, which uses the adapter, the empty view and the
        // list created here.
        initRecyclerView()
        buildExtendEntities()
        // The result arrives through adListLiveData, which observeAdData already watches.
        viewModel.loadAdList()
    }

    /**
     * Builds a fixed layout of 15 rows: cases 0 to 6 add two rows each and case 7 adds one. The
     * loop index only picks the next block, so the rows always come out in the same order.
     */
    fun buildExtendEntities(): Unit = extendEntities.run {
        // Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
        clear()
        // 将音标按类别分组，每组最多四个
        for (i in 0 .. 7) {
            when(i) {
                0 -> {
                    var extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "单元音"
                    var entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![0].d[0])
                    entityList.add(ipaList!![0].d[1])
                    entityList.add(ipaList!![0].d[2])
                    entityList.add(ipaList!![0].d[3])
                    extendEntity.entityList = entityList
                    add(extendEntity)

                    extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "单元音"
                    entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![1].d[0])
                    entityList.add(ipaList!![1].d[1])
                    entityList.add(ipaList!![1].d[2])
                    // A row may span two source groups; this one takes three entries from group 1
                    // and the first from group 2.
                    entityList.add(ipaList!![2].d[0])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
                1 -> {
                    var extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "单元音"
                    var entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![2].d[1])
                    entityList.add(ipaList!![2].d[2])
                    entityList.add(ipaList!![2].d[3])
                    entityList.add(ipaList!![2].d[4])
                    extendEntity.entityList = entityList
                    add(extendEntity)

                    extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "双元音"
                    entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![3].d[0])
                    entityList.add(ipaList!![3].d[1])
                    entityList.add(ipaList!![3].d[2])
                    entityList.add(ipaList!![3].d[3])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
                2 -> {
                    var extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "双元音"
                    var entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![3].d[4])
                    entityList.add(ipaList!![4].d[0])
                    entityList.add(ipaList!![4].d[1])
                    entityList.add(ipaList!![4].d[2])
                    extendEntity.entityList = entityList
                    add(extendEntity)

                    extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "爆破音"
                    entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![5].d[0])
                    entityList.add(ipaList!![5].d[1])
                    entityList.add(ipaList!![5].d[2])
                    // The remaining two entries of group 6 open the next row, which is why it
                    // holds only two.
                    entityList.add(ipaList!![6].d[0])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
                3 -> {
                    var extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "爆破音"
                    var entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![6].d[1])
                    entityList.add(ipaList!![6].d[2])
                    extendEntity.entityList = entityList
                    add(extendEntity)

                    extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "摩擦音"
                    entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![7].d[0])
                    entityList.add(ipaList!![7].d[1])
                    entityList.add(ipaList!![7].d[2])
                    entityList.add(ipaList!![7].d[3])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
                4 -> {
                    var extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "摩擦音"
                    var entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![7].d[4])
                    entityList.add(ipaList!![8].d[0])
                    entityList.add(ipaList!![8].d[1])
                    entityList.add(ipaList!![8].d[2])
                    extendEntity.entityList = entityList
                    add(extendEntity)

                    extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "摩擦音"
                    entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![8].d[3])
                    // Group 12 is split: entry 1 joins this row, while entry 0 forms its own row
                    // in case 6.
                    entityList.add(ipaList!![12].d[1])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
                5 -> {
                    var extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "破擦音"
                    var entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![9].d[0])
                    entityList.add(ipaList!![9].d[1])
                    entityList.add(ipaList!![9].d[2])
                    entityList.add(ipaList!![10].d[0])
                    extendEntity.entityList = entityList
                    add(extendEntity)

                    extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "破擦音"
                    entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![10].d[1])
                    entityList.add(ipaList!![10].d[2])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
                6 -> {
                    var extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "鼻音"
                    var entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![11].d[0])
                    entityList.add(ipaList!![11].d[1])
                    entityList.add(ipaList!![11].d[2])
                    extendEntity.entityList = entityList
                    add(extendEntity)

                    extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "舌侧音"
                    entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    entityList.add(ipaList!![12].d[0])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
                7 -> {
                    val extendEntity = IpaExtendEntity.ExtendEntity()
                    extendEntity.title = "半元音"
                    val entityList = ArrayList<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity>()
                    // The last row holds two entries, giving 4+4+4+4+4+4+2+4+4+2+4+2+3+1+2 = 48
                    // symbols in total.
                    entityList.add(ipaList!![13].d[0])
                    entityList.add(ipaList!![13].d[1])
                    extendEntity.entityList = entityList
                    add(extendEntity)
                }
            }
        }

        if (size == 0)
            emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
        else {
            // Sums the entries of every row for the title; with the fixed layout above the result
            // is 48.
            var count = 0
            for (extendEntity in extendEntities) {
                for (entity in extendEntity.entityList) {
                    count++
                }
            }
            requireView().findViewById<CustomFontTextView>(R.id.tv_top_title).text = "${count}个音标"
            // Passes the field's own list, the instance the adapter was built with, to refresh the
            // displayed rows.
            adapter?.replaceData(this)
        }
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        // 初始化列表
        val linearLayoutManager = LinearLayoutManager(hostActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // A new list is made here so the adapter below wraps this exact instance.
        extendEntities = ArrayList<IpaExtendEntity.ExtendEntity>()

        requireView().findViewById<RecyclerView>(R.id.rcvList).layoutManager = linearLayoutManager
        adapter = IpaMainRCVAdapter(R.layout.ipa_mian_rcv_item, extendEntities)
        adapter!!.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcvList))
        adapter!!.disableLoadMoreIfNotFullPage()
        // Shown by the adapter when the data is empty, for example after buildExtendEntities
        // reports no rows.
        emptyView = QMUIEmptyViewCustom(this.hostActivity)
        adapter!!.emptyView = emptyView
        adapter!!.setEnableLoadMore(false) // 禁用加载更多效果
        // Whole-row taps do nothing; only child views inside a row react.
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->

        }

        // Each symbol view inside a row is a child view, so taps on symbols arrive here rather
        // than at the row listener.
        adapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, _ ->
            //权限检查
            requireContext().showRequestPermissionDialog(
                {
                    try {
                        // The cast expects the tapped child's tag to be a symbol entity. Any other
                        // tag throws, the catch below swallows it, and nothing opens.
                        val nowEntity = view.tag as BaseIpaEntity.AEntity.BEntity.CEntity.DEntity
                        // Entries with an empty or null pronunciation are ignored, so no study
                        // screen opens for them.
                        if (!TextUtils.isEmpty(nowEntity.pronunciation)) {
                            val intent = Intent()
                            intent.setClass(hostActivity, IpaStudyActivity::class.java)
                            intent.putExtra("Key_Entity_Now", nowEntity)
                            hostActivity.startActivity(intent)
                        }
                    } catch (e: Exception) {
                    }
                }, {
                    // The denial callback's argument is shown to the user as a toast.
                    requireContext().toast(it)
                })
        }
    }

    fun observeAdData() {
        // Bound to the fragment itself as lifecycle owner. Responses whose datas is null leave the
        // banner untouched.
        viewModel.adListLiveData.observe(this, Observer {
            if (it.datas != null) {
                showBanner(it.datas!!)
            }
        })
    }

    fun showBanner(datas: List<ADBean>) {
        // With no ads the banner keeps the visibility set by its layout.
        if (datas.size == 0) return
        view?.findViewById<BGABanner>(R.id.bannerAdv)?.visibility = View.VISIBLE
        val imgs = ArrayList<String>()
        // Stays empty; it is passed to the banner alongside the image list.
        val tips = ArrayList<String>()
        for (ad in datas) {
            // A null URL becomes an empty string rather than being dropped, so banner positions
            // keep matching indexes into datas, which the delegate below uses.
            imgs.add(ad.adImgUrl ?: "")
        }
        view?.findViewById<BGABanner>(R.id.bannerAdv)?.setAdapter(BGABanner.Adapter<ImageView, String> { _, itemView, model, _ ->
            itemView?.scaleType = ImageView.ScaleType.CENTER
            itemView?.adjustViewBounds = true// 适配imageView宽高使其无拉伸
            GlideUtils.loadImage(
                hostActivity,
                DimenUtil.dp(10),
                model,
                itemView,
                R.mipmap.ic_bg_empty_rcv_item
            )
        })
        // Auto-play is on only with two or more images; a single ad stays still.
        view?.findViewById<BGABanner>(R.id.bannerAdv)?.setAutoPlayAble(imgs.size > 1)
        view?.findViewById<BGABanner>(R.id.bannerAdv)?.setDelegate(BGABanner.Delegate<View, Any> { _, _, _, position ->
            val item = datas[position]

            val redirectUrl = item.adRedirectUrl
            // Any address starting with "http", including https ones, opens through PageRouter
            // with the ad title. Other values go to RouteNavigator. A null URL becomes "" here,
            // fails the check, and is then skipped by let, so the tap does nothing.
            if ((redirectUrl ?: "").startsWith("http")) {
                PageRouter.launchPage(hostActivity, redirectUrl ?: "", item.adTitle)
            } else {
                redirectUrl?.let { RouteNavigator.openPage(it) }
            }
        })
        view?.findViewById<BGABanner>(R.id.bannerAdv)?.setData(imgs, tips)
    }

    /**
     * Identifies the tapped view by comparing it with each top-bar view, looked up again on every
     * click.
     */
    override fun onClick(mView: View?) {
        when (mView) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_topbar_back) -> {
                hostActivity.finish()
            }
            requireView().findViewById<ImageView>(R.id.iv_top_left) -> {
                // The intro screen opens directly, while the compare screen below requires the
                // permission dialog to succeed first.
                hostActivity.mStartActivity(IpaIntroduceActivity::class.java)
            }
            requireView().findViewById<ImageView>(R.id.iv_top_right) -> {
                //权限检查
                requireContext().showRequestPermissionDialog(
                    { hostActivity.mStartActivity(IpaComparePreActivity::class.java) },
                    { requireContext().toast(it) })
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_main_ipa

    /**
     * Only calls through to the base class; no fields are cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
