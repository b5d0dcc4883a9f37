/*
 * Fills one group's grid of identity labels, each shown as a selectable text. The fragment holds
 * the single selected label. Each bind compares that label with the row's text to set the selected
 * state, and a click sends the row's label back to the fragment through selectType.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.universal.databinding.RcvItemIdentityInformationTypeBinding
import com.zalravia.universal.mvvm.fragment.UserIdentityInformationFragment
import unnamed.ViewClickHelper

/**
 * 标签适配器
 *
 */
class IdentityInformationTypeAdapter(
    private val fragment: UserIdentityInformationFragment,
    private val identityTypeList: List<String>
) :
    RecyclerView.Adapter<IdentityInformationTypeAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemIdentityInformationTypeBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemIdentityInformationTypeBinding.inflate(
            LayoutInflater.from(
                fragment.requireContext()
            ), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val typeName = identityTypeList[position]
        holder.binding.typeText.text = typeName
        // Labels are compared by string equality, so if one list holds the same string twice, both
        // copies show as selected.
        holder.binding.typeText.isSelected = fragment.selectedType == typeName
        ViewClickHelper.clickWithDelay(holder.binding.typeText, 1000, false,
            onClick = {
                // 设置选择的身份信息
                fragment.selectType(identityTypeList[holder.layoutPosition])
            }
        )
    }

    override fun getItemCount(): Int {
        return identityTypeList.size
    }

}
