/*
 * Shows one row per inner list of `datas`, with up to three slots (top, middle, bottom) filled
 * from that list's entries at indices 0, 1 and 2. A slot is hidden when its entry is null or the
 * list is too short, and any entries past index 2 are ignored. Clicking a visible slot first
 * requests the media audio permissions through `PermissionUtils`. When every permission is granted
 * it navigates to that entry's `routeUrl`; otherwise it shows a toast. Only the last row shows the
 * trailing spacer.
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
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.RenrabexMainHomeFragment
import unnamed.DensityUtil
import unnamed.CornerImageLoader
import unnamed.GlideUtils
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.ToastUtils

/**
 * `fragment` supplies the context for inflating views and requesting permissions, and it is passed
 * to the image loaders with each cover; `datas` is read by index and never changed here.
 */
class TodayAdapter(
    private val fragment: RenrabexMainHomeFragment,
    private val datas: List<List<ModuleAlbumBean?>>
) :
    RecyclerView.Adapter<TodayAdapter.MyViewHolder>() {

    /**
     * Every row uses the same layout because `getItemViewType` is not overridden, so `viewType` is
     * always the default and is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = MyViewHolder(
            LayoutInflater.from(fragment.requireContext())
                .inflate(
                    R.layout.rcv_item_renrabex_main_home_today_child,
                    parent,
                    false
                )
        )
        return itemView
    }


    /**
     * Counts rows (inner lists), not albums, so a row can hold up to three albums.
     */
    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * The slot views are nullable and reached with `?.`, so a layout without one of these ids just
     * skips that view when binding. `flBlank` is used without a null check, so the layout must
     * contain `fl_today_blank`.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 顶部
        //<editor-fold desc="顶部">
        val llTop: LinearLayout? = itemView.findViewById(R.id.ll_today_top)
        val tvTopTitle: TextView? = itemView.findViewById(R.id.tv_top_today_title)
        val tvTopDesc: TextView? = itemView.findViewById(R.id.tv_top_today_desc)
        val ivTop: ImageView? = itemView.findViewById(R.id.iv_top_today)
        //</editor-fold>

        // 中部
        //<editor-fold desc="中部">
        val llMiddle: LinearLayout? = itemView.findViewById(R.id.ll_today_middle)
        val tvMiddleTitle: TextView? = itemView.findViewById(R.id.tv_middle_today_title)
        val tvMiddleDesc: TextView? = itemView.findViewById(R.id.tv_middle_today_desc)
        val ivMiddle: ImageView? = itemView.findViewById(R.id.iv_middle_today)
        //</editor-fold>

        // 底部
        //<editor-fold desc="底部">
        val llBottom: LinearLayout? = itemView.findViewById(R.id.ll_today_bottom)
        val tvBottomTitle: TextView? = itemView.findViewById(R.id.tv_bottom_today_title)
        val tvBottomDesc: TextView? = itemView.findViewById(R.id.tv_bottom_today_desc)
        val ivBottom: ImageView? = itemView.findViewById(R.id.iv_bottom_today)
        //</editor-fold>

        // 间 距
        val flBlank = itemView.findViewById<FrameLayout>(R.id.fl_today_blank)

    }

    /**
     * Each slot is shown or hidden on every bind, including the hidden cases. Recycled holders
     * keep the state from their previous row, so this stops one row's slots from showing another
     * row's albums.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // `item[0]` is read below without a size check, so every inner list must hold at least one
        // element (null is allowed); an empty list would throw.
        var item = datas[position]
        // 顶部
        if (item[0] == null) {
            holder.llTop?.visibility = View.GONE
        } else {
            holder.llTop?.visibility = View.VISIBLE
            // The explicit null check lets the compiler treat `ivTop` as a non-null `ImageView`
            // for the loader call.
            if (holder.ivTop != null) {
                // A null cover URL is passed on as an empty string, and the landscape placeholder
                // is given for the load. The target size is 80 by 60 dp, converted to pixels with
                // the image view's own context.
                CornerImageLoader.loadFragmentCornerImage(
                    fragment,
                    item[0]!!.albumCoverPic ?: "",
                    R.mipmap.ic_place_bg_landscape,
                    holder.ivTop,
                    DensityUtil.dp2px(holder.ivTop.context, 80f),
                    DensityUtil.dp2px(holder.ivTop.context,60f)
                )
            }
            holder.tvTopTitle?.text = item[0]!!.albumTitle
            holder.tvTopDesc?.text = item[0]!!.programTitle

            // A new listener is set on each bind, replacing the one left by the holder's previous
            // row. The lambda captures this row's `item`, so a click always routes for the album
            // it shows.
            holder.llTop?.setOnClickListener {
                // 权限申请
                PermissionUtils.requestPermission(
                    context = fragment.requireContext(),
                    onAllGranted = {
                        item[0]!!.routeUrl?.let { RouteNavigator.navigateRoute(it) }
                    },
                    onDenied = {
                        // 如果权限申请失败，提示用户
                        ToastUtils.show("\u6211\u4eec\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u6765\u4fdd\u8bc1\u58f0\u97f3\u7684\u6b63\u5e38\u64ad\u653e\u53ca\u4e0b\u8f7d\uff1b\u8bf7\u5728[\u8bbe\u7f6e-\u5e94\u7528\u4fe1\u606f\u9875-\u5e94\u7528\u6743\u9650]\u4e2d\u91cd\u65b0\u6388\u6743")
                    },
                    permissions = PermissionUtils.getMediaAudioPermissions()
                )
            }
        }

        // Index 1 is read only when the list has at least two entries. A list of size 1 goes to
        // the else branch and hides the middle slot.
        if (item.size >= 2) {
            if (item[1] == null) {
                holder.llMiddle?.visibility = View.GONE
            } else {
                holder.llMiddle?.visibility = View.VISIBLE
                if (holder.ivMiddle != null) {
                    CornerImageLoader.loadFragmentCornerImage(
                        fragment,
                        item[1]!!.albumCoverPic ?: "",
                        R.mipmap.ic_place_bg_landscape,
                        holder.ivMiddle,
                        DensityUtil.dp2px(holder.ivMiddle.context, 80f),
                        DensityUtil.dp2px(holder.ivMiddle.context,60f)
                    )
                }
                holder.tvMiddleTitle?.text = item[1]!!.albumTitle
                holder.tvMiddleDesc?.text = item[1]!!.programTitle

                holder.llMiddle?.setOnClickListener {
                    // 权限申请
                    PermissionUtils.requestPermission(
                        context = fragment.requireContext(),
                        onAllGranted = {
                            item[1]!!.routeUrl?.let { RouteNavigator.navigateRoute(it) }
                        },
                        onDenied = {
                            // 如果权限申请失败，提示用户
                            ToastUtils.show("\u6211\u4eec\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u6765\u4fdd\u8bc1\u58f0\u97f3\u7684\u6b63\u5e38\u64ad\u653e\u53ca\u4e0b\u8f7d\uff1b\u8bf7\u5728[\u8bbe\u7f6e-\u5e94\u7528\u4fe1\u606f\u9875-\u5e94\u7528\u6743\u9650]\u4e2d\u91cd\u65b0\u6388\u6743")
                        },
                        permissions = PermissionUtils.getMediaAudioPermissions()
                    )
                }
            }
        } else {
            // Explicitly hidden so a recycled holder that last showed a three-album row does not
            // keep its old middle slot.
            holder.llMiddle?.visibility = View.GONE
        }

        // Same pattern as the middle slot, for index 2. For example, a list of size 2 hides the
        // bottom slot even if the middle one is visible.
        if (item.size >= 3) {
            if (item[2] == null) {
                holder.llBottom?.visibility = View.GONE
            } else {
                holder.llBottom?.visibility = View.VISIBLE
                if (holder.ivBottom != null) {
                    // This slot loads its cover through `GlideUtils.loadImage` rather than
                    // `CornerImageLoader`, using the same URL, placeholder and size arguments.
                    GlideUtils.loadImage(
                        fragment,
                        item[2]!!.albumCoverPic ?: "",
                        R.mipmap.ic_place_bg_landscape,
                        holder.ivBottom,
                        DensityUtil.dp2px(holder.ivBottom.context, 80f),
                        DensityUtil.dp2px(holder.ivBottom.context,60f)
                    )
                }
                holder.tvBottomTitle?.text = item[2]!!.albumTitle
                holder.tvBottomDesc?.text = item[2]!!.programTitle

                holder.llBottom?.setOnClickListener {
                    // 权限申请
                    PermissionUtils.requestPermission(
                        context = fragment.requireContext(),
                        onAllGranted = {
                            item[2]!!.routeUrl?.let { RouteNavigator.navigateRoute(it) }
                        },
                        onDenied = {
                            // 如果权限申请失败，提示用户
                            ToastUtils.show("\u6211\u4eec\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u6765\u4fdd\u8bc1\u58f0\u97f3\u7684\u6b63\u5e38\u64ad\u653e\u53ca\u4e0b\u8f7d\uff1b\u8bf7\u5728[\u8bbe\u7f6e-\u5e94\u7528\u4fe1\u606f\u9875-\u5e94\u7528\u6743\u9650]\u4e2d\u91cd\u65b0\u6388\u6743")
                        },
                        permissions = PermissionUtils.getMediaAudioPermissions()
                    )
                }
            }
        } else {
            holder.llBottom?.visibility = View.GONE
        }

        // Only the final row shows the spacer. With four rows, only position 3 shows it, and every
        // other position hides it so recycled holders do not carry it over.
        if (position == datas.size - 1) {
            holder.flBlank.visibility = View.VISIBLE
        } else {
            holder.flBlank.visibility = View.GONE
        }
    }

}
