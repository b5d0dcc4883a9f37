/*
 * Renders daily long videos from a fixed LongVideoInfo list, one row per entry, with the same
 * fields as the collection list: title, formatted duration, level label, finished mark and a cover
 * loaded by Glide. Tapping a row hands that entry's routeUrl to navigateToRoute.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.LongVideoInfo
import com.zalravia.longvideo.databinding.RcvItemDailyLongVideoBinding
import unnamed.TimeFormatter
import unnamed.ViewClickHelper
import unnamed.navigateToRoute

/**
 * <pre>
 *     desc  : 每日长视频列表适配器
 * </pre>
 */
class DailyLongVideoAdapter(
    val activity: AppCompatActivity,
    val collectionList: List<LongVideoInfo>
) : RecyclerView.Adapter<DailyLongVideoAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = collectionList[position]
        holder.binding.tvTitle.text = data.title
        // formatTime receives duration times 1000, so 45 becomes 45000.
        holder.binding.tvDuration.text =
            TimeFormatter.formatTime(data.duration * 1000)
        // Only hard equal to 1 picks the first label; any other value falls to the second.
        if (data.hard == 1) {
            holder.binding.tvLevel.text = "初级"
        } else {
            holder.binding.tvLevel.text = "中级"
        }
        // Visibility is set on both paths because holders are reused; only a non-null finishCount
        // above 0 shows the mark.
        if (null != data.finishCount && data.finishCount!! > 0) {
            holder.binding.ivFinished.visibility = View.VISIBLE
        } else {
            holder.binding.ivFinished.visibility = View.INVISIBLE
        }
        // Glide.with(activity) ties this image load to the activity's lifecycle.
        Glide.with(activity).load(data.cover).into(holder.binding.ivCover)

        // The item is looked up again on click, by the holder's current position
        ViewClickHelper.throttleClick(holder.binding.llItemCollection, 1000, false) {
            navigateToRoute(collectionList[holder.layoutPosition].routeUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row itself; parent is passed only
        // so the row gets the right layout parameters.
        val binding = RcvItemDailyLongVideoBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return collectionList.size
    }

    inner class ViewHolder(val binding: RcvItemDailyLongVideoBinding) :
        RecyclerView.ViewHolder(binding.root)
}
