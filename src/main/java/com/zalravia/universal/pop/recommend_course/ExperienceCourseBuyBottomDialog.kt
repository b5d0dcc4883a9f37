/*
 * Shows a course for purchase as a bottom sheet filled from a RecommendCourseBean, which is passed
 * in through setCourse before show. When bindView runs, it copies the cover, title, current price,
 * original price and coupon value into the layout once. A null field becomes empty text next to
 * its currency mark. Closing only dismisses; confirming dismisses, runs onConfirm and then routes
 * to the course's routeUrl when it has one.
 */
package com.zalravia.universal.pop.recommend_course

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.bean.RecommendCourseBean
import com.zalravia.universal.R
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.ImageLoader
import unnamed.RouteNavigator
import unnamed.spannable

class ExperienceCourseBuyBottomDialog : BaseBottomDialog() {
    private val viewMap: MutableMap<Int, View> = mutableMapOf()
    /**
     * Read only when bindView runs, so setCourse must be called before the view is bound.
     */
    private var course: RecommendCourseBean? = null

    override fun getLayoutRes(): Int = R.layout.experience_course_buy_bottom_dialog

    override fun bindView(view: View?) {
        if (view != null) {
            // 绑定关闭按钮
            view.findViewById<ImageView>(R.id.experience_course_buy_close).setOnClickListener {
                dismiss()
            }

            // 绑定课程图片
            val courseImage: QMUIRadiusImageView = view.findViewById(R.id.experience_course_buy_image)
            ImageLoader.loadImage(requireContext(), course?.coverUrl ?: "", R.mipmap.ic_place_bg_vertical, courseImage)

            // 绑定课程标题
            val courseTitile: TextView = view.findViewById<AppCompatTextView>(R.id.experience_course_buy_name)
            courseTitile.text = course?.title ?: ""

            // 绑定现价
            val coursePriceAfter: TextView = view.findViewById<AppCompatTextView>(R.id.experience_course_buy_price)
            // A priceAfter of 99 shows as ¥99; with no course or no price the label is just ¥.
            coursePriceAfter.text =
                "¥" + (course?.priceAfter ?: "")

            // 绑定原价
            val coursePriceBefore: TextView = view.findViewById<AppCompatTextView>(R.id.experience_course_buy_origin_price)
            coursePriceBefore.text = spannable {
                // Built through the spannable helper from a single text part, so 199 becomes 199元
                // and a missing value leaves only 元.
                text("${course?.priceBefore ?: ""}元")
            }

            // 绑定优惠券
            val coursePriceCoupon: TextView = view.findViewById<AppCompatTextView>(R.id.experience_course_buy_coupon)
            // Uses the same 元 suffix as the original price but is set as plain text.
            coursePriceCoupon.text = "${course?.priceCoupon ?: ""}元"

            // 绑定确认按钮
            view.findViewById<QMUIButton>(R.id.experience_course_buy).apply {
                setOnClickListener {
                    dismiss()
                    // Called after dismiss and before navigation; the default does nothing.
                    onConfirm()
                    // Navigation happens only when both the course and its routeUrl are non-null.
                    course?.routeUrl?.let { RouteNavigator.navigate(it) }
                }
            }
        }
    }

    var onConfirm: () -> Unit = {}

    fun setCourse(courseBean: RecommendCourseBean) {
        course = courseBean
    }

    private fun clearViews() {
        viewMap.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
