/*
 * Draws each match option as a tile coloured by its state and turns taps into the pairing flow it
 * shares with the fragment. The fragment's selectedOption holds the first pick, which the adapter
 * sets and marks. Any later tap on an idle option goes to showMatchResult instead. Options are
 * changed in place, so the adapter and the fragment see the same state.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.SpokenMatchOptionInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.RcvItemChoiceOptionBinding
import com.zalravia.longvideo.ui.spoken.answer.match.SpokenMatchFragment
import unnamed.ViewClickHelper

/**
 * 词意匹配选项适配器
 *
 * States: 0 idle, 1 picked first, 2 matched, 3 mismatched, 4 done. The first tap picks an option;
 * the next tap, in either column, is checked against it by the fragment.
 */
class MatchOptionAdapter(
    private val fragment: SpokenMatchFragment,
    private val optionList: List<SpokenMatchOptionInfo>
) : RecyclerView.Adapter<MatchOptionAdapter.ViewHolder>() {

    /**
     * requireContext throws unless the fragment is attached, so holders can only be built while it
     * is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemChoiceOptionBinding.inflate(
            LayoutInflater.from(fragment.requireContext()), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = optionList[position]
        holder.binding.tvChoiceOption.text = option.content
        // State 0 falls back to the plain white tile, as does any value outside 1 to 4.
        holder.binding.tvChoiceOption.setBackgroundResource(
            when (option.state) {
                1 -> R.drawable.choice_option_selected_bg
                2 -> R.drawable.choice_option_correct_bg
                3 -> R.drawable.choice_option_mistake_bg
                4 -> R.drawable.grey_blank_bg
                else -> R.drawable.white_square10_bg
            }
        )
        ViewClickHelper.click(holder.binding.tvChoiceOption, 500, false) {
            // Read at tap time rather than captured at bind, so the handler acts on the item the
            // row shows now.
            val tapped = optionList[holder.layoutPosition]
            // Only idle options take part in a pair.
            if (tapped.state != 0) return@click
            // Only state 0 reaches here, so tapping the picked option again is ignored rather than
            // matched with itself.
            if (fragment.selectedOption == null) {
                tapped.state = 1
                fragment.selectedOption = tapped
                notifyItemChanged(holder.layoutPosition)
            } else {
                fragment.showMatchResult(tapped)
            }
        }
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    inner class ViewHolder(val binding: RcvItemChoiceOptionBinding) : RecyclerView.ViewHolder(binding.root)
}
