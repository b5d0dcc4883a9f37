/*
 * Binds a sectioned list of questions to views. Header rows (convertHead) show a parent post with
 * avatar, text, like state, a three-column image grid and a list of audio clips. Type-0 rows
 * (convert) show a reply with a background chosen by its position, an optional "回复 nickname："
 * prefix and one audio clip. Each audio entry is a "||"-separated string: the first part is the
 * clip URL and the last part is a duration in seconds. Playback goes through
 * FlipQuestionListActivity's static playAudio and pausePlaying, and a clip counts as playing when
 * its GifImageView holds a GifDrawable.
 */
package com.zalravia.fanzhuan.adapter

import android.app.Activity
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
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

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.previewlibrary.GPreviewBuilder
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.activity.FlipQuestionListActivity
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.library_model.bean.SysQuestionListBean

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import unnamed.CustomLoadMoreView
import unnamed.doubleOrZero
import unnamed.GlideUtils
import unnamed.TimeFormatter

/**
 * Headers are drawn by convertHead with the base layoutResId. Other items are dispatched by item
 * type, and only type 0 is registered.
 */
class QuestionListAdapter(layoutResId: Int, data: List<SysQuestionListBean>) : BaseSectionMultiItemQuickAdapter<SysQuestionListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Created lazily in convertHead from mContext and reused for inflating grid images and audio
     * rows. It stays null until the first header is bound.
     */
    var layoutInflater: LayoutInflater? = null

    init {
        // Replaces the library's default footer shown while more pages load.
        setLoadMoreView(CustomLoadMoreView())

        // Only item type 0 has a layout, so convert draws nothing for any other type.
        addItemType(0, R.layout.flip_act_sys_question_list_rcv_item_child)
    }

    override fun convert(helper: BaseViewHolder, item: SysQuestionListBean) {
        when (helper.itemViewType) {
            0 -> {
                val cl_child_item = helper.getView<ConstraintLayout>(R.id.cl_child_item)

                // Picks the rounded shape by the reply's place in its group: 0 is a lone reply, 1
                // is first, 3 is last, and any other value (2 included) gets the middle shape.
                when (item.item_bg_type) {
                    0 -> cl_child_item.setBackgroundResource(com.zalravia.library_res.R.drawable.shape_flip_sys_question_item_child_bg_one) //唯一一条
                    1 -> cl_child_item.setBackgroundResource(com.zalravia.library_res.R.drawable.shape_flip_sys_question_item_child_bg_top) //顶部
                    3 -> cl_child_item.setBackgroundResource(com.zalravia.library_res.R.drawable.shape_flip_sys_question_item_child_bg_bottom) //底部
                    else -> cl_child_item.setBackgroundResource(com.zalravia.library_res.R.drawable.shape_flip_sys_question_item_child_bg_middle) //中间
                }

                val tv_child_content = helper.getView<TextView>(R.id.tv_child_content)
                // Cleared first because the holder is recycled and the reply branch builds the
                // text with append, which would otherwise keep the previous item's text.
                tv_child_content.text = ""

                if (item.replyNickname.isNullOrEmpty()){
                    tv_child_content.text = item.text
                } else {
                    tv_child_content.append("回复 ")
                    // The nickname and its full-width colon form one span, bold and near-black
                    // over its whole length, so a three-letter nickname gives a four-character
                    // styled span after the plain "回复 ".
                    val nickName = SpannableString("${item.replyNickname}：")
                    nickName.setSpan(StyleSpan(Typeface.BOLD), 0, nickName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    nickName.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.base_text_color_black_111)), 0,
                        nickName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    tv_child_content.append(nickName)
                    tv_child_content.append(item.text)
                }

                // Visibility depends only on item.text, so a reply with a nickname but empty text
                // hides the whole line, prefix included.
                if (item.text.isNullOrEmpty()){
                    tv_child_content.visibility = View.GONE
                } else {
                    tv_child_content.visibility = View.VISIBLE
                }
                helper.setText(R.id.tv_child_name, item.nickname ?: "")
                GlideUtils.loadImageWithPlaceholder(mContext, item.headPort,
                    com.zalravia.common.R.mipmap.ic_userhead_boy, helper.getView<ImageView>(R.id.iv_child_headview))

                val audioList = item.audioList
                val ll_audios = helper.getView<LinearLayout>(R.id.ll_audios)
                val iv_record_audio = helper.getView<GifImageView>(R.id.iv_record_audio)
                if (audioList != null && audioList.size > 0) {
                    // Only the first clip is shown on a reply row. For example, "<url>||12.5"
                    // splits into two parts, and the last part, 12.5 seconds, becomes 12500 ms for
                    // the formatter. A single part leaves the duration blank.
                    val audioParams = audioList[0].split("||")
                    if (audioParams.size > 1)
                        helper.setText(R.id.iv_dub_time,
                            TimeFormatter.DurationFormatter.format(
                                (audioParams[audioParams.size - 1].doubleOrZero * 1000).toInt()))
                    else
                        helper.setText(R.id.iv_dub_time, "")

                    ll_audios.visibility = View.VISIBLE
                    // A tap while the icon holds a GifDrawable pauses playback. Otherwise it
                    // starts playback only when the first part begins with "http", and any other
                    // value does nothing.
                    ll_audios.setOnClickListener {
                        if (iv_record_audio.getDrawable() is GifDrawable) {
                            FlipQuestionListActivity.pausePlaying()
                        } else {
                            if(audioParams[0].startsWith("http")) {
                                FlipQuestionListActivity.playAudio(iv_record_audio, audioParams[0])
                            }
                        }
                    }
                } else {
                    ll_audios.visibility = View.GONE
                }
                // Resets the icon to the static play drawable on every bind, so a recycled holder
                // that was animating reads as not playing in the click check above.
                iv_record_audio.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_play_dub)
            }
        }
    }

    override fun convertHead(helper: BaseViewHolder, item: SysQuestionListBean) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(mContext)
        }

        // Shows the like count only when it is positive; zero, negative and null values become
        // empty text.
        helper.setText(R.id.tv_parent_name, item.nickname ?: "")
            .setText(R.id.tv_parent_content, item.text ?: "")
            .setText(R.id.tv_dianzan_num, (item.likeSize?.let { if(it > 0) it else "" } ?: "").toString())

        GlideUtils.loadImageWithPlaceholder(mContext, item.headPort,
            com.zalravia.common.R.mipmap.ic_userhead_boy, helper.getView<ImageView>(R.id.iv_parent_headview))

        val iv_dianzan = R.id.iv_dianzan
        val tv_dianzan_num = R.id.tv_dianzan_num
        val tv_parent_content = R.id.tv_parent_content
        // Registered as child clicks, so taps go to the adapter's item-child click listener
        // instead of being handled here.
        helper.addOnClickListener(iv_dianzan)
            .addOnClickListener(tv_dianzan_num)      // 设置需要点击的子view的id

        // There are three like states. If isCanLike is not 1, the row gets the disabled icon in
        // gray; otherwise, if isSelfLike is not 1, it gets the normal icon in gray. Only when both
        // are 1 does it get the selected icon in the theme color.
        if (item.isCanLike != 1) {
            helper.setTextColor(tv_dianzan_num,
                ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.base_text_color_gray_8d8d))
            helper.setImageResource(iv_dianzan, com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_enable)
        } else if (item.isSelfLike != 1) {
            helper.setTextColor(tv_dianzan_num,
                ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.base_text_color_gray_8d8d))
            helper.setImageResource(iv_dianzan, com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_normol)
        } else {
            helper.setTextColor(tv_dianzan_num,
                ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.themeColorDark))
            helper.setImageResource(iv_dianzan, com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_selected)
        }

        // With this library's setGone, true keeps the view visible and false sets it GONE, so
        // empty text hides the content view.
        if (item.text.isNullOrEmpty()){
            helper.setGone(tv_parent_content, false)
        } else {
            helper.setGone(tv_parent_content, true)
        }

        if (item.isCanDelete != 1) {
            helper.setGone(R.id.tv_parent_delete, false)
        } else {
            helper.setGone(R.id.tv_parent_delete, false)
        }

        val gl_images = helper.getView<GridLayout>(R.id.gl_images)
        // Both containers are emptied because a recycled holder still carries the views added for
        // its previous item.
        gl_images.removeAllViews()

        val ll_parent_audios = helper.getView<LinearLayout>(R.id.ll_parent_audios)
        ll_parent_audios.removeAllViews()

        if (item.imagesList != null && (item.imagesList?.size ?: 0) > 0) {
            var itemRowCount = 0
            // The row count is size / 3 rounded up: 7 images give 2 + 1 = 3 rows, and 6 give 2.
            if (item.imagesList!!.size % 3 > 0) {
                itemRowCount = (item.imagesList!!.size / 3) + 1
            } else {
                itemRowCount = (item.imagesList!!.size / 3)
            }

            for (i in 0 until itemRowCount) {
                for (j in 0..2) {
                    val imageIndex = 3 * i + j
                    // Inflated with attachToRoot false, so the view joins the grid only through
                    // addView below.
                    val imageView: ImageView? = layoutInflater?.inflate(
                        R.layout.flip_rcv_item_sys_question_image,
                        gl_images, false
                    ) as ImageView

                    // Stops filling the last, partly filled row. With 7 images, row 2 adds index
                    // 6, then index 7 breaks the inner loop, and since that is the last row the
                    // outer loop ends too.
                    if (item.imagesList!!.size - 1 < imageIndex) {
                        break
                    } else {
                        GlideUtils.loadImageRounded(mContext, item.imagesList!![imageIndex], 3, imageView)
                        // Row and column are copied so the listener can compute the tapped image's
                        // index as 3*i+j; for example, row 1, column 2 is index 5.
                        val finalI = i
                        val finalJ = j
                        imageView?.setOnClickListener { v ->
                            val pos = 3 * finalI + finalJ
                            showImagePreview(imageView, item.imagesList!!, this, pos, v)
                        }
                        gl_images.addView(imageView)
                    }
                }
            }
        }

        if (item.audioList != null && (item.audioList?.size ?: 0) > 0) {
            ll_parent_audios.visibility = View.VISIBLE
            // Each clip gets its own inflated row, parsed parts and toggle listener. Durations are
            // parsed the same way as on reply rows.
            for (audio in item.audioList!!) {
                val view: View? = layoutInflater?.inflate(R.layout.flip_rcv_item_sys_question_record, ll_parent_audios, false)
                val ll_item_audios = view?.findViewById<LinearLayout>(R.id.ll_item_audios)
                val iv_item_record_audio = view?.findViewById<GifImageView>(R.id.iv_item_record_audio)
                val iv_item_dub_time = view?.findViewById<TextView>(R.id.iv_item_dub_time)
                val audioParams = audio.split("||")
                if (audioParams.size > 1)
                    iv_item_dub_time?.text = TimeFormatter.DurationFormatter.format(
                        (audioParams[audioParams.size - 1].doubleOrZero * 1000).toInt()
                    )
                else
                    iv_item_dub_time?.text = ""
                // Every clip starts with the static play icon, so toggleItemAudio treats it as not
                // playing until its drawable becomes a GifDrawable.
                iv_item_record_audio?.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_play_dub)
                ll_item_audios?.setOnClickListener { v: View? ->
                    toggleItemAudio(iv_item_record_audio, audioParams, v)
                }

                ll_parent_audios.addView(view)
            }
        } else {
            ll_parent_audios.visibility = View.GONE
        }
    }

    /**
     * Uses the same toggle rule as reply rows: a GifDrawable in this clip's icon means it is
     * playing, so the tap pauses. Otherwise only a first part starting with "http" is played.
     */
    private fun toggleItemAudio(iv_item_record_audio: GifImageView?, audioParams: List<String>, v: View?) {
        if (iv_item_record_audio?.getDrawable() is GifDrawable) {
            FlipQuestionListActivity.pausePlaying()
        } else {
            if(audioParams[0].startsWith("http")) {
                FlipQuestionListActivity.playAudio(iv_item_record_audio!!, audioParams[0])
            }
        }
    }

    /**
     * Opens a preview of all the item's images, starting at pos. The adapter's mContext must be an
     * Activity because it is cast to one.
     */
    private fun showImagePreview(imageView: ImageView, imageList: List<String>, adapter: QuestionListAdapter, pos: Int, v: View) {
        // Taps on a cell whose image has not loaded yet are ignored.
        if (imageView.drawable == null) return

        val list: MutableList<ImagePerViewBean> = ArrayList()
        list.clear()
        // Each URL gets a preview bean whose bounds are a new, empty Rect, so no on-screen
        // position is measured for it.
        for (image in imageList) {
            val bounds = Rect()
            val bean = ImagePerViewBean(image)
            bean.setBounds(bounds)
            list.add(bean)
        }

        GPreviewBuilder
            .from(adapter.mContext as Activity)
            .setData(list)
            .setCurrentIndex(pos)
            .setSingleFling(true)
            .setDrag(false)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .start()
    }
}
