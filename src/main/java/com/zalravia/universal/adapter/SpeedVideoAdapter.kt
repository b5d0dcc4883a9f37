/*
 * Shows playback speeds as rows labelled like "0.75x", with a check on the entry exactly equal to
 * selectedSpeed and no divider under the last row. A tap is ignored once the activity is
 * destroyed. Otherwise it records the new speed, rebinds all rows to move the check, and passes
 * the speed to the activity's setPlaySpeed.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.universal.databinding.RcvItemSpeedBinding
import com.zalravia.universal.ui.activity.ListeningMediaActivity

class SpeedVideoAdapter(val activity: ListeningMediaActivity,
                   private val speeds: List<Float>,
                   private var selectedSpeed: Float
) : RecyclerView.Adapter<SpeedVideoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemSpeedBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val speed = speeds[position]
        holder.binding.speedText.text = "${speed}x"

        if (speed == selectedSpeed) {
            holder.binding.selectIcon.visibility = View.VISIBLE
        } else {
            holder.binding.selectIcon.visibility = View.INVISIBLE
        }

        // With three speeds, only position 2 hides its divider.
        if (position == speeds.size - 1) {
            // 隐藏分割线
            holder.binding.splitLine.visibility = View.INVISIBLE
        } else {
            holder.binding.splitLine.visibility = View.VISIBLE
        }

        holder.binding.rootLayout.setOnClickListener {
            if (!activity.isDestroyed) {
                // selectedSpeed is updated before notifyDataSetChanged, so the rebind already sees
                // the new choice.
                selectedSpeed = speed
                notifyDataSetChanged()
                activity.setPlaySpeed(speed, true)
            }
        }

    }

    override fun getItemCount() = speeds.size

    inner class ViewHolder(val binding: RcvItemSpeedBinding) : RecyclerView.ViewHolder(binding.root)
}
