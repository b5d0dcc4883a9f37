/*
 * Binds a list of program search results into RecyclerView rows and handles taps on them.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it from the item at that position.
 * The bind step also attaches a listener that calls the companion helper. Locked items go straight
 * to their route URL, while other items first need audio permission before the resource page
 * opens.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.renrabex_entity.SearchProgramItem
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemProgramInfoBinding
import unnamed.CornerRadiusTransform
import unnamed.CornerRadiusTransform.CornerPosition
import unnamed.PermissionUtils
import unnamed.RoundedCornersTransform
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.ToastUtils

/**
 * RecyclerView 节目列表适配器
 */
class ProgramListItemAdapter(
    val context: Context,
    val programItemList: List<SearchProgramItem>,
) : RecyclerView.Adapter<ProgramListItemAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemProgramInfoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * The list is read by index, and getItemCount reports its size, so the list must not
         * change without the adapter being notified.
         */
        val item = programItemList[position]

        // 使用 Glide + 圆角变换加载封面图
        Glide.with(context)
            .load(item.coverPic)
            .placeholder(R.mipmap.ic_place_bg_landscape)
            .error(R.mipmap.ic_place_bg_landscape)
            .transform(
                CornerRadiusTransform(
                    context,
                    264,
                    204,
                    CornerPosition.TOP
                ),
                RoundedCornersTransform(context, 5)
            )
            .into(holder.binding.coverImage)
        /**
         * A null title shows as empty text.
         */
        holder.binding.titleText.text = item.title ?: ""
        // 标签信息展示
        val type = when (item.type) {
            // Type 0 and 1 have their own labels; 2 and any other value share the same label.
            0 -> context.getString(R.string.elrivio_programe_item_none)
            1 -> context.getString(R.string.elrivio_programe_item_double)
            2 -> context.getString(R.string.elrivio_programe_item_single)
            else -> context.getString(R.string.elrivio_programe_item_single)
        }
        /**
         * The mp3 field decides the prefix: "a.mp4" gives video, while null or "a.mp3" gives
         * audio.
         */
        if (item.mp3?.endsWith(".mp4") == true) {
            holder.binding.typeText.text = "视频·${type}"
        } else {
            holder.binding.typeText.text = "音频·${type}"
        }
        /**
         * Both branches set visibility because recycled rows keep the previous item's state; a
         * null flag hides the icon.
         */
        if (item.lockedFlag == 1) {
            holder.binding.lockIcon.visibility = View.VISIBLE
        } else {
            holder.binding.lockIcon.visibility = View.GONE
        }
        /**
         * Duration is multiplied by 1000 before formatting, so 90 becomes 90000.
         */
        holder.binding.durationText.text = TimeFormatter.formatDuration(item.duration * 1000).toString()

        holder.binding.rootLayout.setOnClickListener {
            // The adapter itself is passed, and the helper reads its context field.
            onItemClick(item, this, it)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            RcvItemProgramInfoBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return programItemList.size
    }

    //item点击事件
    companion object {
        private fun onItemClick(
            item: SearchProgramItem,
            context: ProgramListItemAdapter,
            view: View,
        ) {
            // Locked items skip the permission request, and a null routeUrl makes the tap do
            // nothing.
            if (item.lockedFlag != null && item.lockedFlag == 1) {
                item.routeUrl?.let {
                    RouteNavigator.navigateWithBundle(it)
                }
                return
            }
            // The filename is URI-encoded so that any characters in it cannot break the route
            // query.
            PermissionUtils.requestPermissions(
                context.context,
                {
                    // 授权成功后跳转到节目资源页
                    RouteNavigator.navigateWithBundle(
                        "renrabex:///go/programResource?fileNameStr=${Uri.encode(item.filename)}"
                    )
                },
                {
                    // 授权被拒绝时提示
                    ToastUtils.showToast("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
                },
                PermissionUtils.getMediaAudioPermissions()
            )
        }
    }

}
