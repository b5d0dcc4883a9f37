/*
 * Displays dubbing collections as cards with a cover, a title, the number of people dubbing and
 * the number of materials. Tapping a card opens that collection's route. The hosting
 * DubCollectionListActivity is used both for image loading and for inflating rows, and the list is
 * fixed at construction.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.DubCollectionData
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemDubCollectionBinding
import com.zalravia.universal.mvvm.activity.dub.DubCollectionListActivity
import unnamed.CornerImageLoader
import unnamed.RouteNavigator
import unnamed.ViewClickHelper

class DubCollectionAdapter(
    private val activity: DubCollectionListActivity,
    private val collectionList: List<DubCollectionData>
) :
    RecyclerView.Adapter<DubCollectionAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: RcvItemDubCollectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dubCollectionData = collectionList[position]
        // The cover is loaded through CornerImageLoader with the activity, using the landscape
        // image as the placeholder resource.
        CornerImageLoader.loadActivitySizedImage(
            activity,
            dubCollectionData.cover,
            R.mipmap.ic_place_bg_landscape,
            holder.binding.ivDubCollectionCover
        )
        holder.binding.tvDubCollectionTitle.text = dubCollectionData.title
        // Counts are joined to fixed labels; for example, dubCount 12 gives 12人正在配 and
        // materialCount 8 gives 共8个.
        holder.binding.tvDubCollectionPeople.text = dubCollectionData.dubCount.toString() + "人正在配"
        holder.binding.tvDubCollectionNumber.text = "共" + dubCollectionData.materialCount + "个"
        // The whole card gets ViewClickHelper's debounced click on each bind, so a recycled row
        // routes to its current item's routeUrl.
        ViewClickHelper.setDebounceClick(holder.binding.rlDubCollection, 1000 , false, View.OnClickListener {
            RouteNavigator.navigate(dubCollectionData.routeUrl)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: RcvItemDubCollectionBinding =
            RcvItemDubCollectionBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return collectionList.size
    }

}
