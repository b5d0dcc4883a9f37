/*
 * Binds one teacher card per Teacher item: avatar, name and title, then a vertical list of lesson
 * rows built from the item's list. Each lesson row is inflated by createLessonView, which fills
 * cover, texts and divider and opens the lesson's routeUrl on tap. The card's "all" and teacher
 * views are registered as child clicks, so their handling is left to the adapter's child click
 * listener.
 */
package com.renrabex.video.course.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.renrabex.video.course.bean.Teacher
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.RouteNavigator

class ShortMovieCurrentUpdateListAdapter : BaseQuickAdapter<Teacher, BaseViewHolder>(R.layout.item_short_movie_current_update) {

	override fun convert(holder: BaseViewHolder, item: Teacher?) {
		val avatar = holder.getView<QMUIRadiusImageView>(R.id.item_short_movie_current_update_avatar)
		GlideUtils.loadImage(mContext, item?.teacher?.image, avatar)
		holder.setText(R.id.item_short_movie_current_update_teacher_name, item?.teacher?.name ?: "")
		holder.setText(R.id.item_short_movie_current_update_desc, item?.teacher?.title)
		val teacherView = holder.getView<LinearLayoutCompat>(R.id.item_short_movie_current_update_teacher_view)
		// Clearing first matters because holders are recycled; without it, lessons from a
		// previously bound teacher would pile up in the container.
		teacherView.removeAllViews()
		// Only the final lesson gets last = true, so with three lessons only index 2 hides its
		// divider.
		item?.list?.forEachIndexed { index, recommend ->
			teacherView.addView(
				createLessonView(
					recommend,
					item?.list?.lastIndex == index
				)
			)
		}
		holder.addOnClickListener(
			R.id.item_short_movie_current_update_all,
			R.id.item_short_movie_current_update_teacher
		)
	}

	fun createLessonView(
		recommend: ShortMovieRecommend?,
		last: Boolean
	): View {
		val view = View.inflate(mContext, R.layout.item_short_movie_lesson, null)
		val cover = view.findViewById<QMUIRadiusImageView>(R.id.item_short_movie_lesson_img)
		GlideUtils.loadImageSized(
			mContext,
			recommend?.coverUrl,
			cover,
			DimenUtil.dpToPx(100),
			DimenUtil.dpToPx(86)
		)
		val title = view.findViewById<TextView>(R.id.item_short_movie_lesson_name)
		title.text = recommend?.title ?: ""
		val flag = view.findViewById<TextView>(R.id.item_short_movie_lesson_flag)
		flag.text = recommend?.categoryName ?: ""
		val time = view.findViewById<TextView>(R.id.item_short_movie_lesson_duration)
		time.text = recommend?.duration ?: ""
		val level = view.findViewById<TextView>(R.id.item_short_movie_lesson_level)
		level.text = recommend?.levelFlag ?: ""
		val divider = view.findViewById<View>(R.id.item_short_movie_lesson_divider)
		divider.visibility = if (!last) View.VISIBLE else View.GONE
		view.setOnClickListener {
			openRoute(recommend, it)
		}
		return view
	}

	companion object {
		private fun openRoute(
			recommend: ShortMovieRecommend?,
			v: View
		) {
			// Does nothing when the lesson or its routeUrl is null, so such rows are tappable but
			// inert.
			recommend?.let {
				it.routeUrl?.let { url ->
					RouteNavigator.navigateByRoute(
						url
					)
				}
			}
		}
	}
}
