/*
 * Binds practice items into a list with two row kinds. Type 0 shows the English sentence as grey
 * word tags with lock icons, and type 1 shows it as dark tags with a score panel, avatars and
 * action buttons. setupTags splits the sentence into a TagFlowLayout, and WordTagAdapter appends
 * each TextView it creates to a list kept in the layout's tag. convert later reads that list to
 * recolour words by their per-word scores. Tapping a tag, throttled to once per 500 ms through
 * lastClickTime shared by every row, highlights it and sends the word's letters to EventTracker.
 */
package com.zalravia.universal.adapter

import android.annotation.SuppressLint
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.common.widget.flowlayout.TagFlowLayout
import com.zalravia.library_model.bean.ProgramReadWordInfo
import com.zalravia.library_model.bean.SysPracticeBean
import com.zalravia.universal.R
import unnamed.EventTracker
import unnamed.DimenUtil
import unnamed.ImageLoader
import unnamed.ErrorLogger
import unnamed.UserSession
import unnamed.normalizeTextLight

class ProgramReadAfterRcyAdapter(data: MutableList<SysPracticeBean>) :
    MyBaseMultiItemQuickAdapter<SysPracticeBean, BaseViewHolder>(data) {
    /**
     * The item type picks the row layout: 0 uses the normal layout and 1 the selected one.
     */
    init {
        addItemType(0, R.layout.program_read_after_rcv_item_normol)
        addItemType(1, R.layout.program_read_after_rcv_item_selected)
    }

    private val textViewList = ArrayList<TextView>()

    /**
     * Non-breaking spaces become plain spaces before splitting, so both kinds separate tags. Runs
     * of spaces give empty tags: "I  am" splits to ["I", "", "am"]. A fresh view list is made on
     * each call, and WordTagAdapter adds views to it in position order, so list index i matches
     * word i.
     */
    private fun setupTags(msg: String, tf: TagFlowLayout, colorType: Int) {
        val tv = ArrayList<TextView>()
        val tagList = if (msg.contains("\u00A0")) {
            msg.replace("\u00A0", " ").split(" ".toRegex())
        } else {
            msg.split(" ".toRegex())
        }
        // 创建 TagAdapter
        val tagAdapter = WordTagAdapter(tagList, colorType, tv)
        // 设置相关的数据
        tf.adapter = tagAdapter
        // Storing the view list on the layout's tag is how convert later finds the tag views to
        // recolour.
        tf.tag = tv
        // 设置点击事件
        tf.setOnTagClickListener { view, position, _ ->
            if (System.currentTimeMillis() - lastClickTime > 500) {
                lastClickTime = System.currentTimeMillis()
                val word = tagList[position]
                handleWordClick(word, view)
            }
            false
        }
    }

    private var lastClickTime: Long = 0
    /**
     * A word made only of letters is sent as it is. Otherwise only letters, apostrophes and
     * hyphens are kept, so "don't," becomes "don't". A word with none of these, such as "123",
     * leaves the view unhighlighted and sends nothing.
     */
    private fun handleWordClick(word: String, view: View) {
        if (word.matches("[a-zA-Z]+".toRegex())) {
            view.setBackgroundResource(R.drawable.yellow_bg)
            EventTracker.trackEvent("PROGRAM_READ_AFTER", ProgramReadWordInfo(word, view))
        } else {
            var filterWord = ""
            word.toCharArray().forEach {
                if (it.toString().matches("[a-zA-Z]+".toRegex())) {
                    filterWord += it
                } else if (it.toString() == "\'") {
                    filterWord += it
                } else if (it.toString() == "-") {
                    filterWord += it
                }
            }
            if (filterWord.isNotEmpty()) {
                view.setBackgroundResource(R.drawable.yellow_bg)
                ProgramReadWordInfo(word, view)
                EventTracker.trackEvent("PROGRAM_READ_AFTER", ProgramReadWordInfo(filterWord, view))
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: SysPracticeBean) {
        val tfEnglish = helper.getView<TagFlowLayout>(R.id.tf_english)
        ErrorLogger.debug("item.wordEn::${item.wordEn}")
        // Rows are labelled from 1, so position 0 shows 第1题.
        helper.setText(R.id.tv_item_position, "第${helper.layoutPosition + 1}题")
            .setText(com.zalravia.common.R.id.tv_chinese,
                "${item.wordCn}"
                    .replace("\n", "")
                    .replace("\t", "")
                    .replace(" ", ""))
        when (helper.itemViewType) {
            0 -> {
                setupTags(item.wordEn ?: "", tfEnglish, 0)
                // showVipLock must be non-null for type 0 rows, or the !! throws.
                helper.setVisible(R.id.iv_item_not_vip, item.showVipLock!!)
                helper.setVisible(R.id.iv_item_lock, item.showVipLock!!)
            }

            1 -> {
                setupTags(item.wordEn ?: "", tfEnglish, 1)
                var iv_user_headview: ImageView = helper.getView<ImageView>(R.id.iv_user_headview)!!
                helper.setVisible(R.id.ll_selected, true)
                if (item.dubResult != null) {
                    helper.setVisible(R.id.fl_dub_ret, true)
                    // suggestedScore must be non-null once a result exists. A score of 59 shows
                    // red and 60 shows yellow.
                    item.dubResult!!.result?.suggestedScore!!.let {
                        helper.setText(R.id.tv_result_source, it.toString())
                        if (it < 60) {
                            helper.setImageDrawable(R.id.iv_result_color,
                                ContextCompat.getDrawable(mContext, R.color.sys_practice_dub_ret_bg_red))
                        } else {
                            helper.setImageDrawable(R.id.iv_result_color,
                                ContextCompat.getDrawable(mContext, R.color.sys_practice_dub_ret_bg_yellow))
                        }
                    }
                    // The user's avatar is fully opaque when a result exists and dimmed to 0.2
                    // when it does not.
                    iv_user_headview.alpha = 1.0f
                    if (item.dubResult?.result?.words != null && item.dubResult?.result?.words!!.isNotEmpty()) {
                        val tv = tfEnglish.tag as ArrayList<TextView>
                        val contentWord: SpannableString = SpannableString(" " + item.wordEn + " ")
                        // Padding with spaces lets each scored word be searched as " word ", so it
                        // only matches whole words: " am " is not found inside " ham ".
                        val text: String = (" " + item.wordEn + " ").normalizeTextLight()
                        ErrorLogger.tag("TAG_LSY_").log(text)
                        var startIndex = 0
                        item.dubResult?.result?.words?.forEachIndexed { index, it ->
                            val filterItemWord: String = " ${it.word?.normalizeTextLight()} "
                            ErrorLogger.tag("TAG_LSY_").log(filterItemWord)
                            // The search ignores case and starts at the previous match, so
                            // repeated words are matched in order. startIndex moves to the start
                            // of the match, not its end.
                            val indexOf = text.indexOf(filterItemWord, startIndex, true)
                            ErrorLogger.tag("TAG_LSY_").log(indexOf)
                            if (indexOf != -1) {
                                // Colour rule: overall 80 or more is green, else pronunciation 60
                                // or more is dark, else red. The score's index is used directly as
                                // the tag index, with bounds checked. Words that are not found
                                // keep their current colour.
                                if (it.scores?.overall!! >= 80) {
                                    if (tv.size > 0 && index < tv.size && index >= 0) {
                                        tv[index].setTextColor(ContextCompat.getColor(mContext, R.color.app_color_theme_Grass))
                                    }
                                } else if (it.scores?.pronunciation!! >= 60) {
                                    if (tv.size > 0 && index < tv.size && index >= 0) {
                                        tv[index].setTextColor(ContextCompat.getColor(mContext, R.color.base_text_color_black_333))
                                    }
                                } else {
                                    if (tv.size > 0 && index < tv.size && index >= 0) {
                                        tv[index].setTextColor(ContextCompat.getColor(mContext, R.color.base_text_color_red))
                                    }
                                }
                                startIndex = indexOf
                            }
                        }
                    } else {
                        // If a result has no word list, every tag turns red.
                        val tv = tfEnglish.tag as ArrayList<TextView>
                        if (tv.size > 0) {
                            tv.forEach {
                                it.setTextColor(ContextCompat.getColor(mContext, R.color.base_text_color_red))
                            }
                        }
                    }
                } else {
                    helper.setVisible(R.id.fl_dub_ret, false)
                    iv_user_headview.alpha = 0.2f
                }
                // Shows the progress as "position/total", for example 3 and /10.
                helper.setText(R.id.tv_position, "${helper.layoutPosition + 1}")
                helper.setText(R.id.tv_size, "/${data.size}")
                helper.addOnClickListener(R.id.iv_dub_gif)
                helper.addOnClickListener(R.id.iv_play)
                helper.addOnClickListener(R.id.iv_dub)

                // The teacher's avatar comes from the item and the learner's from the current
                // session's user info.
                Glide.with(mContext)
                    .load(item.teacherImgUrl?.trim())
                    .apply(ImageLoader.avatarOptions)
                    .into(helper.getView<ImageView>(com.renrabex.video.course.R.id.iv_headview)!!)
                Glide.with(mContext)
                    .load(UserSession.userInfo?.headPortrait)
                    .apply(ImageLoader.avatarOptions)
                    .into(iv_user_headview)
                Glide.with(mContext)
                    .asGif()
                    .load(com.zalravia.universal.R.drawable.gif_sys_ptactice_dub)
                    .into(helper.getView<ImageView>(R.id.iv_dub_gif)!!)
                Glide.with(mContext)
                    .load(com.zalravia.universal.R.drawable.svg_sys_practice_item_yuanyin)
                    .into(helper.getView<ImageView>(R.id.iv_play)!!)
                helper.addOnClickListener(R.id.iv_dub_gif)
                helper.addOnClickListener(R.id.iv_play)
                helper.addOnClickListener(R.id.iv_dub)
                helper.addOnClickListener(R.id.tv_result_source)
            }
        }
    }

    /**
     * colorType 0 gives grey text and 1 gives dark text; any other value keeps the TextView's
     * default colour. Each view gets a 3dp left margin and 18sp text. Every call appends to views,
     * so the list grows each time the layout asks for a view.
     */
    class WordTagAdapter(list: List<String>, private val colorType: Int, private val views: ArrayList<TextView>) :
        TagAdapter<String>(list) {
        override fun getView(parent: FlowLayout, position: Int, text: String): View {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(DimenUtil.dp2px(parent.context, 3), 0, 0, 0)
            val tv = TextView(parent.context)
            tv.layoutParams = layoutParams
            when (colorType) {
                0 -> {
                    tv.setTextColor(ContextCompat.getColor(parent.context, com.zalravia.universal.R.color.base_text_color_gray_999))
                }

                1 -> {
                    tv.setTextColor(ContextCompat.getColor(parent.context, com.zalravia.universal.R.color.base_text_color_black_333))
                }
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            tv.text = text
            views.add(tv)
            return tv
        }
    }
}
