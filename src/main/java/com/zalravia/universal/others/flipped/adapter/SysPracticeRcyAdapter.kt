/*
 * Binds practice sentences into a two-layout list: each row shows a "第n题" label, the English
 * sentence in black and the Chinese line followed by wordPh. Rows of item type 1 also fill an
 * expanded panel with a score badge, per-word colouring, an "n/total" counter, avatars and
 * clickable controls. When the bean's dubResult is present, it decides the badge colour, the user
 * avatar's opacity and the word colours. Clicks on the registered child views reach whatever
 * child-click listener is set on the base adapter.
 */
package com.zalravia.universal.others.flipped.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.library_model.bean.SysPracticeBean
import com.zalravia.universal.R
import unnamed.ImageLoader
import unnamed.MutedLog
import unnamed.UserSession

/**
 * @description : 系统练习
 */
class SysPracticeRcyAdapter(data: List<SysPracticeBean>) :
    MyBaseMultiItemQuickAdapter<SysPracticeBean, BaseViewHolder>(data) {
    /**
     * Type 0 rows use the plain layout and type 1 rows the selected layout; only the type 1 layout
     * has the extra views used later in convert.
     */
    init {
        addItemType(0, R.layout.sys_practice_rcv_item_normol);
        addItemType(1, R.layout.sys_practice_rcv_item_selected);
    }

    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: SysPracticeBean) {
        //全部的显示信息
        val tv_english = helper.getView<TextView>(com.zalravia.common.R.id.tv_english)

        MutedLog.debug("item.wordEn::" + item.wordEn)
        helper.setText(R.id.tv_item_position, "第" + (helper.layoutPosition + 1) + "题")
        tv_english.text = item.wordEn
        // Text and colour are set on every bind because recycled holders may still hold spanned
        // text or the red colour from an earlier item.
        tv_english.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.base_text_color_black_333
            )
        )
        helper.setText(com.zalravia.common.R.id.tv_chinese, item.wordCn + "\n" + item.wordPh)
        // All views below exist only in the selected layout, so this branch must stay keyed to
        // type 1.
        if (helper.itemViewType == 1) {
            val iv_user_headview = helper.getView<ImageView>(R.id.iv_user_headview)
            helper.setVisible(R.id.ll_selected, true)
            if (item.dubResult != null) {
                helper.setVisible(R.id.fl_dub_ret, true)
                // When dubResult exists, its result and suggestedScore must be non-null, because
                // the !! operators on this line and the next throw otherwise.
                val score = item.dubResult!!.result?.suggestedScore
                helper.setText(R.id.tv_result_source, score!!.toString())
                // The threshold is strict: a score of 59 gives the red badge and 60 gives the
                // yellow one.
                if (score!! < 60) {
                    helper.setImageDrawable(
                        R.id.iv_result_color, ContextCompat.getDrawable(
                            mContext,
                            R.color.sys_practice_dub_ret_bg_red
                        )
                    )
                } else {
                    helper.setImageDrawable(
                        R.id.iv_result_color, ContextCompat.getDrawable(
                            mContext,
                            R.color.sys_practice_dub_ret_bg_yellow
                        )
                    )
                }
                // The user avatar is fully opaque once a result exists and dimmed to 0.2 when none
                // exists.
                iv_user_headview.setAlpha(1f)

                /*****设置句子颜色***/
                if (!item.dubResult?.result?.words.isNullOrEmpty()) {

                    // The sentence is padded with one space on each side, so the first and last
                    // words can also match as " word ".
                    val builder =
                        SpannableString(" " + item.wordEn + " ")

                    var strRef = (" " + item.wordEn + " ").replace(".", " ")
                    strRef = strRef.replace(",", " ")
                    strRef = strRef.replace("!", " ")
                    strRef = strRef.replace("?", " ")
                    strRef = strRef.replace("。", " ")
                    strRef = strRef.replace("’", "'")
                    strRef = strRef.replace("‘", "'")
                    var searchStart = 0
                    val words = item.dubResult?.result?.words
                    if (words != null) {
                        for (cnWord in words) {
                            //前后加空格，按整词匹配
                            val word =
                                " " + cnWord.word + " "
                            // The match ignores case and starts at searchStart, so a repeated word
                            // maps to its next occurrence in order.
                            val wordIndex =
                                strRef.indexOf(word, searchStart, true)
                            if (wordIndex != -1) {
                                // Colour rules: overall 80 or more is green; otherwise
                                // pronunciation 60 or more is black; anything else is red.
                                // Example: overall 70 with pronunciation 65 gives black, and 70
                                // with 40 gives red. The scores must be present.
                                if (cnWord.scores?.overall!! >= 80) {
                                    builder.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.app_color_theme_Grass
                                            )
                                        ),
                                        wordIndex, wordIndex + word.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                } else if (cnWord.scores?.pronunciation!! >= 60) {
                                    builder.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.base_text_color_black_333
                                            )
                                        ),
                                        wordIndex, wordIndex + word.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                } else {
                                    builder.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.base_text_color_red
                                            )
                                        ),
                                        wordIndex, wordIndex + word.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                                // This advances by 1, not by the word length, because a match's
                                // trailing space is the next word's leading space. " I " ends at 3
                                // but " like " starts at 2. Words that are not found leave
                                // searchStart unchanged.
                                searchStart = wordIndex + 1
                            }
                        }
                    }
                    // This strips the two padding spaces and keeps the spans; an empty wordEn
                    // gives length 2 and leaves the plain text.
                    if (builder.length > 2) {
                        tv_english.text = builder.subSequence(1, builder.length - 1)
                    }
                } else {
                    // A result without a word breakdown turns the whole sentence red.
                    tv_english.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.base_text_color_red
                        )
                    )
                }
            } else {
                helper.setVisible(R.id.fl_dub_ret, false)
                iv_user_headview.setAlpha(0.2f)
            }
            // The counter is 1-based: position 0 shows "1" next to "/" and the list size.
            helper.setText(R.id.tv_position, (helper.getLayoutPosition() + 1).toString() + "")
                .setText(R.id.tv_size, "/" + data.size)
            helper.addOnClickListener(R.id.iv_dub_gif)
                .addOnClickListener(R.id.iv_play)
                .addOnClickListener(R.id.iv_dub)

            //老师头像
            val imageLoader: ImageLoader = ImageLoader
            // The teacher avatar URL is trimmed before loading; the user avatar comes from the
            // current session's headPortrait.
            Glide.with(mContext).load(item.teacherImgUrl?.trim())
                .apply(imageLoader.avatarOptions).into(
                    helper.getView<View>(com.renrabex.video.course.R.id.iv_headview) as ImageView
                )
            //用户头像
            Glide.with(mContext).load(UserSession.CurrentUser.userInfo?.headPortrait)
                .apply(imageLoader.avatarOptions).into(iv_user_headview)
            // This is loaded with asGif so the dub icon animates.
            Glide.with(mContext).asGif().load(R.drawable.gif_sys_ptactice_dub)
                .into(helper.getView<View>(R.id.iv_dub_gif) as ImageView)
            Glide.with(mContext).load(R.drawable.svg_sys_practice_item_yuanyin)
                .into(helper.getView<View>(R.id.iv_play) as ImageView)
            // This registration also covers tv_result_source, so tapping the score badge reaches
            // the child-click listener.
            helper.addOnClickListener(R.id.iv_dub_gif)
                .addOnClickListener(R.id.iv_play)
                .addOnClickListener(R.id.iv_dub)
                .addOnClickListener(R.id.tv_result_source)
        }
    }
}
