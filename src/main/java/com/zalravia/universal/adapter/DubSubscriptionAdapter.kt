/*
 * Lists dub subscription entries, each showing a cover, a title and a material count, and passes
 * the entry's routeUrl to RouteNavigator when the row container is tapped.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.DubSubscribeData
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemDubSubscribeBinding
import unnamed.CornerImageLoader
import unnamed.RouteNavigator

class DubSubscriptionAdapter (
    private val context: Context,
    private val dubList: ArrayList<DubSubscribeData>
) : RecyclerView.Adapter<DubSubscriptionAdapter.MyViewHolder>() {

    inner class MyViewHolder(val binding: RcvItemDubSubscribeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(RcvItemDubSubscribeBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val dubInfo = dubList[position]

        // Passes the cover URL together with the landscape mipmap resource and the target
        // ImageView.
        CornerImageLoader.loadSizedCornerImage(
            context,
            dubInfo.cover,
            R.mipmap.ic_place_bg_landscape,
            holder.binding.ivDubSubscribeCover
        )

        holder.binding.tvDubSubscribeTitle.text = dubInfo.title
        // Puts materialCount between the two characters, so a count of 12 shows as 共12个.
        holder.binding.tvDubSubscribeCount.text = "共" + dubInfo.materialCount + "个"

        // This is a plain listener without the debounce used in the other adapters, so every tap
        // calls openRoute.
        holder.binding.rlVideoCollectionGame.setOnClickListener { openRoute(dubInfo, it) }
    }

    private fun openRoute(dubInfo: DubSubscribeData, view: View){
        RouteNavigator.navigateWithBundle(dubInfo.routeUrl)
    }

    override fun getItemCount(): Int = dubList.size

}
