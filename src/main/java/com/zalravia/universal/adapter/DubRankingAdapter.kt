/*
 * Binds the dub ranking list so that the first three rows show gold, silver and bronze medal
 * images and later rows show their rank number. Each row also shows the avatar, the nickname, and
 * the collect and like counts, with icons that follow the current flags. Taps on the collect or
 * like area call back into the owning DubDetailActivity to toggle that work, and a tap on the row
 * opens the production detail screen with the workNo in the bundle. The adapter never writes the
 * flags itself, so an icon changes only when its row is bound again.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.DubDetailHotData
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemDubRankingBinding
import com.zalravia.universal.mvvm.activity.dub.DubDetailActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionDetailActivity
import unnamed.CollectionUtils
import unnamed.IntentExtras
import unnamed.ParamFactory
import unnamed.setThrottledClick

/**
 * 类的用途：排行榜列表适配器
 */
class DubRankingAdapter(val activity: DubDetailActivity, private val rankingList: List<DubDetailHotData>) :
    RecyclerView.Adapter<DubRankingAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemDubRankingBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemDubRankingBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rankingData = rankingList[position]
        // Rank is position plus one, and positions 0 to 2 show a medal in place of text, so
        // position 3 is the first row to show a number, 4.
        when(position){
            0 -> {
                // Every branch sets the visibility of both the medal and the number views because
                // holders are recycled, and a holder that last showed a medal may be reused for a
                // numbered row, or the reverse.
                holder.binding.run {
                    tvDubRanking.visibility = View.GONE
                    ivDubRanking.setBackgroundResource(R.drawable.icon_gold_medal)
                    ivDubRanking.visibility = View.VISIBLE
                }
            }
            1 -> {
                holder.binding.run {
                    tvDubRanking.visibility = View.GONE
                    ivDubRanking.setBackgroundResource(R.drawable.icon_silver_medal)
                    ivDubRanking.visibility = View.VISIBLE
                }
            }
            2 -> {
                holder.binding.run {
                    tvDubRanking.visibility = View.GONE
                    ivDubRanking.setBackgroundResource(R.drawable.icon_bronze_medal)
                    ivDubRanking.visibility = View.VISIBLE
                }
            }
            else -> {
                holder.binding.run {
                    ivDubRanking.visibility = View.GONE
                    tvDubRanking.text = (position+1).toString()
                    tvDubRanking.visibility = View.VISIBLE
                }
            }
        }

        // Only a flag equal to 0 counts as not collected, so null, 1 or any other value shows the
        // collected icon.
        if (rankingData.collectFlag == null || rankingData.collectFlag != 0) {
            //已收藏
            holder.binding.ivDubRankingCollectState.setBackgroundResource(R.drawable.icon_dub_work_collect_success)
        }else{
            //未收藏
            holder.binding.ivDubRankingCollectState.setBackgroundResource(R.drawable.icon_dub_work_collect)
        }

        // The like icon follows the same rule, so a null likeFlag also shows as liked.
        if (rankingData.likeFlag == null || rankingData.likeFlag != 0) {
            //已点赞
            holder.binding.ivDubRankingLikeState.setBackgroundResource(R.drawable.icon_thump_up_yellow)
        }else{
            //未点赞
            holder.binding.ivDubRankingLikeState.setBackgroundResource(R.drawable.icon_thump_up)
        }
        // Glide.with(activity) ties the avatar request to the activity's lifecycle.
        Glide.with(activity).load(rankingData.headPortrait).into(holder.binding.ivDubRankingAvatar)
        holder.binding.tvDubRankingNickname.text = rankingData.nickname
        holder.binding.tvDubRankingCollectCount.text = rankingData.workCollectCount.toString()
        holder.binding.tvDubRankingLikeCount.text = rankingData.workLikeCount.toString()

        //收藏
        holder.binding.llDubRankingCollect.setThrottledClick(1000, false, click = {
            if (rankingData.collectFlag == null || rankingData.collectFlag != 0) {
                // Whether to cancel or collect is decided by the flag captured at bind time. The
                // workNo is read at the holder's current layoutPosition, and a null workNo is
                // passed as an empty string. The index passed back is the position from bind time.
                activity.cancelCollectWork(rankingList[holder.layoutPosition].workNo ?: "",position)
            }else{
                activity.collectWork(rankingList[holder.layoutPosition].workNo ?: "",position)
            }
        })

        //点赞
        holder.binding.llDubRankingLike.setThrottledClick(1000, false, click = {
            if (rankingData.likeFlag == null || rankingData.likeFlag != 0) {
                // The like handler passes the holder's current layoutPosition as the index, where
                // the collect handler passes the bind-time position.
                activity.cancelLikeWork(rankingList[holder.layoutPosition].workNo ?: "",holder.layoutPosition)
            }else{
                activity.likeWork(rankingList[holder.layoutPosition].workNo ?: "",holder.layoutPosition)
            }
        })

        // 子view点击
        holder.binding.llDubRanking.setThrottledClick(1000, false, click = {
            activity.openActivity(DubProductionDetailActivity::class.java,
                CollectionUtils.toBundle(ParamFactory.create(IntentExtras.workNoKey(),rankingData.workNo)))
        })
    }

    override fun getItemCount() = rankingList.size
}
