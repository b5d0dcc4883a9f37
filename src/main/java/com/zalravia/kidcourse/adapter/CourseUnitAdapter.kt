/*
 * Shows each CourseUnitData as a row with lock, progress and note labels, and sends a tap on the
 * row to the unit detail screen, the VIP purchase route or a lock toast, depending on the unit's
 * flags. onCreateViewHolder inflates one RcvItemCourseUnitBinding per holder. onBindViewHolder
 * sets every label from the item at that position and attaches the row click handler. The adapter
 * only reads unitList and never changes it. prefix is appended to the tracking event names.
 */
package com.zalravia.kidcourse.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.databinding.RcvItemCourseUnitBinding
import com.zalravia.kidcourse.ui.unit.CourseUnitDetailActivity
import com.zalravia.library_model.bean.CourseUnitData
import unnamed.RouteNavigator
import unnamed.TalkingDataTracker
import unnamed.ToastUtils
import unnamed.click

/**
 * routeUrl is used only when a locked unit that has not been bought is tapped.
 */
class CourseUnitAdapter(
    private val context: Context,
    private val unitList: List<CourseUnitData>,
    private val routeUrl: String,
    private val prefix: String
) : RecyclerView.Adapter<CourseUnitAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemCourseUnitBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToParent is false because RecyclerView adds the inflated row itself.
         */
        val binding = RcvItemCourseUnitBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = unitList[position]
        holder.binding.sortText.text = data.unitTitle
        holder.binding.unitNameText.text = data.unitName
        // Holders are reused, so each branch sets every label it depends on. Only lockFlag 0
        // counts as unlocked; any other value takes the locked branch.
        if (data.lockFlag == 0) {
            // 已解锁
            // 锁定状态
            holder.binding.lockStateText.setTextColor(ContextCompat.getColor(context, R.color.green_B7D8B4))
            holder.binding.lockStateText.setBackgroundResource(R.drawable.unit_lock_bg)
            holder.binding.lockStateText.text = "已解锁"

            // 观看状态
            if (data.finishFlag == 0) {
                holder.binding.watchStateText.setTextColor(ContextCompat.getColor(context, R.color.red_E55B5B))
                // Type 3 units use finished/unfinished wording instead of watched/unwatched.
                // finishFlag 0 means not done, and any other value means done.
                if (data.unitType == 3) {
                    holder.binding.watchStateText.text = "未完成"
                } else {
                    holder.binding.watchStateText.text = "未观看"
                }
            } else {
                holder.binding.watchStateText.setTextColor(ContextCompat.getColor(context, R.color.green_B7D8B4))
                if (data.unitType == 3) {
                    holder.binding.watchStateText.text = "已完成"
                } else {
                    holder.binding.watchStateText.text = "已观看"
                }
            }
            // This is needed because a holder reused from a locked row still has this label
            // INVISIBLE.
            holder.binding.watchStateText.visibility = View.VISIBLE

            // Type 3 units get a practice action and type 2 units a note-upload state; other types
            // hide noteStateText.
            if (data.unitType == 3) {
                if (data.finishFlag == 0) {
                    holder.binding.noteStateText.text = "去练习"
                } else {
                    holder.binding.noteStateText.text = "再做一次"
                }
                holder.binding.noteStateText.visibility = View.VISIBLE
            }else if (data.unitType == 2) {
                if (data.noteFlag == 0) {
                    holder.binding.noteStateText.text = "笔记待上传"
                } else {
                    holder.binding.noteStateText.text = "笔记已上传"
                }
                holder.binding.noteStateText.visibility = View.VISIBLE
            } else {
                // INVISIBLE, not GONE, so the row keeps the label's space and its layout does not
                // shift between unit types.
                holder.binding.noteStateText.visibility = View.INVISIBLE
            }
        } else {
            // 锁定状态
            holder.binding.lockStateText.setTextColor(ContextCompat.getColor(context, R.color.grey_DF))
            holder.binding.lockStateText.setBackgroundResource(R.drawable.unit_unlock_bg)
            holder.binding.lockStateText.text = "未解锁"

            // INVISIBLE keeps the layout the same size as an unlocked row while hiding the
            // progress and note labels.
            holder.binding.watchStateText.visibility = View.INVISIBLE
            holder.binding.noteStateText.visibility = View.INVISIBLE
        }

        // The type tag depends only on unitType, not on the lock state, and GONE removes its space
        // for other types.
        if (data.unitType == 3) {
            holder.binding.typeText.visibility = View.VISIBLE
        } else {
            holder.binding.typeText.visibility = View.GONE
        }

        // The handler looks up unitList[holder.layoutPosition] at tap time instead of using the
        // captured data, so it reads the item at the row's current position.
        holder.binding.unitRoot.click(1000, false) {
            if (unitList[holder.layoutPosition].lockFlag == 0) {
                // 已解锁
                if (unitList[holder.layoutPosition].buyFlag == 0) {
                    // 未购买
                    TalkingDataTracker.trackAppEvent("app_course_trial_$prefix")
                }
                // An unlocked unit always opens the detail screen. The trial event is recorded
                // first only when buyFlag is 0.
                val intent = Intent(context, CourseUnitDetailActivity::class.java)
                intent.putExtra("unitId", unitList[holder.layoutPosition].unitId)
                context.startActivity(intent)
            } else {
                // 锁定状态
                TalkingDataTracker.trackAppEvent("app_course_unlock_click_$prefix")
                // The unlock-click event is recorded for every locked tap. A unit that has not
                // been bought goes to the purchase route. A bought unit shows lockAlert only when
                // it is non-empty, and otherwise the tap does nothing.
                if (unitList[holder.layoutPosition].buyFlag == 0) {
                    // 未购买 跳转路由页
                    RouteNavigator.openVipPurchase(routeUrl)
                } else {
                    // 已购买
                    if (!unitList[holder.layoutPosition].lockAlert.isNullOrEmpty()) {
                        // 有锁定提示时弹出吐司
                        ToastUtils.showToast(unitList[holder.layoutPosition].lockAlert)
                    }
                }
            }
        }
    }

    /**
     * The row count follows unitList directly.
     */
    override fun getItemCount() = unitList.size
}
