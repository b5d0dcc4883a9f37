/*
 * Turns each dub material into a row that shows a rounded cover with a landscape placeholder, the
 * level text, the sentence count, the title and the formatted length; tapping the row opens that
 * material's route.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.base.CommonActivity
import com.zalravia.library_model.bean.DubMaterialData
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemDubMaterialBinding
import unnamed.CornerImageLoader
import unnamed.TimeFormatter
import unnamed.RouteNavigator
import unnamed.setThrottledClick

class DubMaterialAdapter(val activity: CommonActivity, private val materialList: List<DubMaterialData>) :
    RecyclerView.Adapter<DubMaterialAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemDubMaterialBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Inflating with the parent but attachToParent false lets the row take its layout params
         * from the RecyclerView, while the RecyclerView attaches the row itself.
         */
        val binding = RcvItemDubMaterialBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val material = materialList[position]
        CornerImageLoader.loadActivitySizedImage(
            activity, material.materialCoverPic,
            R.mipmap.ic_place_bg_landscape,
            holder.binding.imgDubMaterialCover
        )
        holder.binding.tvDubMaterialDifficulty.text = material.materialLevelStr
        // The count gets the 句 suffix, so a sentenceCount of 12 displays as 12句.
        holder.binding.tvDubMaterialSentenceCount.text = "${material.sentenceCount}句"
        holder.binding.tvDubMaterialTitle.text = material.materialTitle
        holder.binding.tvDubMaterialTime.text = TimeFormatter.formatTime(material.materialLength)

        // The click is throttled with a 1000 ms window and navigates with the routeUrl of the
        // material captured when this row was bound.
        holder.binding.materialLayout.setThrottledClick(1000, false, click = { RouteNavigator.navigateWithBundle(material.routeUrl) })
    }

    override fun getItemCount(): Int {
        return materialList.size
    }
}
