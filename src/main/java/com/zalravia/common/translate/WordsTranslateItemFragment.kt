/*
 * Shows one tab of a word's dictionary data, either as a guide image or as a list drawn by one of
 * six adapters chosen by tab position. newInstance puts the word data and tab into the arguments,
 * and initView reads them back and passes them to updateGuide. When the word's first flag is 1,
 * updateGuide shows only the guide image; otherwise setupAdapter builds the list, locking it when
 * freeCount is zero or less. On the synonym and related-word tabs, createHeaderView builds the
 * list header, and tapping an item on the video tab opens a detail route with the video packed as
 * JSON.
 */
package com.zalravia.common.translate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.R
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.translate.adapter.WordTranslatePhraseAdapter
import com.zalravia.common.translate.adapter.WordTranslateRealExamAdapter
import com.zalravia.common.translate.adapter.WordTranslateRelWordAdapter
import com.zalravia.common.translate.adapter.WordTranslateSentenceAdapter
import com.zalravia.common.translate.adapter.WordTranslateSynoAdapter
import com.zalravia.common.translate.adapter.WordTranslateVideoAdapter
import com.zalravia.library_model.bean.Phrase
import com.zalravia.library_model.bean.Syno
import com.zalravia.library_model.bean.Video
import com.zalravia.library_model.bean.WordDetailsVideoInfo
import com.zalravia.library_model.bean.WordParaphraseInfo
import com.zalravia.library_model.bean.WordsTranslateData
import kotlinx.android.synthetic.main.fragment_words_translate_layout.*
import kotlinx.android.synthetic.main.header_syno_word_layout.view.*
import unnamed.EventTracker
import unnamed.RouteNavigator
import unnamed.spannable

class WordsTranslateItemFragment : CommonVMFragment<CommonViewModel>() {

    companion object {

        /**
         * The argument keys must match the ones initView reads; a null index is stored as tab 1.
         */
        fun newInstance(
            wordInfo: WordsTranslateData?, index: Int?
        ) = WordsTranslateItemFragment().apply {
            arguments = Bundle().apply {
                putSerializable("wordInfo", wordInfo)
                putInt("tabPosition", index ?: 1)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_words_translate_layout
    }

    override fun initView(view: View) {
        // The safe cast yields null when arguments are absent or hold another type, and
        // updateGuide accepts null.
        val wordInfo: WordsTranslateData? = arguments?.getSerializable("wordInfo") as? WordsTranslateData
        // This stays nullable because arguments may be null, and it falls back to 1 when the key
        // is missing.
        val tabPosition = arguments?.getInt("tabPosition", 1)
        wordsTranslateFragmentRcv.layoutManager = LinearLayoutManager(context)
        // The callback sets first to 0 on the same instance read above, so the second updateGuide
        // call skips the guide and builds the list.
        EventTracker.observe(this, "event_dic_try") { _: Int ->
            wordInfo?.first = 0
            updateGuide(wordInfo, tabPosition)
        }
        updateGuide(wordInfo, tabPosition)
    }

    /**
     * All setup happens in initView, so this is left empty.
     */
    override fun initData(bundle: Bundle?) {

    }

    /**
     * Each adapter is built on first use and then reused, so a second setupAdapter call after the
     * event reuses the same adapter; this is why the headers are cleared before they are added.
     */
    private val videoAdapter: WordTranslateVideoAdapter by lazy { WordTranslateVideoAdapter() }
    private val sentenceAdapter: WordTranslateSentenceAdapter by lazy { WordTranslateSentenceAdapter() }
    private val realExamAdapter: WordTranslateRealExamAdapter by lazy { WordTranslateRealExamAdapter() }
    private val phraseAdapter: WordTranslatePhraseAdapter by lazy { WordTranslatePhraseAdapter() }
    private val synoAdapter: WordTranslateSynoAdapter by lazy { WordTranslateSynoAdapter() }
    private val relWordAdapter: WordTranslateRelWordAdapter by lazy { WordTranslateRelWordAdapter() }

    /**
     * When first is 1, the guide picture is chosen from pics by tab, so tab 3 loads pics[3]. Any
     * other value, or a null wordInfo, hides the image and falls through to the list.
     */
    private fun updateGuide(wordInfo: WordsTranslateData?, tabPosition: Int?) {
        if (wordInfo != null && wordInfo.first == 1) {
            wordsTranslateFragmentGuideImg.visibility = View.VISIBLE
            Glide.with(this).load(wordInfo.pics?.get(tabPosition ?: 1))
                .into(wordsTranslateFragmentGuideImg)
        } else {
            wordsTranslateFragmentGuideImg.visibility = View.GONE
            setupAdapter(wordInfo, tabPosition)
        }
    }

    private fun setupAdapter(wordInfo: WordsTranslateData?, tabPosition: Int?) {
        // A null wordInfo or a null freeCount counts as 0, which means the list is locked.
        val freeCount = wordInfo?.freeCount ?: 0
        // Without free uses left, touches on the list are swallowed
        wordsTranslateFragmentRcv.setOnTouchListener { view, event ->
            return@setOnTouchListener freeCount <= 0
        }
        // When the list is locked, the mask drawable covers the whole root; otherwise the
        // foreground is made transparent, clearing any mask set on an earlier call.
        wordsTranslateFragmentRoot.foreground = if (freeCount <= 0) {
            AppCompatResources.getDrawable(requireContext(), R.drawable.icon_dict_mask)
        } else {
            ColorDrawable(Color.TRANSPARENT)
        }
        // Each tab branch assigns both the adapter and the list, and a tab outside 1 to 6 returns
        // without touching the view.
        val adapter: BaseQuickAdapter<*, *>
        val list: List<*>?
        when (tabPosition) {
            1 -> {
                adapter = sentenceAdapter
                // onEachIndexed changes the items in place and returns the same list, so the flags
                // set here reach the adapter.
                list = wordInfo?.sentence?.onEachIndexed { index, dictSentence ->
                    dictSentence.word = wordInfo.word
                    // Only items after the first are masked when locked. With freeCount 0 and
                    // three sentences, items 1 and 2 get isShowForeground and item 0 stays readable.
                    if (index > 0 && freeCount <= 0) {
                        dictSentence.isShowForeground = true
                    }
                }
            }
            2 -> {
                adapter = synoAdapter
                // Removing the header first keeps repeated calls from stacking duplicate headers.
                synoAdapter.removeAllHeaderView()
                if (!wordInfo?.rootDetail.isNullOrEmpty()) {
                    synoAdapter.addHeaderView(createHeaderView(wordInfo, tabPosition))
                }
                list = wordInfo?.syno?.onEachIndexed { index, syno: Syno ->
                    if (index > 0 && freeCount <= 0) {
                        syno.isShowForeground = true
                    }
                }
            }
            3 -> {
                adapter = relWordAdapter
                relWordAdapter.removeAllHeaderView()
                // This tab gets a header only when synowordsDetail is non-empty, even though the
                // header also shows synowords.
                if (!wordInfo?.synowordsDetail.isNullOrEmpty()) {
                    relWordAdapter.addHeaderView(createHeaderView(wordInfo, tabPosition))
                }
                list = wordInfo?.relWord?.onEachIndexed { index, relWord ->
                    if (index > 0 && freeCount <= 0) {
                        relWord.isShowForeground = true
                    }
                }
            }
            4 -> {
                adapter = realExamAdapter
                list = wordInfo?.realExamSentence?.onEachIndexed { index, realExamSentence ->
                    if (index > 0 && freeCount <= 0) {
                        realExamSentence.isShowForeground = true
                    }
                }
            }
            5 -> {
                adapter = phraseAdapter
                list = wordInfo?.phrase?.onEachIndexed { index, dictPhrase: Phrase ->
                    if (index > 0 && freeCount <= 0) {
                        dictPhrase.isShowForeground = true
                    }
                }
            }
            6 -> {
                adapter = videoAdapter
                list = wordInfo?.videos?.onEachIndexed { index, video: Video ->
                    if (index > 0 && freeCount <= 0) {
                        video.isShowForeground = true
                    }
                }
            }
            else -> return
        }
        wordsTranslateFragmentRcv.adapter = adapter
        // A null or empty list clears the old data and shows the empty view, using a fixed
        // drawable and text.
        if (list.isNullOrEmpty()) {
            (adapter as BaseQuickAdapter<Any?, *>).setNewData(emptyList())
            adapter.emptyView = QMUIEmptyViewCustom(context)
                .showCustom(R.drawable.ic_bg_emptyview_no_data, "\u6682\u65e0\u6570\u636e")
        } else {
            (adapter as BaseQuickAdapter<Any?, *>).setNewData(list)
            // Only the video tab gets a click listener, and each call that sets non-empty video
            // data sets it again.
            if (adapter == videoAdapter) {
                videoAdapter.setOnItemClickListener { _, _, position ->
                    // Without free uses left, only the first video can be opened
                    if (freeCount > 0 || position <= 0) {
                        // The video adapter never gets a header, so the click position indexes
                        // data directly.
                        val vid = videoAdapter.data[position].vid
                        val cover = videoAdapter.data[position].cover
                        val videoUrl = videoAdapter.data[position].videoUrl
                        val entext = videoAdapter.data[position].entext
                        val cntext = videoAdapter.data[position].cntext
                        val word = wordInfo?.word

                        // Each translation entry is mapped to a WordParaphraseInfo. The result is
                        // null when wordInfo or its trans list is null.
                        val trans = wordInfo?.let {
                            val tran = it.trans
                            tran?.map {
                                WordParaphraseInfo(
                                    it.tranCn,
                                    it.descOther,
                                    it.pos,
                                    it.descCn,
                                    it.tranOther
                                )
                            }
                        }
                        // The tapped video is combined with the word, its meanings and both
                        // phonetics into the payload for the detail screen.
                        val videoDetailsVideoInfo = WordDetailsVideoInfo(
                            vid,
                            cover,
                            videoUrl,
                            entext,
                            cntext,
                            word,
                            trans,
                            wordInfo?.ukphone,
                            wordInfo?.usphone
                        )

                        // The payload travels as a JSON string under the videoInfo key instead of
                        // as a serializable object.
                        RouteNavigator.navigateWithBundle("/go/wordDetail", Bundle().apply {
                            putString("videoInfo", JSON.toJSONString(videoDetailsVideoInfo))
                        })
                    }
                }
            }
        }
    }

    /**
     * For tab 2 the header shows rootDetail. For tab 3 the synowords are joined by spaces and
     * colored, followed by a blank line and the detail, so ["a","b"] with detail "d" becomes "a
     * b\n\nd" with only "a b" colored.
     */
    private fun createHeaderView(
        wordInfo: WordsTranslateData?,
        tabPosition: Int?
    ): View {
        val headerView = View.inflate(context, R.layout.header_syno_word_layout, null)
        val headerText = headerView.header_syno_word_text
        // For any other tab, the header text is left as the layout inflated it.
        if (tabPosition == 2) {
            headerText.text = wordInfo?.rootDetail
        } else if (tabPosition == 3) {
            headerText.text = spannable {
                (wordInfo?.synowords?.joinToString(" ") ?: "")
                    .span { color(Color.parseColor("#FF7E35")) };append(
                    if (wordInfo?.synowordsDetail.isNullOrEmpty()) "" else "\n\n"
                );append(wordInfo?.synowordsDetail ?: "")
            }
        }
        return headerView
    }

    /**
     * This only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
