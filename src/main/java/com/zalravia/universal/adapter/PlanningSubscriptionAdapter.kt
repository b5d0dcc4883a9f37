/*
 * Fills RecyclerView rows from a read-only list of program entries, showing a cover, title, level,
 * an item count and the update time. onCreateViewHolder inflates a row binding and wraps it in
 * MyViewHolder. onBindViewHolder fills that binding from the entry at the given position. Tapping
 * a row first requests audio media permissions, and only opens the program detail if they are
 * granted. getItemCount reports the list size, so the list must not change without the adapter
 * being notified.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemProgramChannelBinding

import unnamed.formatDate
import unnamed.ImageLoader
import unnamed.PermissionUtils
import unnamed.ProgramLauncher
import unnamed.ToastUtils

class PlanningSubscriptionAdapter(
        private val context: Context,
        private val programList: List<CategoryProgramContentEntity.DatasBean>
) : RecyclerView.Adapter<PlanningSubscriptionAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): MyViewHolder {
        // The row is inflated against the parent for its layout params but not attached (false),
        // because RecyclerView attaches item views itself.
        val itemBinding = RcvItemProgramChannelBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
        )
        return MyViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {
        val subscriptionEntity = programList[i]
        // A null icon is passed as an empty string, not null, with a landscape placeholder
        // resource.
        ImageLoader.loadImage(
                context, subscriptionEntity.icon_img ?: "",
                R.mipmap.ic_place_bg_landscape, holder.binding.coverImage
        )
        holder.binding.titleView.setText(subscriptionEntity.title ?: "")
        // "--" stands in when no level is given.
        holder.binding.difficultyView.setText(subscriptionEntity.program_level ?: "--")
        val countCategory = subscriptionEntity.count_category
        if (countCategory != null) {
            var questionNum = 0
            if (countCategory.isNotEmpty()) {
                // Entries are "a|b|count"; the counts are summed, unless the last entry is "全部", whose count is used instead
                for (category in countCategory) {
                    // The pipe is escaped because a bare | in a regex is alternation. For example,
                    // ["x|y|3","z|w|4"] gives 7, while ["x|y|3","全部|w|10"] gives 10. Entries
                    // without exactly three parts are skipped, and a non-numeric third part makes
                    // toInt throw.
                    val categoryCount = category.split(Regex("\\|")).toTypedArray()
                    if (categoryCount.size == 3) {
                        if (category == countCategory.last() && "全部" == categoryCount[0]) {
                            questionNum = categoryCount[2].toInt()
                            break
                        } else {
                            questionNum += categoryCount[2].toInt()
                        }
                    }
                }
            }
            // An empty list shows a count of 0. When count_category is null, countView is cleared
            // below.
            holder.binding.countView.setText("共" + questionNum + "篇")
        } else {
            holder.binding.countView.setText("")
        }
        holder.binding.timeView.setText(subscriptionEntity.updateTime.formatDate("-"))
        // The listener is set again on every bind so a recycled row captures the entry now at this
        // position.
        holder.binding.itemLayout.setOnClickListener {
            // The first callback runs once permission is granted and the second runs on denial.
            PermissionUtils.requestPermissions(context, { ProgramLauncher.openProgramDetail(context, subscriptionEntity, true) },
                    { ToastUtils.showToast("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权") },
                    PermissionUtils.getMediaAudioPermissions())
        }
    }

    override fun getItemCount(): Int {
        return programList.size
    }

    /**
     * The holder keeps the generated binding so bind code reaches views without lookups.
     */
    class MyViewHolder(itemBinding: RcvItemProgramChannelBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val binding: RcvItemProgramChannelBinding

        init {
            binding = itemBinding
        }
    }
}
