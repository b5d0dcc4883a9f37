/*
 * Shows each UnitVideoInfo from the supplied list as a row with a numbered title and the size of
 * its file, and opens UnitVideoPlayActivity when a row is tapped. onCreateViewHolder inflates the
 * row layout, and MyViewHolder looks up its three views once. onBindViewHolder fills those views
 * from videoList at the given position and hooks up the click. startVideoPlay puts the result of
 * JsonUtils.toJson for the item into the Intent under the key "videoInfo".
 */
package com.zalravia.universal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.UnitVideoInfo
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.UnitVideoPlayActivity
import unnamed.JsonUtils
import unnamed.LessonFiles
import java.io.File
import java.text.DecimalFormat

class UnitVideoAdapter(
    private val context: Context,
    private val videoList: List<UnitVideoInfo>
) : RecyclerView.Adapter<UnitVideoAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.rcv_item_unit_video, parent, false
        )
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val videoInfo = videoList[position]
        // The size is read from the file on every bind and shown with at most one decimal digit:
        // 12.34 becomes "12.3M", and 5.0 becomes "5M" because the # pattern drops a zero fraction.
        val decimalFormat = DecimalFormat("#.#")
        val size = LessonFiles.sizeInMb(File(videoInfo.filePath))
        val sizeStr = decimalFormat.format(size) + "M"

        // Numbering starts at one from the adapter position, so the first item reads "<title>-1".
        holder.tvTitle.text = videoInfo.title + "-" + (position + 1)
        holder.tvSize.text = "共$sizeStr"

        holder.llUnitVideo.setOnClickListener {
            startVideoPlay(videoInfo)
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    private fun startVideoPlay(videoInfo: UnitVideoInfo) {
        val intent = Intent(context, UnitVideoPlayActivity::class.java)
        intent.putExtra("videoInfo", JsonUtils.toJson(videoInfo))
        context.startActivity(intent)
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val llUnitVideo: LinearLayoutCompat
        val tvTitle: AppCompatTextView
        val tvSize: AppCompatTextView

        init {
            llUnitVideo = itemView.findViewById(R.id.ll_unit_video)
            tvTitle = itemView.findViewById(R.id.tv_unit_video_title)
            tvSize = itemView.findViewById(R.id.tv_unit_video_size)
        }
    }
}
