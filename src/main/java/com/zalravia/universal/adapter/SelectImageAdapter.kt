/*
 * Shows a list of image paths as center-cropped, rounded thumbnails, each with a delete icon.
 * onCreateViewHolder gives each new holder the current click listener, and the holder reports taps
 * on the delete icon with the row's live position. onBindViewHolder loads the path at that
 * position with Glide.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.universal.R
import unnamed.CenterCropTransform
import unnamed.RoundedCornersTransform

class SelectImageAdapter(private val context: Context, private val datas: MutableList<String>):
    RecyclerView.Adapter<SelectImageAdapter.MyViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null

    inner class MyViewHolder(itemView: View, onClickListener : OnItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val selectImage: AppCompatImageView = itemView.findViewById(com.zhujiayi.lanrenenglish.R.id.iv_select_image)
        val deleteImage: AppCompatImageView = itemView.findViewById(R.id.iv_delete_image)
        init {
            deleteImage.setOnClickListener {
                val position: Int = adapterPosition
                // The position is read at click time and skipped when it is NO_POSITION, which
                // happens while a row is being removed or is not yet laid out, so a stale index is
                // never reported.
                if (position != RecyclerView.NO_POSITION) {
                    onClickListener.onItemClick(it, position)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val imagePath = datas[position]
        // The same drawable shows while loading and on failure; the center-crop runs before the
        // corner rounding.
        Glide.with(context).asDrawable()
            .load(imagePath)
            .placeholder(R.drawable.backdrop_round)
            .error(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), RoundedCornersTransform(context, 16))
            .into(holder.selectImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context).inflate(R.layout.rcv_item_select_image, parent, false)
        // This throws if neither setter was called before RecyclerView creates its first row.
        return MyViewHolder(inflater, itemClickListener!!)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Both setters write the same field, and holders keep the listener they were built with, so a
     * change reaches only rows created afterwards.
     */
    fun setMOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun  setOnItemClickListener(clickListener: OnItemClickListener){
        this.itemClickListener=clickListener
    }
}
