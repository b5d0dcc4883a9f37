/*
 * Shows each morning program as a row with its title, its description and a nested vertical list
 * of that program's items, which TodayMorningReadingProgramAdapter draws. onCreateViewHolder
 * inflates the row layout, MyViewHolder looks up the row's four views once, and onBindViewHolder
 * fills them from programList at the given position. Tapping the "more" area or the description
 * opens the program-detail route, passing the program's prefix as the program number in a Bundle.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.TodayMorningProgramModel
import com.zalravia.universal.R
import unnamed.IntentExtras
import unnamed.RouteNavigator

class TodayMorningReadingAdapter(
    val context: Context,
    val programList: List<TodayMorningProgramModel>
) :
    RecyclerView.Adapter<TodayMorningReadingAdapter.MyViewHolder>() {

    companion object {
        /**
         * Puts the prefix's string form under IntentExtras.programNo and asks RouteNavigator to
         * open /go/programDetail with that bundle.
         */
        fun openProgramDetail(programInfo: TodayMorningProgramModel, view: View) {
            val bundle = Bundle()
            bundle.putString(IntentExtras.programNo, programInfo.prefix.toString() + "")
            RouteNavigator.navigateWithBundle("/go/programDetail", bundle, null)
        }

        /**
         * Builds the same bundle and route as openProgramDetail; onBindViewHolder attaches it to
         * the description's click.
         */
        fun openProgramDetailFallback(programInfo: TodayMorningProgramModel, view: View) {
            val bundle = Bundle()
            bundle.putString(IntentExtras.programNo, programInfo.prefix.toString() + "")
            RouteNavigator.navigateWithBundle("/go/programDetail", bundle, null)
        }
    }

    /**
     * Looks up the views once per inflated row, so each later bind only sets their values.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_program_title)
        val descView: AppCompatTextView = itemView.findViewById(R.id.tv_program_desc)
        val itemsView: RecyclerView = itemView.findViewById(R.id.rv_program_item)
        val moreView: LinearLayoutCompat = itemView.findViewById(R.id.ll_program_more)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val valuesBean = programList[position]
        // A null or empty title is shown as "", so a recycled row drops the text it showed for an
        // earlier program.
        holder.titleView.text =
            if (!valuesBean.title.isNullOrEmpty()) valuesBean.title else ""
        holder.descView.text =
            if (!valuesBean.description.isNullOrEmpty()) valuesBean.description else ""
        // A new layout manager and nested adapter are built on every bind, so a recycled row shows
        // the items of the program now at this position.
        holder.itemsView.layoutManager = LinearLayoutManager(context)
        holder.itemsView.adapter = TodayMorningReadingProgramAdapter(context, valuesBean.items)
        // The listeners are replaced on each bind and capture valuesBean, so a click opens the
        // program bound to this row most recently.
        holder.moreView.setOnClickListener { v ->
            openProgramDetail(valuesBean, v)
        }
        holder.descView.setOnClickListener { v ->
            openProgramDetailFallback(valuesBean, v)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        //创建View和RecyclerView.ViewHolder
        val view =
            LayoutInflater.from(context).inflate(R.layout.rcv_item_today_morning_reading, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return programList.size
    }
}
