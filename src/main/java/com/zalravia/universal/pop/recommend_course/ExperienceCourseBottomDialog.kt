/*
 * Shows a course as a bottom sheet filled from a CommonDialogDataBean. The caller passes the bean
 * to setCourseBean, may set onConfirm, and then calls show. When the library calls bindView, the
 * bean's cover, title, unit title and detail are copied into the layout once, and any null field
 * shows as empty text. The close button only dismisses; the confirm button dismisses, runs
 * onConfirm and then routes to the bean's routeUrl.
 */
package com.zalravia.universal.pop.recommend_course

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.bean.CommonDialogDataBean
import com.zalravia.universal.R
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.ImageLoader
import unnamed.RouteNavigator

class ExperienceCourseBottomDialog : BaseBottomDialog() {
    /**
     * Read only inside bindView, so it must be set before the view is bound; changing it later
     * does not refresh the shown text.
     */
    private var courseBean: CommonDialogDataBean? = null
    private val viewMap: MutableMap<Int, View> = mutableMapOf()

    var onConfirm: () -> Unit = {}

    override fun getLayoutRes(): Int = R.layout.experience_course_bottom_dialog

    override fun bindView(view: View?) {
        if (view != null) {
            // 绑定关闭按钮
            view.findViewById<ImageView>(R.id.experience_course_close).setOnClickListener {
                dismiss()
            }

            // 绑定课程图片
            val courseImage: QMUIRadiusImageView = view.findViewById(R.id.experience_course_image)
            ImageLoader.loadImage(requireContext(), courseBean?.coverUrl ?: "", R.mipmap.ic_place_bg_vertical, courseImage)

            // 绑定课程标题
            val courseTitile: TextView = view.findViewById<AppCompatTextView>(R.id.experience_course_name)
            courseTitile.text = courseBean?.title ?: ""

            // 绑定单元/阶段名称
            val unitTitile: TextView = view.findViewById<AppCompatTextView>(R.id.experience_course_unit_name)
            unitTitile.text = courseBean?.unitTitle ?: ""

            // 绑定单元描述
            val unitDesc: TextView = view.findViewById<AppCompatTextView>(R.id.experience_course_unit_desc)
            unitDesc.text = courseBean?.detail ?: ""

            // 绑定确认按钮
            view.findViewById<QMUIButton>(R.id.experience_course_confirm).apply {
                setOnClickListener {
                    dismiss()
                    // Runs after dismiss is requested and before navigation; the default does
                    // nothing.
                    onConfirm()
                    // Skipped when no bean was set or its routeUrl is null.
                    courseBean?.routeUrl?.let { RouteNavigator.navigate(it) }
                }
            }
        }
    }

    fun setCourseBean(courseBean: CommonDialogDataBean) {
        this.courseBean = courseBean
    }

    /**
     * 重写 show 方法，避免重复添加
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removing this instance first keeps a second show call from adding the same fragment
            // again.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clearViews() {
        viewMap.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
