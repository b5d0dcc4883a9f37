/*
 * Displays a list of SpokenUnitInfo entries in a RecyclerView using four row layouts. The layout
 * for each row depends on whether the unit's voVideoParts has exactly six entries and on whether
 * the row position is even or odd. getItemViewType returns a code from 1 to 4, and
 * onCreateViewHolder inflates the matching binding. onBindViewHolder computes that code again,
 * fills the unit label, title and hard text, and loads one or two illustrations from the
 * configured image base URL. It then passes the row's views to SpokenPartHelper.bindUnitParts.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.SpokenUnitInfo
import com.zalravia.longvideo.databinding.RcvItemSpokenUnitSevenNegativeBinding
import com.zalravia.longvideo.databinding.RcvItemSpokenUnitSevenPositiveBinding
import com.zalravia.longvideo.databinding.RcvItemSpokenUnitSixNegativeBinding
import com.zalravia.longvideo.databinding.RcvItemSpokenUnitSixPositiveBinding
import unnamed.ApiConfig
import unnamed.SpokenPartHelper

/**
 * Description: 趣配音单元分类列表适配器
 */
class SpokenUnitAdapter(
    private val activity: AppCompatActivity,
    private val unitList: ArrayList<SpokenUnitInfo>
) :
    RecyclerView.Adapter<SpokenUnitAdapter.ViewHolder>() {


    /**
     * Binding computes the view type again from position instead of reading the holder's type, so
     * both methods must agree on the same list contents. Each branch's `is` check smart-casts the
     * generic binding to reach views that only that layout has. If the binding does not match the
     * computed type, the row is left as it was.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // Reads the same list that getItemCount sizes, so position is always within range while
        // the list is not changed outside the adapter.
        val itemBean = unitList[position]
        when (getItemViewType(position)) {
            1 -> {
                if (holder.binding is RcvItemSpokenUnitSixPositiveBinding) {
                    // The label is built by plain concatenation with no space, so a unit value of
                    // 5 shows as "Unit5".
                    holder.binding.tvUnitSort.text = "Unit" + itemBean.unit
                    holder.binding.tvUnitTitle.text = itemBean.title
                    holder.binding.tvUnitHard.text = itemBean.hard
                    // The illustration URL is the image base URL followed by the unit and
                    // "/1.png". For example, unit 3 gives the base URL followed by "3/1.png".
                    Glide.with(activity!!)
                        .load(
                            ApiConfig.UserInfoHolder.instance.imageBaseUrl + "" + itemBean.unit + "/1.png"
                        )
                        .into(holder.binding.ivIllustrationFirst)
                    // The second illustration for the same unit comes from "/2.png" under the same
                    // base URL.
                    Glide.with(activity!!)
                        .load(
                            ApiConfig.UserInfoHolder.instance.imageBaseUrl + "" + itemBean.unit + "/2.png"
                        )
                        .into(holder.binding.ivIllustrationSecond)
                    // Six-part layouts have no seventh button, so null fills that slot. The row
                    // position and the unit bean are passed along with the views.
                    SpokenPartHelper.bindUnitParts(
                        activity,
                        holder.binding.rlUnitTitle,
                        holder.binding.clPart,
                        holder.binding.tvUnitHard,
                        holder.binding.btnPartFirst,
                        holder.binding.btnPartSecond,
                        holder.binding.btnPartThird,
                        holder.binding.btnPartFourth,
                        holder.binding.btnPartFifth,
                        holder.binding.btnPartSixth,
                        null,
                        holder.binding.ivPartReview,
                        position,
                        itemBean
                    )
                }
            }
            // Type 2 marks odd-position rows with six parts. This layout loads only the first
            // illustration.
            2 -> {
                if (holder.binding is RcvItemSpokenUnitSixNegativeBinding) {
                    holder.binding.tvUnitSort.text = "Unit" + itemBean.unit
                    holder.binding.tvUnitTitle.text = itemBean.title
                    holder.binding.tvUnitHard.text = itemBean.hard
                    Glide.with(activity!!)
                        .load(
                            ApiConfig.UserInfoHolder.instance.imageBaseUrl + "" + itemBean.unit + "/1.png"
                        )
                        .into(holder.binding.ivIllustrationFirst)
                    // This call takes the same arguments as type 1, with null again in the
                    // seventh-button slot.
                    SpokenPartHelper.bindUnitParts(
                        activity,
                        holder.binding.rlUnitTitle,
                        holder.binding.clPart,
                        holder.binding.tvUnitHard,
                        holder.binding.btnPartFirst,
                        holder.binding.btnPartSecond,
                        holder.binding.btnPartThird,
                        holder.binding.btnPartFourth,
                        holder.binding.btnPartFifth,
                        holder.binding.btnPartSixth,
                        null,
                        holder.binding.ivPartReview,
                        position,
                        itemBean
                    )
                }
            }
            // Type 3 marks even-position rows whose part list is null or does not have exactly six
            // entries.
            3 -> {
                if (holder.binding is RcvItemSpokenUnitSevenPositiveBinding) {
                    holder.binding.tvUnitSort.text = "Unit" + itemBean.unit
                    holder.binding.tvUnitTitle.text = itemBean.title
                    holder.binding.tvUnitHard.text = itemBean.hard
                    Glide.with(activity!!)
                        .load(
                            ApiConfig.UserInfoHolder.instance.imageBaseUrl + "" + itemBean.unit + "/1.png"
                        )
                        .into(holder.binding.ivIllustrationFirst)
                    Glide.with(activity!!)
                        .load(
                            ApiConfig.UserInfoHolder.instance.imageBaseUrl + "" + itemBean.unit + "/2.png"
                        )
                        .into(holder.binding.ivIllustrationSecond)
                    // Seven-part layouts pass their btnPartSeventh in the slot that six-part
                    // layouts fill with null.
                    SpokenPartHelper.bindUnitParts(
                        activity,
                        holder.binding.rlUnitTitle,
                        holder.binding.clPart,
                        holder.binding.tvUnitHard,
                        holder.binding.btnPartFirst,
                        holder.binding.btnPartSecond,
                        holder.binding.btnPartThird,
                        holder.binding.btnPartFourth,
                        holder.binding.btnPartFifth,
                        holder.binding.btnPartSixth,
                        holder.binding.btnPartSeventh,
                        holder.binding.ivPartReview,
                        position,
                        itemBean
                    )
                }
            }

            // Type 4 marks odd-position rows that are not six-part. It loads both illustrations
            // and passes the seventh button, the same as type 3.
            4 -> {
                if (holder.binding is RcvItemSpokenUnitSevenNegativeBinding) {
                    holder.binding.tvUnitSort.text = "Unit" + itemBean.unit
                    holder.binding.tvUnitTitle.text = itemBean.title
                    holder.binding.tvUnitHard.text = itemBean.hard
                    Glide.with(activity!!)
                        .load(
                            ApiConfig.UserInfoHolder.instance.imageBaseUrl + "" + itemBean.unit + "/1.png"
                        )
                        .into(holder.binding.ivIllustrationFirst)
                    Glide.with(activity!!)
                        .load(
                            ApiConfig.UserInfoHolder.instance.imageBaseUrl + "" + itemBean.unit + "/2.png"
                        )
                        .into(holder.binding.ivIllustrationSecond)
                    SpokenPartHelper.bindUnitParts(
                        activity,
                        holder.binding.rlUnitTitle,
                        holder.binding.clPart,
                        holder.binding.tvUnitHard,
                        holder.binding.btnPartFirst,
                        holder.binding.btnPartSecond,
                        holder.binding.btnPartThird,
                        holder.binding.btnPartFourth,
                        holder.binding.btnPartFifth,
                        holder.binding.btnPartSixth,
                        holder.binding.btnPartSeventh,
                        holder.binding.ivPartReview,
                        position,
                        itemBean
                    )
                }
            }
        }

    }
    /**
     * Types 2 to 4 get their own layouts. The else branch covers type 1 and any other value by
     * inflating the six-part positive layout. attachToRoot is false because RecyclerView attaches
     * item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            2 -> ViewHolder(
                RcvItemSpokenUnitSixNegativeBinding.inflate(
                    LayoutInflater.from(activity),
                    parent,
                    false
                )
            )
            3 -> ViewHolder(
                RcvItemSpokenUnitSevenPositiveBinding.inflate(
                    LayoutInflater.from(activity),
                    parent,
                    false
                )
            )
            4 -> ViewHolder(
                RcvItemSpokenUnitSevenNegativeBinding.inflate(
                    LayoutInflater.from(activity),
                    parent,
                    false
                )
            )
            else -> ViewHolder(
                RcvItemSpokenUnitSixPositiveBinding.inflate(LayoutInflater.from(activity), parent, false)
            )
        }
    }

    /**
     * The row count is taken directly from the backing list, so changes to that list take effect
     * only once the adapter is notified.
     */
    override fun getItemCount(): Int {
        return unitList.size
    }

    /**
     * The even or odd check uses the absolute position, not the position among rows of the same
     * kind. Position 0 with six parts gives 1, position 3 with seven parts gives 4, and position 2
     * with null parts gives 3.
     */
    override fun getItemViewType(position: Int): Int {
        // The null check runs first, so the `!!` cannot throw here. A null list falls through to
        // the non-six branch.
        return if (unitList[position].voVideoParts != null && unitList[position].voVideoParts!!.size == 6) {
            if (position % 2 == 0) 1 else 2
        } else {
            if (position % 2 == 0) 3 else 4
        }
    }

    /**
     * The holder stores the binding as the base ViewBinding type, so one holder class serves all
     * four layouts. onBindViewHolder recovers the concrete binding type with `is` checks.
     */
    inner class ViewHolder(val binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root)
}
