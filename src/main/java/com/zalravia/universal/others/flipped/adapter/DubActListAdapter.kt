/*
 * Binds each dubbing sentence row: it resets the row's views, attaches LiveData observers for the
 * enable and play states, fills in the text, and, when a scoring result exists, shows a score
 * badge and colors each English word by its own score. Observers added for a holder are stored in
 * boundObservers and detached the next time that holder is bound. This stops a recycled row from
 * reacting to the previous item's LiveData. The companion functions are what those observers call
 * to update the row. Taps on dub, play and hide-score views are registered on the holder for the
 * host to handle.
 */
package com.zalravia.universal.others.flipped.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.MyBaseQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SRTBean
import com.zalravia.universal.others.flipped.mvp.view.activity.DubRecordActivity
import unnamed.DimenUtil
import unnamed.SentenceScoreCalculator
import unnamed.TextSearch
import unnamed.UserSession
import unnamed.normalizeTextLight
import unnamed.updateProgress

class DubActListAdapter(layoutResId: Int, data: MutableList<SRTBean>) :
    MyBaseQuickAdapter<SRTBean, BaseViewHolder>(layoutResId, data) {
    /**
     * For each view holder, lambdas that detach the observers added during its last bind. They are
     * run and dropped at the start of the next convert for that holder.
     */
    private val boundObservers = mutableMapOf<BaseViewHolder, MutableList<() -> Unit>>()

    override fun convert(helper: BaseViewHolder, item: SRTBean) {
        // Holders are recycled, so the score and progress views are hidden on every bind. Only the
        // scored branch below shows them again.
        helper.setVisible(R.id.progress_show, false)
        helper.setVisible(R.id.progress_burffer, false)
        helper.setVisible(R.id.tv_sorce, false)
        helper.setVisible(com.zhujiayi.lanrenenglish.R.id.iv_hide_score, false)

        // Runs the previous bind's removers before new ones are collected, so an earlier item's
        // LiveData no longer touches this row.
        boundObservers.remove(helper)?.forEach { it() }
        val removers = mutableListOf<() -> Unit>().also { boundObservers[helper] = it }
        // removeObservers with the activity as owner drops every observer tied to that owner on
        // this LiveData before the fresh one is attached.
        item.isEnableItem?.removeObservers(mContext as DubRecordActivity)
        val enableObserver = Observer<Boolean> {
            setIconsAlphaByPlayState(helper, it)
        }
        // Needs mContext to be a DubRecordActivity, otherwise the cast throws. The play-state
        // observer below only needs a CommonActivity.
        item.isEnableItem?.observe(mContext as DubRecordActivity, enableObserver)
        removers.add { item.isEnableItem?.removeObserver(enableObserver) }

        val qmLayout: QMUILinearLayout =helper.getView<View>(R.id.qmui_ll_bg) as QMUILinearLayout
        qmLayout.setShadowColor(ContextCompat.getColor(mContext, R.color.base_window_bg_black))
        qmLayout.setRadiusAndShadow(
            DimenUtil.dp2px(mContext, 5),
            DimenUtil.dp2px(mContext, 5),
            0.2f
        )

        // The page label counts from one: position 2 in a list of 10 reads "3/10".
        helper.setText(R.id.tv_pagenum, "" + (helper.layoutPosition + 1) + "/" + data.size)
            .setText(R.id.tv_content_chinese, item.chineseStr ?: "")
            .setText(com.renrabex.video.course.R.id.tv_time, "" + item.durationTime + "s")
            .setText(R.id.tv_sorce, "0")

        helper.addOnClickListener(R.id.iv_dub)
        helper.addOnClickListener(R.id.iv_paly)

        // The play button appears only when the dub path is non-empty. Otherwise no play-state
        // observer is attached for this bind.
        if (item.dubFile == null || item.dubFile?.length == 0) {
            helper.setVisible(R.id.iv_paly, false)
        } else {
            helper.setVisible(R.id.iv_paly, true)
            // The icon is set from the current value right away, and the observer keeps it in step
            // with later changes.
            helper.getView<ImageView>(R.id.iv_paly).setImageResource(
                if (item.playBtnStatu?.value == true) R.drawable.svg_dub_rcy_item_stop else R.drawable.svg_dub_rcy_item_paly
            )
            item.playBtnStatu?.removeObservers(mContext as CommonActivity)
            val playObserver = Observer<Boolean> {
                setPlayButtonIcon(helper, it)
            }
            item.playBtnStatu?.observe(mContext as CommonActivity, playObserver)
            removers.add { item.playBtnStatu?.removeObserver(playObserver) }
        }
        var pb_view = helper.getView<ProgressBar>(R.id.pb_time)
        // Progress is reset to 0 and the text to plain black on every bind. Only a scoring result
        // below overrides them.
        pb_view.updateProgress(0);
        val tv_content_englishi = helper.getView<TextView>(R.id.tv_content_englishi)
        tv_content_englishi.text = item.englishStr
        tv_content_englishi.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.base_text_color_black_333
            )
        )

        // Inside this block, this refers to stResult. The row shows full progress whether or not
        // the score is visible.
        item.stResult?.apply {
            var pb_view = helper.getView<ProgressBar>(R.id.pb_time)
            pb_view.updateProgress(100);

            // Only VIP users or the first row see the score. Any other row gets a clickable
            // hide-score view instead.
            if (UserSession.CurrentUser.isVipFlag(true) || helper.layoutPosition == 0
            ) {
                helper.setVisible(com.zhujiayi.lanrenenglish.R.id.iv_hide_score, false)
                helper.setVisible(R.id.tv_sorce, true)
                val tv_sorce = helper.getView<TextView>(R.id.tv_sorce)
                // The sentence score is truncated to an Int, so 79.9 becomes 79 and gets the
                // non-passing red style.
                val sorce = SentenceScoreCalculator.score(this).toInt()
                tv_sorce.text = sorce.toString()

                if (sorce < 80) {
                    tv_sorce.setBackgroundResource(R.drawable.shapelist_dub_rcy_item_score_nopass)
                    tv_sorce.setTextColor(
                        ContextCompat.getColor(mContext, R.color.app_color_theme_Red)
                    )
                } else {
                    tv_sorce.setBackgroundResource(R.drawable.shapelist_dub_rcy_item_score_pass)
                    tv_sorce.setTextColor(
                        ContextCompat.getColor(mContext, R.color.themeColorGreen)
                    )
                }
                // With no word-level results, the sentence stays plain black.
                if (item.stResult?.result?.words == null || item.stResult?.result?.words?.isEmpty() == true) {
                    tv_content_englishi.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.base_text_color_black_333
                        )
                    )
                } else {
                    // 在左右填补两个空格
                    val engStrSb = SpannableString(" " + item.englishStr + " ")
                    // Searches run on this normalized copy, and the indexes found here are used
                    // directly as span offsets in engStrSb.
                    val engHideStr = (" " + item.englishStr + " ").normalizeTextLight()
                    // Each search starts after the previous match, so words are looked up left to
                    // right through the sentence.
                    var enIndex = 0
                    item.stResult?.result?.words?.forEach {
                        val wordStr = "" + it.word?.normalizeTextLight()

                        val wordIndex =
                            TextSearch.indexOf(
                                engHideStr,
                                wordStr,
                                enIndex,
                                true
                            )
                        // A word that is not found is skipped and leaves enIndex unchanged, so the
                        // next word is searched from the same point.
                        if (-1 != wordIndex) {
                            when {
                                // Words scoring 80 or more get the Grass theme color, 60 to 79 get
                                // black, and anything lower gets red. For example, 65 is shown in
                                // black.
                                it.scores?.overall!! >= 80 -> {
                                    engStrSb.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.app_color_theme_Grass
                                            )
                                        ),
                                        wordIndex,
                                        wordIndex + wordStr.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                                it.scores?.overall!! >= 60 -> {
                                    engStrSb.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.base_text_color_black_333
                                            )
                                        ),
                                        wordIndex,
                                        wordIndex + wordStr.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                                else -> {
                                    engStrSb.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.base_text_color_red
                                            )
                                        ),
                                        wordIndex,
                                        wordIndex + wordStr.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            // The next search starts right after this match, so a word that
                            // appears twice maps to its successive occurrences in order.
                            enIndex = wordIndex + wordStr.length
                        }
                    }

                    // Drops the one-space padding from each end, and subSequence keeps the spans.
                    // If nothing but padding is present, the plain text set earlier stays.
                    if (engStrSb.length > 2) {
                        tv_content_englishi.text =
                            engStrSb.subSequence(1, engStrSb.length - 1)
                    }

                }
            } else {
                // This row's score is hidden, so the sentence gets no word colors.
                tv_content_englishi.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.base_text_color_black_333
                    )
                )
                helper.setVisible(com.zhujiayi.lanrenenglish.R.id.iv_hide_score, true)
                helper.addOnClickListener(com.zhujiayi.lanrenenglish.R.id.iv_hide_score)


            }
        }


    }


    companion object {
        /**
         * Sets full opacity when enabled and 0.3 when not, always on both the play and dub buttons
         * together.
         */
        fun setIconsAlphaByPlayState(
            helper: BaseViewHolder,
            b: Boolean
        ) {
            if (b) {
                helper.getView<View>(R.id.iv_paly).alpha = 1f
                helper.getView<View>(R.id.iv_dub).alpha = 1f
            } else {
                helper.getView<View>(R.id.iv_paly).alpha = 0.3f
                helper.getView<View>(R.id.iv_dub).alpha = 0.3f
            }
        }

        /**
         * Shows the stop icon while the value is true and the play icon otherwise.
         */
        fun setPlayButtonIcon(
            helper: BaseViewHolder,
            b: Boolean
        ) {
            helper.getView<ImageView>(R.id.iv_paly).setImageResource(
                if (b) R.drawable.svg_dub_rcy_item_stop else R.drawable.svg_dub_rcy_item_paly
            )
        }
    }


}
