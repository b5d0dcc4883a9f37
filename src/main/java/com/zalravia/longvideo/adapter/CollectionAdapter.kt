/*
 * Shows a list of LongVideoInfo entries as collection rows: onCreateViewHolder inflates a row
 * binding, onBindViewHolder fills its title, duration, level label, finished mark and cover, and a
 * row click opens the entry's routeUrl. The list passed to the constructor is read and never
 * changed.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.LongVideoInfo
import com.zalravia.longvideo.databinding.RcvItemCollectionBinding
import unnamed.TimeFormatter
import unnamed.ViewClickHelper
import unnamed.navigateToRoute

/**
 * <pre>
 *     desc  : 收藏列表适配器
 * </pre>
 */
class CollectionAdapter(
    val activity: AppCompatActivity,
    val collectionList: List<LongVideoInfo>
) : RecyclerView.Adapter<CollectionAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = collectionList[position]
        holder.binding.tvTitle.text = data.title
        // The duration is multiplied by 1000 before formatting, so a duration of 90 is passed as
        // 90000.
        holder.binding.tvDuration.text =
            TimeFormatter.formatTime(data.duration * 1000)
        // Only hard equal to 1 gets the first label; every other value, such as 0 or 2, gets the
        // second.
        if (data.hard == 1) {
            holder.binding.tvLevel.text = "初级"
        } else {
            holder.binding.tvLevel.text = "中级"
        }
        // Visibility is set in both branches so a reused holder drops an earlier item's mark; a
        // null, zero or negative finishCount hides it with INVISIBLE, which keeps its space in the
        // row.
        if (null != data.finishCount && data.finishCount!! > 0) {
            holder.binding.ivFinished.visibility = View.VISIBLE
        } else {
            holder.binding.ivFinished.visibility = View.INVISIBLE
        }
        Glide.with(activity).load(data.cover).into(holder.binding.ivCover)
        // The item is looked up again on click, by the holder's current position
        ViewClickHelper.throttleClick(holder.binding.llItemCollection, 1000, false) {
            navigateToRoute(collectionList[holder.layoutPosition].routeUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemCollectionBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return collectionList.size
    }

    inner class ViewHolder(val binding: RcvItemCollectionBinding) :
        RecyclerView.ViewHolder(binding.root)
}
