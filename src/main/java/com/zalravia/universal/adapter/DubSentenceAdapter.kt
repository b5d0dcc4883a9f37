/*
 * Lists dubbing sentences for DubResultActivity, highlighting the selected row and asking the
 * activity to switch sentences when a row is tapped. getItemCount adds one row beyond dubbingList,
 * and that extra last row is hidden. onBindViewHolder reads selectedPosition on every bind, so a
 * new value from setSelectedPosition appears only on rows bound afterwards.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.db.DubbingTab
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemDubSentenceBinding
import com.zalravia.universal.mvvm.activity.dub.DubResultActivity
import unnamed.ViewClickHelper

class DubSentenceAdapter (private val activity: DubResultActivity, private val dubbingList: List<DubbingTab>, private var selectedPosition: Int) : RecyclerView.Adapter<DubSentenceAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemDubSentenceBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemDubSentenceBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Only stores the index and does not notify, so the caller must trigger a rebind for the
     * highlight to move.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With 5 sentences there are 6 rows and row 5 takes this branch; INVISIBLE keeps its
        // height in the layout but shows nothing.
        if(position == itemCount - 1){
            holder.binding.tvDubbingEnglish.text = "dubbingData.englishStrdubbingData"
            holder.binding.tvDubbingChinese.text = "dubbingData.englishStrdubbingData"
            holder.binding.rlDubSentence.visibility = View.INVISIBLE
        }else{
            holder.binding.rlDubSentence.visibility = View.VISIBLE
            // Both branches set the background and text colour, so a recycled row never keeps a
            // previous row's highlight; 0 clears the background.
            if (selectedPosition == position) {
                holder.binding.rlDubSentence.setBackgroundResource(R.drawable.dub_transparent_bg)
                holder.binding.tvDubbingEnglish.setTextColor(ContextCompat.getColor(activity, R.color.orange_FFD02D))
            } else {
                holder.binding.rlDubSentence.setBackgroundResource(0)
                holder.binding.tvDubbingEnglish.setTextColor(ContextCompat.getColor(activity, R.color.white))
            }

            val dubbingData = dubbingList[position]
            holder.binding.tvDubbingEnglish.text = dubbingData.englishStr
            holder.binding.tvDubbingChinese.text = dubbingData.chineseStr
            ViewClickHelper.setDebounceClick(
                holder.binding.rlDubSentence,
                1000,
                false,
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // layoutPosition is read at tap time rather than captured at bind time, so
                        // it reflects where the row currently sits.
                        activity.switchSentence(holder.layoutPosition, true)
                    }
                }
            );
        }
    }

    override fun getItemCount(): Int {
        // The added 1 is the hidden trailing row handled at the top of onBindViewHolder.
        return dubbingList.size + 1
    }
}
