/*
 * Binds question and reply rows: nickname, formatted creation time, avatar, optional delete button
 * and content text. If the reply has a nickname, the content starts with a bold, colored "回复
 * name：" prefix. If it has audio, the first audio entry supplies a duration label, and tapping it
 * either plays the entry's link or, if a GIF is already showing, pauses, through the static
 * methods of FlipQuestionListActivity. Each bind ends by resetting the play icon to its static
 * drawable.
 */
package com.zalravia.fanzhuan.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.activity.FlipQuestionListActivity
import com.zalravia.library_model.bean.SysQuestionListBean
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import unnamed.CustomLoadMoreView
import unnamed.doubleOrZero
import unnamed.GlideUtils
import unnamed.TimeFormatter

class QuestionInfoAdapter(layoutResId: Int, data: List<SysQuestionListBean>) :
    MyBaseItemDraggableAdapter<SysQuestionListBean, BaseViewHolder>(layoutResId, data) {
    init {
        setLoadMoreView(CustomLoadMoreView())
    }
    override fun convert(helper: BaseViewHolder, item: SysQuestionListBean) {
        helper.setText(R.id.tv_child_name, item.nickname)
            ?.setText(R.id.tv_dec, TimeFormatter.formatTimestamp(item.createTime?.toLong()).toString())
        val tvChildContent = helper.getView<TextView>(R.id.tv_child_content)
        // The reply branch builds the text with append, so the text must be cleared first. Without
        // this, a recycled view would keep its previous row's content.
        tvChildContent.text = ""
        if (item.replyNickname == null || item.replyNickname?.length==0) {
            tvChildContent.text = item.text
        } else {
            tvChildContent.append("回复 ")
            // The bold and color spans cover only the nickname and its full-width colon. The text
            // that follows stays plain.
            val text = SpannableString(item.replyNickname + "：")
            text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            text.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext, com.zalravia.library_res.R.color.base_text_color_black_111
                    )
                ), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvChildContent.append(text)
            tvChildContent.append(item.text)
        }
        // The view is hidden whenever text is empty, even if a reply prefix was built above.
        if (item.text == null || item.text?.length == 0) {
            tvChildContent.visibility = View.GONE
        } else {
            tvChildContent.visibility = View.VISIBLE
        }
        GlideUtils.loadImage(
            mContext,
            item.headPort,
            com.zalravia.common.R.mipmap.ic_userhead_boy,
            helper.getView<ImageView>(R.id.iv_child_headview)
        )
        // The click listener is registered only when the row can be deleted, so other rows never
        // report delete clicks.
        if (item.isCanDelete == 1) {
            helper.setGone(R.id.tv_delete, true)
            helper.addOnClickListener(R.id.tv_delete)
        } else {
            helper.setGone(R.id.tv_delete, false)
        }
        val audioList = item.audioList
        val llAudios = helper.getView<LinearLayout>(R.id.ll_audios)
        val ivRecordAudio = helper.getView<GifImageView>(R.id.iv_record_audio)
        if (audioList != null && audioList.size > 0) {
            llAudios.visibility = View.VISIBLE
            // Only the first audio entry is used. Its last "||" part is the duration in seconds:
            // "url||12.5" becomes 12500 ms. An unparsable duration counts as zero.
            val infos = audioList.first().split("||")
            if (infos.size > 1) {
                //获取声音时长
                helper.setText(
                    R.id.iv_dub_time,
                    TimeFormatter.formatDuration((infos.last().doubleOrZero * 1000).toInt())
                )
            } else {
                helper.setText(R.id.iv_dub_time, "")
            }
            // The GIF drawable on the icon marks playback in progress, so a tap pauses. Otherwise
            // the first part is played only if it starts with "http".
            llAudios.setOnClickListener { playAudio(ivRecordAudio, infos, it) }
        } else {
            llAudios.visibility = View.GONE
        }
        // This runs on every bind, so a recycled row never keeps a playing GIF from another item.
        ivRecordAudio.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_play_dub)
    }

    private fun playAudio(view: GifImageView, infos: List<String>, it: View?) {
        if (view.drawable is GifDrawable) {
            FlipQuestionListActivity.pausePlaying()
        } else if (infos.first().startsWith("http")) {
            FlipQuestionListActivity.playAudio(view, infos.first())
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)

    }

}
