/*
 * Binds a fixed list of courses to RecyclerView rows, one row per list entry. Each row shows the
 * name, lesson count, type label and main lecturer, plus a head-teacher block only when a class
 * teacher name exists. Tapping a row's card logs a tracking event and navigates to that course's
 * route.
 */
package com.zalravia.kidcourse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalravia.kidcourse.databinding.RcvItemCourseBinding
import com.zalravia.library_model.bean.CourseData
import com.zalravia.library_res.R

import unnamed.ImageLoader
import unnamed.RouteNavigator
import unnamed.TalkingDataTracker
import unnamed.click

class CourseAdapter(private val context: Context, private val courseList: List<CourseData>) :
    RecyclerView.Adapter<CourseAdapter.ViewHolder>() {
    /**
     * 绑定布局
     * @param parent ViewGroup
     * @param viewType 类型
     * @return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(RcvItemCourseBinding.inflate(LayoutInflater.from(context), parent, false))

    /**
     * 设置数据
     * @param holder ViewHolder
     * @param position 角标
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = courseList[position]
        holder.binding.apply {
            //基础信息
            courseNameText.text = course.courseName
            // The count is placed inside a fixed label, e.g. 12 becomes 共12节.
            courseCountText.text = "共${course.courseCount}节"
            courseTagText.text = course.courseTypeLabel
            ImageLoader.loadImage(
                context,
                course.speakerTeacherHead,
                R.mipmap.ic_place_bg_landscape,
                mainLecturerImage
            )
            mainLecturerText.text = course.speakerTeacherName

            //班主任信息
            if (course.classTeacherName.isNullOrEmpty()) {
                // INVISIBLE keeps the block's layout space, unlike GONE.
                headTeacherImage.visibility = View.INVISIBLE
                headTeacherText.visibility = View.INVISIBLE
                headTeacherTagText.visibility = View.INVISIBLE
            } else {
                val classTeacherHead = course.classTeacherHead
                if (classTeacherHead != null) {
                    // Rows are recycled, so the placeholder must be set when there is no URL, or
                    // the previous course's picture would remain.
                    ImageLoader.loadImage(
                        context,
                        classTeacherHead,
                        R.mipmap.ic_place_bg_landscape,
                        headTeacherImage
                    )
                } else {
                    headTeacherImage.setImageResource(R.mipmap.ic_place_bg_landscape)
                }
                headTeacherText.text = course.classTeacherName

                // Reset explicitly because a recycled holder may have been hidden by an earlier
                // row without a class teacher.
                headTeacherImage.visibility = View.VISIBLE
                headTeacherText.visibility = View.VISIBLE
                headTeacherTagText.visibility = View.VISIBLE
            }

            // The handler reads holder.layoutPosition at tap time instead of capturing course, so
            // it uses whichever item the holder shows then.
            courseCard.click(1000, false,
                {
                    TalkingDataTracker.trackAppEvent("app_course_click_${courseList[holder.layoutPosition].prefix}")
                    RouteNavigator.navigateByRoute(courseList[holder.layoutPosition].routeUrl)
                })
        }
    }

    /**
     * 课表数量
     * @return Int
     */
    override fun getItemCount(): Int = courseList.size

    /**
     * Keeps the generated binding so onBindViewHolder reaches row views directly.
     */
    inner class ViewHolder(val binding: RcvItemCourseBinding) : RecyclerView.ViewHolder(binding.root)
}
