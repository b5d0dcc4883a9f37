/*
 * Shows a list of course notes, one card per CourseNoteData, with the unit title and name, a coin
 * reward, the note image loaded through ImageLoader, and a status label chosen from flag. Tapping
 * a card opens that note's routeUrl through RouteNavigator. The adapter only reads noteList by
 * position and keeps no other state of its own.
 */
package com.zalravia.kidcourse.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.kidcourse.databinding.RcvItemCourseNoteBinding
import com.zalravia.kidcourse.ui.note.CourseNoteListActivity
import com.zalravia.library_model.bean.CourseNoteData
import com.zalravia.library_res.R
import unnamed.ImageLoader
import unnamed.RouteNavigator
import unnamed.click

/**
 * noteList is read on each bind and not copied, so the RecyclerView only shows changes to it after
 * the adapter is notified.
 */
class CourseNoteAdapter(
    private val activity: CourseNoteListActivity,
    private val noteList: List<CourseNoteData>
) : RecyclerView.Adapter<CourseNoteAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemCourseNoteBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val courseNoteData = noteList[position];
        holder.binding.titleText.text = courseNoteData.unitTitle + " " + courseNoteData.unitName;
        /**
         * Only a positive coin is written, e.g. coin 5 gives "金币+5". Zero or a negative value
         * clears coinText.
         */
        if (courseNoteData.coin > 0) {
            holder.binding.coinText.text = "金币+" + courseNoteData.coin;
        } else {
            holder.binding.coinText.text = "";
        }
        ImageLoader.loadImage(
            activity,
            courseNoteData.noteUrl,
            R.mipmap.ic_place_bg_landscape,
            holder.binding.noteImage
        );
        /**
         * flag 1 gives a grey "未批改" label and flag 2 a blue "已批改" one. Any other value hides the
         * label with INVISIBLE, which keeps its space in the layout. Both shown cases set VISIBLE
         * again because a recycled holder may have hidden it.
         */
        when (courseNoteData.flag) {
            1 -> {
                // The imported R here is the library_res one, so this module's drawables and
                // colours are written with the full com.zalravia.kidcourse.R path.
                holder.binding.flagText.setBackgroundResource(
                    com.zalravia.kidcourse.R.drawable.course_note_state_grey_bg
                )
                holder.binding.flagText.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        com.zalravia.kidcourse.R.color.grey_92
                    )
                );
                holder.binding.flagText.text = "未批改";
                holder.binding.flagText.visibility = View.VISIBLE;
            }

            2 -> {
                holder.binding.flagText.setBackgroundResource(
                    com.zalravia.kidcourse.R.drawable.course_note_state_blue_bg
                )
                holder.binding.flagText.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        com.zalravia.kidcourse.R.color.blue_55ADFF
                    )
                )
                holder.binding.flagText.text = "已批改";
                holder.binding.flagText.visibility = View.VISIBLE;
            }

            else -> {
                holder.binding.flagText.visibility = View.INVISIBLE;
            }
        }
        /**
         * The handler captures courseNoteData from this bind, so it opens the route of the note
         * bound at this position.
         */
        holder.binding.noteRootCard.click(1000, false) {
            RouteNavigator.navigate(courseNoteData.routeUrl);
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemCourseNoteBinding.inflate(
            LayoutInflater.from(activity),
            parent,
            false
        )
        return ViewHolder(binding);
    }


    override fun getItemCount(): Int = noteList.size

}
