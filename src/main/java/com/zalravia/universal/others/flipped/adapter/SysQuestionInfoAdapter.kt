/*
 * Binds question replies in a draggable list with a custom load-more footer. Each row shows
 * nickname, formatted time, text with an optional bold "回复 name：" prefix, an avatar, a delete
 * button and an audio bar. The audio data arrives as a JSON array string whose first entry is
 * split on "||" into an address and a duration. Playing and pausing are handed to static methods
 * on SysQuestionListActivity, and the row's current drawable decides which one runs.
 */
package com.zalravia.universal.others.flipped.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean
import com.zalravia.universal.others.flipped.mvp.view.activity.SysQuestionListActivity
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import unnamed.CustomLoadMoreView
import unnamed.DurationParser
import unnamed.GlideUtils
import unnamed.ToastUtils
import unnamed.TimeFormatter

/**
 * 回复的问题
 */
class SysQuestionInfoAdapter(layoutResId: Int, data: MutableList<SysQuestionListBean>) :
    MyBaseItemDraggableAdapter<SysQuestionListBean, BaseViewHolder>(layoutResId, data) {

    init {
        // This replaces the default load-more footer with CustomLoadMoreView.
        setLoadMoreView(CustomLoadMoreView())
    }

    override fun convert(helper: BaseViewHolder, item: SysQuestionListBean) {
        helper.setText(R.id.tv_child_name, item.nickname)
            ?.setText(
                R.id.tv_dec, TimeFormatter.formatTimestamp(
                    item.createTime?.toLong()
                ).toString()
            )
        val tv_child_content = helper.getView<TextView>(R.id.tv_child_content)
        // The text is cleared first because the reply branch appends, which would otherwise add to
        // text left in a recycled holder.
        tv_child_content.text = ""
        if (item.replyNickname.isNullOrEmpty()) {
            tv_child_content.text = item.text
        } else {
            tv_child_content.append("回复 ")
            // Example: replyNickname "Li" and text "ok" produce "回复 Li：ok", with "Li：" bold and
            // dark.
            val nickName: Spannable = SpannableString(item.replyNickname + "：")
            nickName.setSpan(StyleSpan(Typeface.BOLD),0,nickName.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            nickName.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext,
                        R.color.base_text_color_black_111
                    )
                ), //文字颜色
                0,
                nickName.length, //这里是获取上面SpannableString文本长度
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_child_content.append(nickName)
            tv_child_content.append(item.text)
        }
        // An empty text hides the whole view, even when a reply prefix was built.
        if (item.text.isNullOrEmpty()) {
            tv_child_content.visibility = View.GONE
        } else {
            tv_child_content.visibility = View.VISIBLE
        }
        //头像
        val iv_head_img = helper.getView<ImageView>(R.id.iv_child_headview)
        GlideUtils.loadImage(mContext,
            item.headPort,
            R.mipmap.ic_place_userhead_boy,
            iv_head_img)
        // setGone here takes a visibility flag, so only items with isCanDelete == 1 show and
        // register the delete button.
        if (item.isCanDelete == 1) {
            helper.setGone(com.renrabex.video.course.R.id.tv_delete, true)
            helper.addOnClickListener(com.renrabex.video.course.R.id.tv_delete)
        } else {
            helper.setGone(com.renrabex.video.course.R.id.tv_delete, false)
        }
        // Only the first array entry is used; an empty or missing array hides the audio bar.
        val audios =
            JSON.parseObject(item.audios, object : TypeReference<List<String>>() {})
        val ll_audios = helper.getView<LinearLayout>(R.id.ll_audios)
        val iv_record_audio = helper.getView<GifImageView>(R.id.iv_record_audio)
        if (audios != null && audios.size > 0) {
            ll_audios.visibility = View.VISIBLE
            //获取[0]的值判断是否是http
            val audioArr: List<String> =
                audios.first().split("||")
            // The last part is treated as the duration. If it parses to 12.5, it becomes 12500
            // after multiplying by 1000 and truncating, and that value is formatted. Without "||"
            // the time is blank.
            if (audioArr.size > 1) {
                helper.setText(
                    R.id.iv_dub_time,
                    TimeFormatter.formatDuration(
                        (DurationParser.parse(
                            audioArr.last()
                        ) * 1000).toInt()
                    )
                )
            } else {
                helper.setText(R.id.iv_dub_time, "")
            }
            ll_audios.setOnClickListener {
                // A GifDrawable on the icon means this row is playing, so a tap pauses. Otherwise
                // only addresses starting with "http" are played, and any other address shows an
                // error toast.
                if (iv_record_audio.drawable is GifDrawable) {
                    SysQuestionListActivity.pauseAudio()
                } else if (audioArr.first().startsWith("http")) {
                    SysQuestionListActivity.playAudio(
                        iv_record_audio,
                        audioArr.first(),
                        false
                    )
                } else {
                    ToastUtils.show(mContext,"音频播放地址有误")
                }
            }
        } else {
            ll_audios.visibility = View.GONE
        }
        // Every bind ends by resetting the static play icon, so a reused holder never starts out
        // looking as if it is playing.
        iv_record_audio.setImageResource(R.drawable.svg_sys_question_play_dub)
    }

    /**
     * These overrides only delegate to the base adapter; nothing per row is stopped or restored on
     * detach or attach.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)

    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)

    }
}
