/*
 * Shows a list of album groups as RecyclerView rows on a home fragment, one row per inner list,
 * with up to three albums in top, middle and bottom slots. onCreateViewHolder inflates the row and
 * MyViewHolder caches its slot views. onBindViewHolder then fills each slot from the matching list
 * index and sets its click. A click asks for media audio permissions through PermissionUtils; once
 * they are granted, the album's routeUrl goes to RouteNavigator, and otherwise one of the three
 * toast objects shows a message. setNewData swaps the whole list and redraws every row.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.renrabex_entity.ModuleAlbumBean
import com.zalravia.universal.mvvm.fragment.RenrabexMainHomeFragment
import unnamed.DpConverter
import unnamed.CornerImageLoader
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.ToastUtils

class HomeTodayUpdateAdapter(
    private val fragment: RenrabexMainHomeFragment,
    private var datas: List<List<ModuleAlbumBean>>
) : RecyclerView.Adapter<HomeTodayUpdateAdapter.MyViewHolder>() {

    /**
     * Looks up each slot's container, title, description and cover once per inflated row, so
     * binding a recycled row needs no further findViewById calls.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topLayout = itemView.findViewById<LinearLayout>(com.zalravia.universal.R.id.ll_today_top)
        val topTitle = itemView.findViewById<TextView>(com.zalravia.universal.R.id.tv_top_today_title)
        val topDesc = itemView.findViewById<TextView>(com.zalravia.universal.R.id.tv_top_today_desc)
        val topImage = itemView.findViewById<ImageView>(com.zalravia.universal.R.id.iv_top_today)

        val middleLayout = itemView.findViewById<LinearLayout>(com.zalravia.universal.R.id.ll_today_middle)
        val middleTitle = itemView.findViewById<TextView>(com.zalravia.universal.R.id.tv_middle_today_title)
        val middleDesc = itemView.findViewById<TextView>(com.zalravia.universal.R.id.tv_middle_today_desc)
        val middleImage = itemView.findViewById<ImageView>(com.zalravia.universal.R.id.iv_middle_today)

        val bottomLayout = itemView.findViewById<LinearLayout>(com.zalravia.universal.R.id.ll_today_bottom)
        val bottomTitle = itemView.findViewById<TextView>(com.zalravia.universal.R.id.tv_bottom_today_title)
        val bottomDesc = itemView.findViewById<TextView>(com.zalravia.universal.R.id.tv_bottom_today_desc)
        val bottomImage = itemView.findViewById<ImageView>(com.zalravia.universal.R.id.iv_bottom_today)

        /**
         * Spacer that onBindViewHolder shows only under the last row.
         */
        val blankFrame = itemView.findViewById<FrameLayout>(com.zalravia.universal.R.id.fl_today_blank)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Each inner list is one row, and indexes 0, 1 and 2 feed the top, middle and bottom
        // slots; index 0 is read with no size check, so every inner list must hold at least one
        // album.
        val albumList = datas[position]

        // 加载上面专辑
        if (albumList[0] == null) {
            holder.topLayout?.visibility = View.GONE
        } else {
            holder.topImage?.let {
                // Loads the cover into a rounded 50 dp by 50 dp image through the fragment, with
                // the vertical placeholder as fallback; a null cover URL is passed as an empty
                // string.
                CornerImageLoader.loadFragmentCornerImage(
                    fragment,
                    albumList[0].albumCoverPic ?: "",
                    com.zalravia.universal.R.mipmap.ic_place_bg_vertical,
                    it,
                    DpConverter.dp2px(50),
                    DpConverter.dp2px(50)
                )
            }
            holder.topTitle?.text = albumList[0].albumTitle
            holder.topDesc?.text = albumList[0].programTitle

            // 上面专辑的点击事件
            holder.topLayout?.setOnClickListener { onTopItemClick(albumList, it) }
        }

        // 加载中间专辑
        if (albumList.size >= 2) {
            if (albumList[1] == null) {
                holder.middleLayout?.visibility = View.GONE
            } else {
                holder.middleImage?.let {
                    CornerImageLoader.loadFragmentCornerImage(
                        fragment,
                        albumList[1].albumCoverPic ?: "",
                        com.zalravia.universal.R.mipmap.ic_place_bg_vertical,
                        it,
                        DpConverter.dp2px(50),
                        DpConverter.dp2px(50)
                    )
                }
                holder.middleTitle?.text = albumList[1].albumTitle
                holder.middleDesc?.text = albumList[1].programTitle

                // 中间专辑的点击事件
                holder.middleLayout?.setOnClickListener { onMiddleItemClick(albumList, it) }
            }
        } else {
            holder.bottomLayout?.visibility = View.GONE
        }

        // 加载下面专辑
        if (albumList.size >= 3) {
            if (albumList[2] == null) {
                holder.bottomLayout?.visibility = View.GONE
            } else {
                holder.bottomImage?.let {
                    CornerImageLoader.loadFragmentCornerImage(
                        fragment,
                        albumList[2].albumCoverPic ?: "",
                        com.zalravia.universal.R.mipmap.ic_place_bg_vertical,
                        it,
                        DpConverter.dp2px(50),
                        DpConverter.dp2px(50)
                    )
                }
                holder.bottomTitle?.text = albumList[2].albumTitle
                holder.bottomDesc?.text = albumList[2].programTitle

                // 下面专辑的点击事件
                holder.bottomLayout?.setOnClickListener { onBottomItemClick(albumList, it) }
            }
        } else {
            holder.bottomLayout?.visibility = View.GONE
        }

        // 处理空白布局的显示
        if (position == datas.size - 1) {
            holder.blankFrame.visibility = View.VISIBLE
        } else {
            holder.blankFrame.visibility = View.GONE
        }

        // 根据内容调整布局的显示
        if (albumList.size == 1) {
            holder.middleLayout.visibility = View.GONE
            holder.bottomLayout.visibility = View.GONE
        }

        if (albumList.size == 2) {
            holder.middleLayout.visibility = View.VISIBLE
            holder.bottomLayout.visibility = View.GONE
        }

        if (albumList.size == 3) {
            holder.middleLayout.visibility = View.VISIBLE
            holder.bottomLayout.visibility = View.VISIBLE
            holder.topLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Each of the three click handlers follows the same pattern and differs only in the list index
     * it reads and the toast object it passes for denial.
     */
    private fun onBottomItemClick(item: List<ModuleAlbumBean>, view: View) {
        val requestContext = fragment.requireContext()
        PermissionUtils.requestPermissions(
            requestContext, {
                val path = item[2].routeUrl
                if (path != null) {
                    RouteNavigator.navigate(path)
                }
            }, ToastActionThird, PermissionUtils.getMediaAudioPermissions()
        )
    }

    private fun onMiddleItemClick(item: List<ModuleAlbumBean>, view: View) {
        val requestContext = fragment.requireContext()
        PermissionUtils.requestPermissions(
            requestContext, {
                val path = item[1].routeUrl
                if (path != null) {
                    RouteNavigator.navigate(path)
                }
            }, ToastActionSecond, PermissionUtils.getMediaAudioPermissions()
        )
    }

    private fun onTopItemClick(item: List<ModuleAlbumBean>, view: View) {
        val requestContext = fragment.requireContext()
        PermissionUtils.requestPermissions(
            requestContext, {
                val path = item[0].routeUrl
                if (path != null) {
                    RouteNavigator.navigate(path)
                }
            }, ToastActionFirst, PermissionUtils.getMediaAudioPermissions()
        )
    }

    /**
     * 权限提示
     */
    object ToastActionFirst:Function1<String, Unit>{
        /**
         * The String argument is ignored, and the same fixed storage permission message is shown
         * whatever the denial callback passes.
         */
        override fun invoke(it: String) {
            ToastUtils.show("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
        }
    }



    object ToastActionSecond:Function1<String, Unit>{
        /**
         * Same message as ToastActionFirst; used by the middle slot's click.
         */
        override fun invoke(it: String) {
            ToastUtils.show("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
        }
    }


    /**
     * 权限提示
     */
    object ToastActionThird:Function1<String, Unit>{
        /**
         * Same message again; used by the bottom slot's click.
         */
        override fun invoke(it: String) {
            ToastUtils.show("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The view is inflated against parent so it gets the parent's layout params, with
        // attachToRoot false because RecyclerView attaches rows itself.
        val inflater = LayoutInflater.from(fragment.requireContext())
        val itemView = inflater.inflate(com.zalravia.universal.R.layout.rcv_item_renrabex_main_home_today_update_child, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * One row per inner list, whatever its size.
     */
    override fun getItemCount(): Int {
        return datas.size
    }

    fun setNewData(dataList: List<List<ModuleAlbumBean>>) {
        // Stores the given list reference without copying it. notifyDataSetChanged then rebinds
        // every visible row, so the spacer moves to the new last row.
        datas = dataList
        notifyDataSetChanged()
    }
}
