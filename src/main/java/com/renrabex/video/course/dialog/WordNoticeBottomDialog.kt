/*
 * Shows a bottom sheet that cannot be cancelled and explains a question: its knowledge points, two
 * analysis texts and an image. setData must run before bindView, since the texts and image are
 * filled only there. The retry button closes the sheet, then runs onDismissAction.
 */
package com.renrabex.video.course.dialog

import android.view.View
import android.widget.TextView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Question
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.GlideUtils

class WordNoticeBottomDialog : BaseBottomDialog() {
	private val viewCache = mutableMapOf<Int, View>()

	private var imageUrl: String? = null

	private var question: Question? = null

	override fun getLayoutRes(): Int {
		return R.layout.dialog_word_notice_bottom_layout
	}

	fun setData(data: Question?, imageUrl: String?) {
		this.question = data
		this.imageUrl = imageUrl
	}

	override fun bindView(view: View?) {
		// Back press and outside taps cannot close it, so the retry button is the way out wired
		// here.
		isCancelable = false
		val retry = view?.findViewById<QMUIButton>(R.id.dialog_word_notice_retry)
		val avatar = view?.findViewById<QMUIRadiusImageView>(R.id.dialog_word_notice_avatar)
		val title = view?.findViewById<TextView>(R.id.dialog_word_notice_title)
		val desc = view?.findViewById<TextView>(R.id.dialog_word_notice_desc)
		// A null or empty knowledge list leaves only the label; for example, [a, b] shows 知识点：a,b.
		title?.text = "知识点：${question?.knowledge.orEmpty().joinToString(",")}"
		val analysis1 = question?.analysis.orEmpty()
		val analysis2 = question?.analysis2.orEmpty()
		// Missing analyses become empty strings, so the text may be just a newline.
		desc?.text = "$analysis1\n$analysis2"
		GlideUtils.loadImage(context, imageUrl, avatar, R.drawable.ic_default_image)
		retry?.setOnClickListener {
			dismiss()
			onDismissAction.invoke()
		}
	}

	/**
	 * Defaults to a no-op, so retry still works when no callback is set.
	 */
	var onDismissAction: () -> Unit = {}

	override fun onDestroyView() {
		super.onDestroyView()
		viewCache.clear()
	}
}
