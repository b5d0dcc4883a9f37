/*
 * Binds a sectioned list of questions: header rows show a top-level post with likes, an image grid
 * and a column of audio clips, and type 0 rows show a reply with a position-based background and
 * at most one audio clip. Image and audio lists arrive as JSON string arrays parsed with fastjson.
 * Each audio entry is split on "||": the first part is the URL and the last part is a duration.
 * Tapping an image opens a GPreview gallery. Tapping audio toggles playback through static
 * SysQuestionListActivity methods, treating a GifDrawable on the record view as "playing".
 */
package com.zalravia.universal.others.flipped.adapter

import android.app.Activity
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.previewlibrary.GPreviewBuilder
import com.zalravia.universal.R
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean
import com.zalravia.universal.others.flipped.mvp.view.activity.SysQuestionListActivity

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import unnamed.CustomLoadMoreView
import unnamed.DurationParser
import unnamed.GlideUtils
import unnamed.TimeFormatter

class SysQuestionListAdapter(layoutResId: Int, data: List<SysQuestionListBean>) : BaseSectionMultiItemQuickAdapter<SysQuestionListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Null until the first header is bound, then reused to inflate image and audio child views;
     * convert never uses it.
     */
    private var layoutInflater: LayoutInflater? = null

    init {
        // Header rows use the layoutResId passed to the constructor; this registers the layout for
        // reply rows of item type 0.
        setLoadMoreView(CustomLoadMoreView())
        addItemType(0, R.layout.act_sys_question_list_rcv_item_child)
    }

    override fun convertHead(helper: BaseViewHolder, item: SysQuestionListBean) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(mContext)
        }
        // A null likeSize or replySize counts as 0, and the like count stays blank unless it is
        // positive. The description is time + " · " + count + "条" + "回复 ", so replySize 5 yields
        // "… · 5条回复 ", while 0 drops the count but keeps "回复 ".
        helper.setText(R.id.tv_parent_name, item.nickname ?: "")
                .setText(R.id.tv_parent_content, item.text ?: "")
                .setText(R.id.tv_dianzan_num, if (item.likeSize ?: 0 > 0) (item.likeSize
                        ?: 0).toString() else "")
                .setText(R.id.tv_parent_dec, TimeFormatter.formatTimestamp(item.createTime?.toLong())
                        + " · " + (if (item.replySize ?: 0 > 0) item.replySize.toString() + "条" else "") + "回复 ")
        GlideUtils.loadImageWithPlaceholder(mContext, item.headPort, R.mipmap.ic_place_userhead_boy, helper.getView(R.id.iv_parent_headview))

        // Both the icon and the count report taps through the adapter's child click listener; the
        // like handling lives with whoever listens.
        helper.addOnClickListener(R.id.iv_dianzan)
        helper.addOnClickListener(R.id.tv_dianzan_num)
        // Three states: likable and liked shows the theme color with the selected icon, likable
        // but not liked shows gray with the normal icon, and not likable shows gray with the
        // enable icon.
        if (item.isCanLike == 1) {//可点赞
            if (item.isSelfLike == 1) {//已点赞
                helper.setTextColor(R.id.tv_dianzan_num, ContextCompat.getColor(mContext, R.color.themeColorDark))
                helper.setImageResource(R.id.iv_dianzan, R.drawable.svg_sys_question_dianzan_selected)
            } else {
                helper.setTextColor(R.id.tv_dianzan_num, ContextCompat.getColor(mContext, R.color.base_text_color_gray_8d8d))
                helper.setImageResource(R.id.iv_dianzan, R.drawable.svg_sys_question_dianzan_normol)
            }
        } else {
            helper.setTextColor(R.id.tv_dianzan_num, ContextCompat.getColor(mContext, R.color.base_text_color_gray_8d8d))
            helper.setImageResource(R.id.iv_dianzan, R.drawable.svg_sys_question_dianzan_enable)
        }

        // BaseViewHolder.setGone hides the view when passed false, so empty or null text removes
        // the content line.
        if (item.text.isNullOrEmpty()) {//文本为空时
            helper.setGone(R.id.tv_parent_content, false)
        } else {
            helper.setGone(R.id.tv_parent_content, true)
        }
        if (item.isCanDelete == 1) {//可删除
            helper.setGone(R.id.tv_parent_delete, false)
        } else {
            helper.setGone(R.id.tv_parent_delete, false)
        }

        val glImages = helper.getView<GridLayout>(R.id.gl_images)
        // Recycled holders still carry children from their last item, so both containers are
        // emptied before new views are added.
        glImages.removeAllViews()
        val parentAudios = helper.getView<LinearLayout>(R.id.ll_parent_audios)
        parentAudios.removeAllViews()

        // The null check covers a missing or unparsable list.
        val images = JSON.parseObject(item.images, object : TypeReference<List<String>>() {})
        if (images != null && images!!.size > 0) {
            //行数
            val rowCount = if ((images.size % 3 > 0)) (images.size / 3 + 1) else images.size / 3
            // 列数
            val colCount = 3
            for (row in 0 until rowCount) {
                for (col in 0 until colCount) {
                    val index = row * colCount + col
                    val imageView = layoutInflater?.inflate(R.layout.rcv_item_sys_question_image, glImages, false) as ImageView
                    // With 5 images, indices 0–4 fill row 0 and two cells of row 1; index 5 breaks
                    // the inner loop, and since that is the last row the outer loop ends too.
                    if (images!!.size - 1 < index) {//控制图片数量
                        break
                    }
                    GlideUtils.loadImageRounded(mContext, images!![index], 3, imageView)
                    // The index is captured per cell, so the preview opens on the tapped image.
                    imageView.setOnClickListener(View.OnClickListener { v -> showImagePreview(imageView, images, this, index, v) })
                    glImages.addView(imageView)
                }
            }
        }

        val audios = JSON.parseObject(item.audios, object : TypeReference<List<String>>() {})
        if (audios != null && audios.size > 0) {
            parentAudios.visibility = View.VISIBLE
            for (url in audios) {
                val view = layoutInflater?.inflate(R.layout.rcv_item_sys_question_record, parentAudios, false)
                val layoutAudio = view?.findViewById<LinearLayout>(R.id.ll_item_audios)
                val ivRecord = view?.findViewById<GifImageView>(R.id.iv_item_record_audio)
                val tvTime = view?.findViewById<TextView>(R.id.iv_item_dub_time)
                // Without "||" the list holds only the URL, so no duration is shown.
                val list = url.split("||")
                if (list.size > 1) {
                    // The parsed value is scaled by 1000 and truncated to Int before formatting;
                    // for example, 2.5 becomes 2500.
                    tvTime?.text = TimeFormatter.formatDuration((DurationParser.parseDuration(list.last()) * 1000).toInt())
                } else {
                    tvTime?.text = ""
                }
                // Each clip starts with the static play icon, so it reads as not playing until
                // playback swaps the drawable.
                ivRecord?.setImageResource(R.drawable.svg_sys_question_play_dub)
                // The safe variant is used because these views come from nullable findViewById
                // results.
                layoutAudio?.setOnClickListener { v -> playAudioSafe(ivRecord, list, v) }
                parentAudios.addView(view)
            }
        } else {
            parentAudios.visibility = View.GONE
        }
    }

    override fun convert(helper: BaseViewHolder, item: SysQuestionListBean) {
        // Header rows are handled by convertHead, so only reply rows are bound here.
        if (helper.itemViewType == 0) {
            val clChildItem = helper.getView<ConstraintLayout>(R.id.cl_child_item)
            // The mapping is 0 to "one", 1 to "top", 3 to "bottom", and null or any other value to
            // "middle".
            when (item.item_bg_type) {
                null -> {
                    clChildItem.setBackgroundResource(R.drawable.shape_sys_question_item_child_bg_middle)
                }
                0 -> {
                    clChildItem.setBackgroundResource(R.drawable.shape_sys_question_item_child_bg_one)
                }
                1 -> {
                    clChildItem.setBackgroundResource(R.drawable.shape_sys_question_item_child_bg_top)
                }
                3 -> {
                    clChildItem.setBackgroundResource(R.drawable.shape_sys_question_item_child_bg_bottom)
                }
                else -> {
                    clChildItem.setBackgroundResource(R.drawable.shape_sys_question_item_child_bg_middle)
                }
            }
            val tvContent = helper.getView<TextView>(R.id.tv_child_content)
            // The text is cleared first because the reply branch appends, and a recycled view
            // would otherwise keep the old text.
            tvContent.text = ""
            // 如果是回复评论
            if (!item.replyNickname.isNullOrEmpty()) {
                tvContent.append("回复 ")
                // For replyNickname "A" and text "hi", the view reads "回复 A：hi", with "A：" bold
                // and dark.
                val spannableString = SpannableString(item.replyNickname + "：")
                val styleSpan = StyleSpan(Typeface.BOLD)
                spannableString.setSpan(styleSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.base_text_color_black_111)),
                        0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tvContent.append(spannableString)
                tvContent.append(item.text)
            } else {
                tvContent.setText(item.text)
            }
            // Empty text hides the whole line, including any reply prefix.
            if (item.text.isNullOrEmpty())
                tvContent.visibility = View.GONE
            else
                tvContent.visibility = View.VISIBLE
            helper.setText(R.id.tv_child_name, item.nickname ?: "")
            GlideUtils.loadImageWithPlaceholder(mContext, item.headPort, R.mipmap.ic_place_userhead_boy, helper.getView(R.id.iv_child_headview))
            // Reply rows use only the first audio entry; any others are ignored.
            val audios = JSON.parseObject(item.audios, object : TypeReference<List<String>>() {})
            val layoutAudio = helper.getView<LinearLayout>(R.id.ll_audios)
            val ivRecord = helper.getView<GifImageView>(R.id.iv_record_audio)
            if (audios != null && audios.size > 0) {
                val audioStr = audios.first()
                val list = audioStr.split("||")
                if (list.size > 1) {
                    helper.setText(R.id.iv_dub_time, TimeFormatter.formatDuration((DurationParser.parseDuration(list.last()) * 1000).toInt()))
                } else {
                    helper.setText(R.id.iv_dub_time, "")
                }
                layoutAudio.visibility = View.VISIBLE
                // The listener is replaced on every bind, so it always plays this item's URL.
                layoutAudio.setOnClickListener { v -> playAudio(ivRecord, list, v) }
            } else {
                layoutAudio.visibility = View.GONE
            }
            // The play icon is reset on every bind, whether or not the row has audio.
            ivRecord.setImageResource(R.drawable.svg_sys_question_play_dub)
        }
    }

    private fun showImagePreview(imageView: ImageView, images: List<String>, adapter: SysQuestionListAdapter, position: Int, v: View?) {
        // Nothing opens until the tapped thumbnail has a drawable, which means its image has
        // loaded.
        if (imageView.drawable == null) {
            return
        }
        val list = ArrayList<ImagePerViewBean>()
        list.clear()
        // Each entry gets a new empty Rect rather than the on-screen bounds of its thumbnail.
        images.forEachIndexed { _, image ->
            val rect = Rect()
            val itemBean = ImagePerViewBean(image)
            itemBean.setBounds(rect)
            list.add(itemBean)
        }

        // mContext must be an Activity; otherwise the cast throws.
        GPreviewBuilder.from(adapter.mContext as Activity)
                .setData(list)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(false)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
    }

    private fun playAudioSafe(ivRecord: GifImageView?, list: List<String>, v: View?) {
        // A GifDrawable on the record view means this clip is playing, so a tap pauses it.
        // Otherwise the first part plays if it starts with "http", and a tap does nothing for any
        // other value.
        if (ivRecord?.drawable is GifDrawable) {
            SysQuestionListActivity.pauseAudio()
        } else {
            val audioStr = list.first()
            if (audioStr.startsWith("http")) {
                SysQuestionListActivity.playAudio(ivRecord!!, audioStr)
            }
        }
    }

    /**
     * Same toggle as playAudioSafe, but for the non-null record view of a reply row.
     */
    private fun playAudio(ivRecord: GifImageView, list: List<String>, v: View?) {
        if (ivRecord.drawable is GifDrawable) {
            SysQuestionListActivity.pauseAudio()
        } else {
            val audioStr = list.first()
            if (audioStr.startsWith("http")) {
                SysQuestionListActivity.playAudio(ivRecord, audioStr)
            }
        }
    }
}
