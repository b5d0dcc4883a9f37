package com.zalravia.longvideo.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.longvideo.databinding.ItemBlankContentBinding
import com.zalravia.longvideo.ui.spoken.answer.input.SpokenInputFragment

/**
 * 输入题内容适配器
 *
 * Each piece of the question is one item: a piece holding "_" is a blank to type into, any other
 * piece is shown as text. Continue is enabled once every blank has text.
 */
class SpokenInputAdapter(
    private val fragment: SpokenInputFragment,
    private val pieces: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val fields = sortedMapOf<Int, AppCompatEditText>()

    /** The input fields, in the order of the blanks in the question. */
    val editTexts: List<AppCompatEditText>
        get() = fields.values.toList()

    // Each blank has a view type of its own, so its field is never recycled into another
    // position and keeps its text.
    override fun getItemViewType(position: Int): Int = if (pieces[position].contains("_")) position + 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != 0) {
            val field = AppCompatEditText(parent.context)
            field.minEms = 4
            field.isSingleLine = true
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    fragment.updateSubmitButton(editTexts.all { !it.text.isNullOrBlank() })
                }
            })
            return object : RecyclerView.ViewHolder(field) {}
        }
        val binding = ItemBlankContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return object : RecyclerView.ViewHolder(binding.root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view: View = holder.itemView
        if (view is AppCompatEditText) {
            fields[position] = view
        } else {
            ItemBlankContentBinding.bind(view).tvContent.text = pieces[position]
        }
    }

    override fun getItemCount(): Int {
        return pieces.size
    }
}
