/*
 * Walks the home modules in order, picks a vlayout helper from each module's moduleUILayout string
 * and reshapes its album list in place where needed, then hands module and helper to
 * addModuleAdapter. Modules whose layout string matches no case get no helper and are skipped. A
 * 100 ms suspend follows every module, matched or not.
 */
package com.zalravia.universal.mvvm.fragment

import androidx.core.content.ContextCompat
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.library_model.renrabex_entity.HomeModuleBean
import com.zalravia.library_model.renrabex_entity.HomeModuleType
import com.zalravia.library_model.renrabex_entity.ModuleAlbumBean
import com.zalravia.universal.R
import kotlinx.coroutines.delay
import unnamed.DimenUtil
import unnamed.ListElements

/**
 * 根据不同确定布局
 */
internal suspend fun RenrabexMainHomeFragment.moduleListLayoutCoroutine(list: List<HomeModuleBean>) {
    for ((index, bean) in list.withIndex()) {
        var layoutHelper: BaseLayoutHelper? = null
        bean.moduleUILayout.let { layout ->
            when (layout) {
                HomeModuleType.VERTICAL.typeStr -> {
                    layoutHelper = LinearLayoutHelper()
                    layoutHelper.setPadding(0, 0, 0, 0)
                }

                // Wraps the whole album list in one ModuleAlbumBean whose albumType is the layout
                // string, so the module holds a single item carrying all children; a null list
                // yields an empty child list.
                HomeModuleType.HORIZONTAL_SCROLL.typeStr -> {
                    layoutHelper = LinearLayoutHelper()
                    val newDataList = ArrayList<ModuleAlbumBean>()
                    val albumList = ArrayList<ModuleAlbumBean>()
                    bean.moduleAlbumList?.let { albumList.addAll(it) }

                    newDataList.add(ModuleAlbumBean().apply {
                        albumType = bean.moduleUILayout
                        childModuleAlbumList = albumList
                    })

                    // Five albums, for example, become one wrapper item with five children.
                    bean.moduleAlbumList = newDataList
                }

                HomeModuleType.GRIDDING.typeStr -> {
                    layoutHelper = GridLayoutHelper(3).apply {
                        setVGap(DimenUtil.dp2px(15))
                        setHGap(DimenUtil.dp2px(15))
                        setPadding(
                            DimenUtil.dp2px(20),
                            0,
                            DimenUtil.dp2px(20),
                            DimenUtil.dp2px(10)
                        )
                        // requireContext throws IllegalStateException if the fragment is not
                        // attached to a context.
                        setBgColor(ContextCompat.getColor(requireContext(), R.color.white))
                        setAutoExpand(false)
                    }

                    /*子模块数据处理, 超过3个时只保留前3个.*/
                    val gridList = bean.moduleAlbumList
                    if (null != gridList) {
                        val tempList = ArrayList<ModuleAlbumBean>()
                        // With six albums, only three are kept: the first slot comes from
                        // ListElements.provideFirst, the next two are indices 1 and 2; three or
                        // fewer are copied unchanged, and a null list stays null.
                        if (gridList.size > 3) {
                            tempList.add(ListElements.provideFirst(gridList))
                            tempList.add(gridList[1])
                            tempList.add(gridList[2])
                        } else {
                            tempList.addAll(gridList)
                        }
                        bean.moduleAlbumList = tempList
                    }

                }
            }
        }

        // 添加对应视图
        layoutHelper?.let {
            addModuleAdapter(bean, it)
        }
        // Ten modules therefore spend at least one second in this loop.
        delay(100)
    }
}
