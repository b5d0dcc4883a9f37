/*
 * Shows category program entries as rows built through view binding, with a cover, subtitle,
 * title, type label, lock icon, duration and update date. onCreateViewHolder inflates
 * RcvItemTodayUpdateBinding and MyViewHolder keeps it, so onBindViewHolder reaches each view
 * through the binding. Tapping the row follows the entry's programRouteUrl, and tapping the
 * subtitle area follows its route_url; a null URL leaves that tap without navigation.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemTodayUpdateBinding
import unnamed.formatDate
import unnamed.RouteNavigator
import unnamed.TimeFormatter

class TodayUpdateAdapter(
    val context: Context,
    val programList: List<CategoryProgramItemEntity.DatasBean>
) : RecyclerView.Adapter<TodayUpdateAdapter.MyViewHolder>() {
    companion object {
        fun openProgramRoute(programInfo: CategoryProgramItemEntity.DatasBean, view: View) {
            programInfo.programRouteUrl?.let { RouteNavigator.navigate(it) }
        }

        fun openRouteUrl(programInfo: CategoryProgramItemEntity.DatasBean, view: View) {
            programInfo.route_url?.let { RouteNavigator.navigate(it) }
        }
    }

    /**
     * Keeps the binding so a bind reaches every view without looking it up.
     */
    inner class MyViewHolder(binding: RcvItemTodayUpdateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val binding: RcvItemTodayUpdateBinding = binding
    }

    override fun onBindViewHolder(holder: TodayUpdateAdapter.MyViewHolder, position: Int) {
        val valuesBean = programList[position]
        Glide.with(context).load(valuesBean.icon_url)
            .into(holder.binding.coverImage)
        holder.binding.apply {
            // A null or empty subtitle or title is shown as "", clearing the text from the row's
            // last use.
            subTitleText.text = if (valuesBean.programSubTitle.isNullOrEmpty()) "" else valuesBean.programSubTitle
            titleText.text = if (valuesBean.title.isNullOrEmpty()) "" else valuesBean.title
            var category: String
            // type 0 picks the "none" string and 1 the "double" string; every other value,
            // negative ones included, falls to the "single" string, so category is always
            // assigned.
            when (valuesBean.type) {
                0 -> {
                    category = context.getString(R.string.elrivio_programe_item_none)
                }
                1 -> {
                    category = context.getString(R.string.elrivio_programe_item_double)
                }
                else -> {
                    category = context.getString(R.string.elrivio_programe_item_single)
                }
            }
            // mp3 may be null, and null counts as "not .mp4", so the row gets the audio label;
            // type 1 with "x.mp4" gives 视频· followed by the "double" string.
            if (valuesBean.mp3?.endsWith(".mp4") == true) {
                typeText.text = "视频·$category"
            } else {
                typeText.text = "音频·$category"
            }
            // The lock shows only when locked_flag is exactly 1; null or any other value hides it,
            // which also resets recycled rows.
            if (valuesBean.locked_flag != null && valuesBean.locked_flag == 1) {
                lockIcon.visibility = View.VISIBLE
            } else {
                lockIcon.visibility = View.GONE
            }
            // duration is multiplied by 1000 and then converted to Long for formatDuration; for
            // example, 90 becomes 90000.
            durationText.text = TimeFormatter.formatDuration((valuesBean.duration * 1000).toLong()).toString()
            timeText.text = valuesBean.update_time.formatDate("-")
            // Both listeners are replaced on every bind and capture this position's entry.
            rootLayout.setOnClickListener {
                openProgramRoute(valuesBean, it)
            }
            subTitleLayout.setOnClickListener {
                openRouteUrl(valuesBean, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodayUpdateAdapter.MyViewHolder {
        //创建View和RecyclerView.ViewHolder
        return MyViewHolder(
            RcvItemTodayUpdateBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return programList.size
    }
}
