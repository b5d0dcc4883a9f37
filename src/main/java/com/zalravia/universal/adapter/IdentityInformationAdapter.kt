/*
 * Builds the identity information screen as a list of titled groups. Each group holds its own
 * nested three-column grid of labels, and an IdentityInformationTypeAdapter fills that grid. Both
 * levels inflate views with the fragment's context, so the fragment must be attached while binding
 * runs.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.IdentityInformationTypeData
import com.zalravia.universal.databinding.RcvItemIdentityInformationBinding
import com.zalravia.universal.mvvm.fragment.UserIdentityInformationFragment

/**
 * 身份信息标签adapter
 *
 */
class IdentityInformationAdapter(
    private val fragment: UserIdentityInformationFragment,
    private val identityList: List<IdentityInformationTypeData>
) :
    RecyclerView.Adapter<IdentityInformationAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemIdentityInformationBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // requireContext throws if the fragment is no longer attached, so views must only be
        // created while it is attached.
        val binding = RcvItemIdentityInformationBinding.inflate(
            LayoutInflater.from(
                fragment.requireContext()
            ), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val identity = identityList[position]
        holder.binding.identityTitle.text = identity.title
        // Each bind gives the nested grid a new GridLayoutManager and a new adapter. A recycled
        // holder therefore never keeps the label list of the group it showed before.
        holder.binding.identityTypeList.layoutManager =
            GridLayoutManager(fragment.requireContext(), 3)
        // The same fragment is passed down, so every label grid shares one selection state kept by
        // the fragment.
        holder.binding.identityTypeList.adapter =
            IdentityInformationTypeAdapter(fragment, identity.lables)
    }

    override fun getItemCount(): Int {
        return identityList.size
    }

}
