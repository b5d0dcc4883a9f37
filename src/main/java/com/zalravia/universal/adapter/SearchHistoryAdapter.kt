/*
 * Shows saved search strings in a list. Tapping a row hands its text back to the owning
 * SearchHotActivity through searchContent.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.universal.databinding.RcvItemSearchHistoryBinding
import com.zalravia.universal.ui.activity.SearchHotActivity

class SearchHistoryAdapter(val activity: SearchHotActivity, val searchHistoryList: MutableList<String>) :
    RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemSearchHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.historyText.text = searchHistoryList[position]
        holder.binding.rootLayout.setOnClickListener {
            // The click uses the position captured at bind time to read the entry.
            activity.searchContent(searchHistoryList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is inflated with the activity's inflater and not attached to the parent;
        // RecyclerView adds it itself.
        return ViewHolder(RcvItemSearchHistoryBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun getItemCount(): Int {
        return searchHistoryList.size
    }

}
