/*
 * Builds the adapters for one home-page module and hands them to AddModuleCoroutine on the main
 * thread. The module becomes the only row of an optional ModuleTitleAdapter, whose clicks open the
 * module's own route. A ModuleItemAdapter is then built over the module's album list, with a table
 * from view type to row layout, and its clicks route by each item's type. Both click listeners
 * read the item back from their own adapter by position when the click happens, so they act on
 * whatever data the adapter holds at that moment.
 */
package com.zalravia.universal.mvvm.fragment

import android.net.Uri
import android.util.SparseIntArray
import android.view.View
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.library_model.renrabex_entity.HomeModuleBean
import com.zalravia.library_model.renrabex_entity.HomeModuleItemBeanType
import com.zalravia.library_model.renrabex_entity.HomeModuleType
import com.zalravia.library_model.renrabex_entity.ModuleAlbumBean
import com.zalravia.universal.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.DimenUtil
import unnamed.PermissionUtils
import unnamed.RouteNavigator

suspend fun addModuleAdapterCoroutine(
    moduleBean: HomeModuleBean,
    fragment: RenrabexMainHomeFragment,
    itemLayoutHelper: LayoutHelper
){
    // The title adapter takes a list, so this single module becomes its only row.
    val moduleList: ArrayList<HomeModuleBean?> = ArrayList()
    moduleList.add(moduleBean)
    var moduleTitleAdapter: ModuleTitleAdapter? = null
    // TAC250005 and TAC250001 get no title row, so moduleTitleAdapter stays null when it is passed
    // to AddModuleCoroutine.
    if (moduleBean.moduleNo == "TAC250005"
        || moduleBean.moduleNo == "TAC250001"
    ) {
        // no title row for these modules
    } else {
        val titleLayoutHelper = LinearLayoutHelper(DimenUtil.dp(0))
        // These three modules get a title row with no top gap, and every other titled module gets
        // 10dp of top padding.
        if (moduleBean.moduleNo == "TAC250002" ||
            moduleBean.moduleNo == "TAC250003" ||
            moduleBean.moduleNo == "TAC250004"
        ) {
            titleLayoutHelper.setPadding(0, 0, 0, 0)
        } else {
            titleLayoutHelper.setPadding(0, DimenUtil.dp(10), 0, 0)
        }
        moduleTitleAdapter =
            ModuleTitleAdapter(
                titleLayoutHelper,
                moduleList,
                fragment.hostActivity,
                HomeModuleItemBeanType.TITLE.type
            )
        // Inside the listener, moduleBean is the item at the clicked position rather than the
        // outer parameter, and navigation happens only when its route URL is non-empty.
        moduleTitleAdapter?.setOnItemClickListener { view1: View, position: Int ->
            val moduleBean = moduleTitleAdapter?.getItem(position)
            if (moduleBean!!.moduleRouteUrl.isNullOrEmpty().not()) {
                RouteNavigator.navigateWithBundle(moduleBean!!.moduleRouteUrl!!)
            }
        }
    }

    // Maps each item view type to the row layout it inflates. DUB and VIDEO share the big dub
    // layout, and the HORIZONTAL_SCROLL key comes from HomeModuleType rather than
    // HomeModuleItemBeanType.
    val layoutIds = SparseIntArray()
    layoutIds.put(HomeModuleType.HORIZONTAL_SCROLL.type, R.layout.rcv_item_renrabex_main_home_today)
    layoutIds.put(HomeModuleItemBeanType.PROGRAM.type, R.layout.rcv_item_program_channel)  //节目频道
    layoutIds.put(
        HomeModuleItemBeanType.PROGRAM_LR.type,
        R.layout.rcv_item_program_channel_grid
    )  //节目频道
    layoutIds.put(HomeModuleItemBeanType.PROGRAM_ITEM.type, R.layout.rcv_item_program_info)  //节目信息
    //广告
    layoutIds.put(
        HomeModuleItemBeanType.PROGRAM_AD.type,
        R.layout.rcv_item_renrabex_main_home_program_ad
    )
    layoutIds.put(
        HomeModuleItemBeanType.BANNER_AD.type,
        R.layout.rcv_item_renrabex_main_home_banner_ad
    )
    //配音
    layoutIds.put(HomeModuleItemBeanType.DUB.type, R.layout.rcv_item_renrabex_home_dub_big)
    layoutIds.put(HomeModuleItemBeanType.VIDEO.type, R.layout.rcv_item_renrabex_home_dub_big)
    layoutIds.put(HomeModuleItemBeanType.AD.type, R.layout.rcv_item_renrabex_main_home_image)
    val moduleItemAdapter: ModuleItemAdapter = ModuleItemAdapter(
        itemLayoutHelper,
        layoutIds,
        moduleBean,
        fragment,
        fragment.hostActivity,
        moduleBean.moduleAlbumList
    )
    moduleItemAdapter!!.tag = moduleBean.moduleNo  //设置模块编号
    moduleItemAdapter!!.setOnItemClickListener { _, position ->
        if (position > fragment.navigationAdapter?.itemCount ?: -1) {
            return@setOnItemClickListener
        }
        // A stale position can make getItem throw IndexOutOfBoundsException. That exception is
        // caught and printed, so the click does nothing.
        try {
            val moduleItem: ModuleAlbumBean = moduleItemAdapter!!.getItem(position)!!
            if (moduleItem.itemType == HomeModuleItemBeanType.PROGRAM_ITEM.type) { // 节目
                // A lockedFlag of exactly 1 uses the item's routeUrl when one is present. Any
                // other value, including 0, takes the permission path below.
                if (moduleItem.lockedFlag == 1) {  // 节目已锁定，跳转到节目路由
                    if (moduleItem.routeUrl != null) {
                        RouteNavigator.navigateWithBundle(moduleItem.routeUrl!!)
                    }
                } else {   // 未锁定，申请权限后打开节目资源
                    // Unlocked programs open only after the media audio permissions are granted,
                    // and the denial callback does nothing. The filename is URI-encoded before it
                    // is appended to the route query.
                    PermissionUtils.requestPermissions(
                        fragment.requireContext(),
                        { RouteNavigator.navigateWithBundle("renrabex:///go/programResource?fileNameStr=" + Uri.encode(moduleItem.filename)) },
                        {}, PermissionUtils.getMediaAudioPermissions()
                    )
                }
            } else {   // 跳转到专辑详情
                // Every item type other than PROGRAM_ITEM goes to the album route, and only when
                // that route is non-empty.
                if (moduleItem.albumRouteUrl.isNullOrEmpty().not()) {
                    RouteNavigator.navigateWithBundle(moduleItem.albumRouteUrl!!)
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
    // The adapters are built on the caller's dispatcher. Only the hand-off runs on Main, so
    // AddModuleCoroutine always runs on the main thread.
    withContext(Dispatchers.Main) {
        AddModuleCoroutine(moduleTitleAdapter, fragment, moduleItemAdapter)
    }
}
