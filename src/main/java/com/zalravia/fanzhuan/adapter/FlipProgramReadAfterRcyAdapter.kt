/*
 * Binds each SysPracticeBean to one of two layouts by view type. Type 0 only shows or hides lock
 * icons. Type 1 shows the dubbing score, colours each recognised word inside the English sentence
 * by its score, and loads three images. It also observes the item's status to swap the play icon.
 * Child clicks are registered on the holder, so the adapter's child-click listener receives them.
 */
package com.zalravia.fanzhuan.adapter

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.SentenceResult
import com.zalravia.library_model.bean.SysPracticeBean
import unnamed.ErrorLogger
import unnamed.MutedLog
import unnamed.ImageLoader
import unnamed.UserSession

class FlipProgramReadAfterRcyAdapter(data: MutableList<SysPracticeBean>) :
    MyBaseMultiItemQuickAdapter<SysPracticeBean, BaseViewHolder>(data) {

    /**
     * View type 0 maps to the normal layout and 1 to the selected layout; convert branches on
     * exactly these two values.
     */
    init {
        addItemType(0, R.layout.flip_program_read_after_rcv_item_normol)
        addItemType(1, R.layout.flip_program_read_after_rcv_item_selected)
    }

    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: SysPracticeBean) {

        val tvItemEnglish = helper.getView<TextView>(R.id.tv_english)
        // The question label uses the 1-based layout position, so the first row reads 1.
        helper.setText(R.id.tv_item_position, "" + "第" + (helper.layoutPosition + 1) + "题")
        tvItemEnglish.text = item.wordEn
        // The colour is reset to black on every bind because a recycled view may still carry the
        // red set further down for an item without a word list.
        tvItemEnglish.setTextColor(ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.base_text_color_black_333))

        // Newlines, tabs and every space are removed from the Chinese text before display.
        helper.setText(
            R.id.tv_chinese, item.wordCn.toString().replace("\n", "").replace("\t", "")
                .replace(" ", "")
        )


        // Any view type other than 0 or 1 gets only the English, Chinese and position text set
        // above.
        when (helper.getItemViewType()) {
            // 非VIP不可操作布局
            0 -> {
                // showVipLock must be non-null here; one flag drives both the lock and the non-VIP
                // icons.
                helper.setVisible(R.id.iv_item_not_vip, item.showVipLock!!)
                helper.setVisible(R.id.iv_item_lock, item.showVipLock!!)
            }

            // 可配音布局
            1 -> {
                val headImg = helper.getView<View>(R.id.iv_user_headview) as ImageView
                helper.setVisible(R.id.ll_selected, true)

                // With no dubbing result, the result frame is hidden and the user's avatar is
                // dimmed to 0.2 alpha.
                if (item.dubResult != null) {
                    helper.setVisible(R.id.fl_dub_ret, true)
                    // 分数
                    val score = item.dubResult!!.result?.suggestedScore!!
                    // suggestedScore must be non-null. A score of 59 gets the red background and
                    // 60 or more gets the yellow one.
                    helper.setText(R.id.tv_result_source, "" + score)
                    if (score < 60) {
                        helper.setImageDrawable(
                            R.id.iv_result_color, ContextCompat.getDrawable(
                                mContext, com.zalravia.library_res.R.color.sys_practice_dub_ret_bg_red
                            )
                        )
                    } else {
                        helper.setImageDrawable(
                            R.id.iv_result_color, ContextCompat.getDrawable(
                                mContext, com.zalravia.library_res.R.color.sys_practice_dub_ret_bg_yellow
                            )
                        )
                    }
                    // Full opacity marks that this item already has a dubbing result.
                    headImg.alpha = 1.0f

                    // 语音识别准确率词颜色标记
                    if (item.dubResult?.result?.words != null && item.dubResult?.result?.words!!.isNotEmpty()) {
                        // Padding with one space on each side lets the first and last words match
                        // the space-bounded search pattern too; the padding is stripped again
                        // before display.
                        var spannableString = SpannableString(" ${item.wordEn} ")

                        // 从上次匹配位置之后查找，保证即使单词重复也能找准位置
                        var lastIndex = 0 // 起始索引
                        // Every replacement swaps one character for one, so indices found in
                        // origin stay valid in spannableString. Punctuation becomes a space and
                        // curly quotes become straight apostrophes, matching the normalisation
                        // applied to each recognised word.
                        val origin = " ${item.wordEn} ".replace(".", " ")
                            .replace(",", " ").replace("!", " ").replace("?", " ")
                            .replace("。", " ").replace("’", "\'").replace("‘", "\'")

                        MutedLog.error("TAG_DEV_ARA", origin)

                        // Each recognised word is normalised the same way, padded with spaces and
                        // searched case-insensitively from lastIndex. Unmatched words are skipped
                        // and leave lastIndex unchanged. For " Hi, hi. ", origin becomes " Hi  hi
                        // ", and the word hi matches at 0 and then at 4.
                        item.dubResult?.result?.words?.forEach { word ->
                            val currentWord = " ${word.word!!.replace(".", " ")
                                .replace(",", " ")
                                .replace("!", " ")
                                .replace("?", " ")
                                .replace("。", " ")
                                .replace("’", "\'").replace("‘", "\'")} "
                            val index = origin.indexOf(currentWord, lastIndex, true)
                            if (index != -1) {
                                // Overall 80 or more gives the grass theme colour. Otherwise
                                // pronunciation 60 or more gives black, else red. For example,
                                // overall 75 with pronunciation 65 is black, and with 50 is red.
                                // Pronunciation is only read when overall is below 80.
                                if (word.scores?.overall!! >= 80) {
                                    spannableString.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                com.zalravia.library_res.R.color.app_color_theme_Grass
                                            )
                                        ),
                                        index, index + currentWord.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                } else if (word.scores?.pronunciation!! >= 60) {
                                    spannableString.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                com.zalravia.library_res.R.color.base_text_color_black_333
                                            )
                                        ),
                                        index, index + currentWord.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                } else {
                                    spannableString.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                com.zalravia.library_res.R.color.base_text_color_red
                                            )
                                        ),
                                        index, index + currentWord.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                                // Advancing by one rather than by the match length lets the next
                                // word reuse the shared space. In " a b ", the word a matches at 0
                                // and b at 2, but starting the next search at 3 would miss b.
                                lastIndex = index + 1
                            }
                        }

                        // Lengths above 2 mean the sentence was not empty. subSequence drops the
                        // two padding spaces and keeps the colour spans.
                        if (spannableString.length > 2) {
                            tvItemEnglish.text =
                                spannableString.subSequence(1, spannableString.length - 1)
                        }
                    } else {
                        // With a result but no word list, the whole English line turns red.
                        tvItemEnglish.setTextColor(
                            ContextCompat.getColor(
                                mContext, com.zalravia.library_res.R.color.base_text_color_red
                            )
                        )
                    }
                } else {
                    helper.setVisible(R.id.fl_dub_ret, false)
                    headImg.alpha = 0.2f
                }

                // Shows the position against the total count as "N" and "/size".
                helper.setText(R.id.tv_position, "${helper.layoutPosition + 1}")
                    .setText(R.id.tv_size, "/${data.size}")

                // The teacher avatar URL is trimmed, and the user avatar comes from the current
                // session user; both use the shared avatar options.
                Glide.with(mContext).load(item.teacherImgUrl?.trim()).apply(
                    ImageLoader.avatarOptions
                ).into(helper.getView<View>(R.id.iv_headview) as ImageView)

                Glide.with(mContext).load(UserSession.getCurrentUser()?.headPortrait)
                    .apply(ImageLoader.avatarOptions).into(headImg)

                // The recording gif is loaded on every bind of this layout.
                Glide.with(mContext).asGif().load(com.zalravia.library_res.R.drawable.gif_flip_recording_green)
                    .into(helper.getView<ImageView>(R.id.iv_dub_gif))

                // Status is only observed when the context is an AppCompatActivity, which serves
                // as the lifecycle owner.
                if (mContext is AppCompatActivity) {
                    val playView = helper.getView<ImageView>(R.id.iv_play)
                    // The item is stored as a tag so the observer can detect a view that has since
                    // been rebound to another item.
                    playView.setTag(R.id.iv_play, item)
                    // Observers this activity already holds on the item's status are cleared
                    // first, so rebinding the same item does not stack observers.
                    item.status?.removeObservers((mContext as AppCompatActivity))
                    item.status?.observe(
                        (mContext as AppCompatActivity)
                    ) {
                        // A recycled view now showing a different item ignores updates from the
                        // old item's status.
                        if (playView.getTag(R.id.iv_play) !== item) return@observe
                        // Status 1 loads one animated drawable and 2 a loading animation. Any
                        // other value restores the static svg icon.
                        when (it) {
                            1 -> {
                                Glide.with(mContext).asGif()
                                    .load(com.zalravia.library_res.R.drawable.gif_flip_sys_ptactice_yuanyin).into(
                                        playView
                                    )
                            }

                            2 -> {
                                Glide.with(mContext).asGif()
                                    .load(com.zalravia.library_res.R.drawable.gif_flip_sys_ptactice_yuanyin_loading).into(
                                        playView
                                    )
                            }

                            else -> {
                                Glide.with(mContext).load(com.zalravia.library_res.R.drawable.svg_flip_read_after_item_yuanyin).into(
                                    playView
                                )
                            }
                        }
                    }

                }

                // 处理点击
                helper.addOnClickListener(R.id.iv_dub_gif)
                    .addOnClickListener(R.id.iv_play).addOnClickListener(R.id.iv_dub)
                    .addOnClickListener(R.id.tv_result_source)
            }
        }
    }
}
