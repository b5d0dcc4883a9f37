/*
 * Shows collected videos as rows with a rounded-corner cover image and an English title. Both
 * collectVideos and context are lateinit, so they must be set before the RecyclerView asks for the
 * item count or a view holder. Rows are read from the list by position at bind time.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.bean.CollectVideoStudyModel
import com.zalravia.universal.R
import unnamed.CornerRadiusTransform
import unnamed.RoundedCornersTransform

class CollectVideoStudyAdapter: RecyclerView.Adapter<CollectVideoStudyAdapter.MyViewHolder>() {
    lateinit var collectVideos: List<CollectVideoStudyModel.CollectVideoInfo>
    lateinit var context: Context


    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * These are nullable lookups, so a layout without one of these ids leaves that view
         * unbound instead of failing.
         */
        val coverImage: QMUIRadiusImageView? = itemView.findViewById(R.id.iv_collect_video_study)
        val titleView: AppCompatTextView? = itemView.findViewById(R.id.tv_collect_video_study)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val itemInfo = collectVideos[position]
        holder.coverImage?.let {
            // Glide shows the landscape placeholder while loading and on failure, then applies
            // both corner transforms in the order given.
            Glide.with(context)
                .load(itemInfo.cover)
                .placeholder(R.mipmap.ic_place_bg_landscape)
                .error(R.mipmap.ic_place_bg_landscape)
                .transform(CornerRadiusTransform(context, 214, 140, CornerRadiusTransform.CornerPosition.TOP)
                , RoundedCornersTransform(context, 5))
                .into(holder.coverImage)
        }
        holder.titleView?.run {
            text = itemInfo.entext
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.rcv_item_collect_video_study, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return collectVideos.size
    }
}
