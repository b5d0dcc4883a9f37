/*
 * Binds knowledge-proficiency rows: the type label, the score shown as a percentage, and a
 * NumberProgressBar set to that score.
 */
package com.renrabex.video.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ScoreReport
import com.zalravia.common.widget.progress.NumberProgressBar

class ReportKnowledgeProficiencyListAdapter :
    BaseQuickAdapter<ScoreReport, BaseViewHolder>(R.layout.item_report_knowledge_proficiency) {
    override fun convert(
        holder: BaseViewHolder,
        item: ScoreReport?,
    ) {
        holder.setText(R.id.item_report_knowledge_proficiency_word, item?.type ?: "")
        holder.setText(R.id.item_report_knowledge_proficiency_progress_text, "${item?.score}%")
        val progress = holder.getView<NumberProgressBar>(R.id.item_report_knowledge_proficiency_progress)
        // The bar gets the score through toInt, or 0 when the item or score is missing, while the
        // label above shows the value as given.
        progress.progress = item?.score?.toInt() ?: 0
    }
}
