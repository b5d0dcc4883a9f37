/*
 * Binds the list of recently participating users, showing each user's avatar through Glide
 * together with the nickname. Tapping a row opens the production detail screen, with that entry's
 * workNo put in the bundle under the IntentExtras key. Entries are read by index, and the adapter
 * never modifies them.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.common.base.CommonActivity
import com.zalravia.library_model.bean.DubDetailRecentlyData
import com.zalravia.universal.databinding.RcvItemDubRecentlyBinding
import com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionDetailActivity
import unnamed.CollectionUtils
import unnamed.IntentExtras
import unnamed.ParamFactory
import unnamed.setThrottledClick

/**
 * 类的用途：最近参与用户列表适配器
 */
class DubRecentlyAdapter(val activity: CommonActivity, private val recentlyList: List<DubDetailRecentlyData>) :
    RecyclerView.Adapter<DubRecentlyAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemDubRecentlyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemDubRecentlyBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rankingData = recentlyList[position]
        // into() on a reused image view replaces whatever request a recycled row still had
        // pending, so an old avatar is not left showing.
        Glide.with(activity).load(rankingData.headPortrait).into(holder.binding.ivDubRecentlyAvatar)
        holder.binding.tvDubRecentlyNickname.text = rankingData.nickname

        // 子view点击
        holder.binding.llDubRecently.setThrottledClick(1000, false, click = {
            activity.openActivity(DubProductionDetailActivity::class.java,
                CollectionUtils.toBundle(ParamFactory.create(IntentExtras.workNoKey(),rankingData.workNo)))
        })
    }

    override fun getItemCount() = recentlyList.size
}
