package com.zalravia.kidcourse.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.databinding.RcvItemJudgmentOptionBinding
import com.zalravia.library_model.bean.CourseTopicOption

class JudgmentOptionAdapter(
    private val context: Context,
    private val optionsList: ArrayList<CourseTopicOption>
) : RecyclerView.Adapter<JudgmentOptionAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemJudgmentOptionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemJudgmentOptionBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = optionsList[position]
        // Text between the first and last '#' is drawn red and underlined, and the marks are
        // removed. Example: "ab#cd#e" gives indexOf 2 and lastIndexOf 5, and the text becomes
        // "abcde" with the span [2, 4) covering "cd". Removing the marks moves the highlighted
        // text back, so endIndex less the number of marks before it is the exclusive end.
        if (option.option.contains("#")) {
            val startIndex = option.option.indexOf("#")
            val endIndex = option.option.lastIndexOf("#")
            val spanEnd = endIndex - (option.option.count { it == '#' } - 1)
            val modifiedText = option.option.replace("#", "") // 替换 '#' 为 ''
            val spannableString = SpannableString(modifiedText)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_DE4646))
            spannableString.setSpan(colorSpan, startIndex, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val underlineSpan = UnderlineSpan()
            spannableString.setSpan(underlineSpan, startIndex, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.binding.optionTextView.text = spannableString
        } else {
            holder.binding.optionTextView.text = option.option
        }
    }

    override fun getItemCount(): Int {
        return optionsList.size
    }
}
