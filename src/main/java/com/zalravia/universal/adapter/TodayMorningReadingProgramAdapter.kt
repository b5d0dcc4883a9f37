/*
 * Shows a program's items as rows with a title, an optional duration, an update date, an icon and
 * a media-type label, and opens the item's resource screen when the row is tapped.
 * onBindViewHolder reads programItemList at the position and fills the views that MyViewHolder
 * found. A tap goes through onProgramItemClick in the companion, which asks PermissionUtils for
 * the media audio permissions. It passes one callback that navigates to the resource route and one
 * that shows a toast asking the user to grant storage permission again in the app's settings.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.TodayMorningProgramItemModel
import com.zalravia.universal.R
import unnamed.formatDate
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.ToastUtils

class TodayMorningReadingProgramAdapter(
    val context: Context,
    val programItemList: List<TodayMorningProgramItemModel>
) :
    RecyclerView.Adapter<TodayMorningReadingProgramAdapter.MyViewHolder>() {

    companion object {
        /**
         * Takes the adapter only to reach its context for the permission request; the route goes
         * to programResource with the item's filename, so a filename with spaces or "&" still
         * arrives as one parameter value.
         */
        fun onProgramItemClick(adapter: TodayMorningReadingProgramAdapter, model: TodayMorningProgramItemModel, v: View) {
            PermissionUtils.requestPermissions(
                adapter.context,
                {
                    // The item's filename goes into the fileNameStr query parameter URL-encoded.
                    RouteNavigator.navigate(
                        "renrabex:///go/programResource?fileNameStr" +
                                "=${Uri.encode(model.filename)}"
                    )
                },
                {
                    ToastUtils.showToast("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
                },
                PermissionUtils.getMediaAudioPermissions()
            )
        }
    }

    /**
     * Looks up the row's six views once per inflated row; itemLayout is the area that takes the
     * click.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: LinearLayoutCompat = itemView.findViewById(R.id.ll_today_reading_item)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_today_morning_program_title)
        val durationView: AppCompatTextView = itemView.findViewById(R.id.tv_today_morning_program_duration)
        val typeView: AppCompatTextView = itemView.findViewById(R.id.tv_today_morning_program_type)
        val timeView: AppCompatTextView = itemView.findViewById(R.id.tv_today_morning_program_time)
        val iconView: AppCompatImageView = itemView.findViewById(R.id.iv_today_morning_program)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val valuesBean = programItemList[position]
        holder.titleView.text =
            if (!valuesBean.title.isNullOrEmpty()) valuesBean.title else ""
        // Visibility is set in both branches because rows are recycled; a positive duration such
        // as 95 is shown as "95" with no unit, while zero or a negative value hides the view.
        if (valuesBean.duration > 0) {
            holder.durationView.visibility = View.VISIBLE
            holder.durationView.text = valuesBean.duration.toString()
        } else {
            holder.durationView.visibility = View.GONE
        }
        // update_time is converted to Long before formatDate is called with "-" as its argument.
        holder.timeView.text = valuesBean.update_time.toLong().formatDate("-")
        Glide.with(context).load(valuesBean.icon_url)
            .into(holder.iconView)
        // lrcType 1 picks the bilingual suffix and 2 the English suffix; any other value leaves
        // audioType empty, so the label is only the media prefix.
        var audioType = ""
        when (valuesBean.lrcType) {
            1 -> {
                audioType = "双语版"
            }
            2 -> {
                audioType = "英语版"
            }
        }
        // An mp3 value ending in ".mp4" gets the video prefix and anything else the audio prefix;
        // for example, lrcType 2 with "a.mp4" gives 视频英语版.
        if (valuesBean.mp3.endsWith(".mp4")) {
            holder.typeView.text = "视频$audioType"
        } else {
            holder.typeView.text = "音频$audioType"
        }
        // Passes this adapter so the companion handler can reach its context.
        holder.itemLayout.setOnClickListener {
            onProgramItemClick(this, valuesBean, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        //创建View和RecyclerView.ViewHolder
        val view =
            LayoutInflater.from(context).inflate(R.layout.rcv_item_today_morning_reading_program, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return programItemList.size
    }
}
