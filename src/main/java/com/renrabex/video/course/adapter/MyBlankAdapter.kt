/*
 * Binds fill-in-the-blank slots: it sets the word text, gives empty slots a minimum size, and
 * picks background and text colours by whether the answer has been validated.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.WordBlankBean
import com.qmuiteam.qmui.layout.QMUILinearLayout
import unnamed.DimenUtil

class MyBlankAdapter :
    BaseQuickAdapter<WordBlankBean, BaseViewHolder>(R.layout.item_blank_question) {

    override fun convert(holder: BaseViewHolder, item: WordBlankBean?) {
        holder.setText(R.id.item_blank_text, item?.word ?: "")
        val layout = holder.getView<QMUILinearLayout>(R.id.item_blank_view)
        val view = holder.getView<TextView>(R.id.item_blank_text)
        if ((item?.word
                ?: "").length == 0
        ) {
            // An empty word leaves the TextView with no content to size it, so the slot is held at
            // least 44dp square to stay visible.
            view.minimumHeight = DimenUtil.dp(44)
            view.minimumWidth = DimenUtil.dp(44)
        }
        if (item?.isValidatedStatus == true) {
            // Only isCorrect == true gives green; false and null both show red.
            layout.setBackgroundColor(
                if (item.isCorrect == true) Color.parseColor(
                    "#73EDAE"
                ) else Color.parseColor("#FF8888")
            )
            holder.setTextColor(R.id.item_blank_text, -1)
        } else {
            // Only an explicit isCanFill == false makes the slot transparent; true or null gets a
            // white fill.
            layout.setBackgroundColor(if (item?.isCanFill == false) 0 else Color.WHITE)
            holder.setTextColor(
                R.id.item_blank_text,
                mContext.getColor(R.color.black_333)
            )
        }
    }
}
