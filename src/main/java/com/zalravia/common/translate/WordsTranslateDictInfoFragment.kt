/*
 * Shows one word's dictionary details from a WordsTranslateData stored in the fragment arguments:
 * a star rating, the book tags, an optional method panel and a list of Collin entries. newInstance
 * stores the data under "wordInfo", and initView reads it back, fills the header views once, then
 * calls bindData. bindData shows either a guide image (when first is 1) or the list. When
 * freeCount is zero or below, it also masks the root and locks the list. An "event_dic_try" event
 * sets first to 0 on the same object and binds it again.
 */
package com.zalravia.common.translate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.zalravia.common.R
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.translate.adapter.WordTranslateDictInfoAdapter
import com.zalravia.library_model.bean.Collin
import com.zalravia.library_model.bean.WordsTranslateData
import unnamed.EventTracker

class WordsTranslateDictInfoFragment : CommonVMFragment<CommonViewModel>() {

    val adapter: WordTranslateDictInfoAdapter by lazy { WordTranslateDictInfoAdapter() }

    override fun initView(view: View) {
        val wordsTranslateDictInfo = arguments?.getSerializable("wordInfo") as? WordsTranslateData

        setupRecyclerView()

        // A missing star or a star of 0 falls back to 4, so a star of 3 gives 3 stars and a star
        // of 0 gives 4.
        requireView().findViewById<AppCompatRatingBar>(R.id.wordsTranslateDictStar).numStars =
            wordsTranslateDictInfo?.star?.takeIf { it != 0 } ?: 4

        requireView().findViewById<TextView>(R.id.wordsTranslateDictDesc).text =
            wordsTranslateDictInfo?.bookTags?.joinToString("  ") ?: ""

        requireView().findViewById<QMUIFrameLayout>(R.id.wordsTranslateDictReMethodView).visibility =
            if (wordsTranslateDictInfo?.reMethod.isNullOrEmpty()) View.GONE else View.VISIBLE

        requireView().findViewById<AppCompatTextView>(R.id.wordsTranslateDictReMethod).text =
            wordsTranslateDictInfo?.reMethod ?: ""

        // The handler changes the shared data object, so the rebind takes the list branch instead
        // of the guide image.
        EventTracker.observe(
            this,
            "event_dic_try"
        ) { _: Int ->
            wordsTranslateDictInfo?.first = 0
            bindData(wordsTranslateDictInfo)
        }

        bindData(wordsTranslateDictInfo)
    }

    fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.wordsTranslateDictRcv).apply {
            layoutManager = LinearLayoutManager(this@WordsTranslateDictInfoFragment.context)
            adapter = this@WordsTranslateDictInfoFragment.adapter
        }
    }

    fun bindData(data: WordsTranslateData?) {
        val freeCount = data?.freeCount ?: 0

        // Returning true consumes every touch, so with freeCount 0 or below the list cannot be
        // scrolled or tapped. Each bindData call replaces this listener with one that captures the
        // new count.
        requireView().findViewById<RecyclerView>(R.id.wordsTranslateDictRcv).setOnTouchListener { _, _ ->
            freeCount <= 0
        }

        // The mask drawable is drawn over the whole root when nothing is free. Otherwise a
        // transparent foreground clears any mask left by an earlier bind.
        requireView().findViewById<FrameLayout>(R.id.wordsTranslateDictRoot).foreground =
            if (freeCount <= 0) {
                AppCompatResources.getDrawable(requireContext(), R.drawable.icon_dict_mask)
            } else {
                ColorDrawable(Color.TRANSPARENT)
            }

        // The guide branch leaves the adapter's current data as it is.
        if (data?.first == 1) {
            requireView().findViewById<ImageView>(R.id.wordsTranslateDictGuidImage).visibility =
                View.VISIBLE

            Glide.with(this@WordsTranslateDictInfoFragment)
                .load(data.pics?.firstOrNull() ?: "")
                .into(requireView().findViewById<ImageView>(R.id.wordsTranslateDictGuidImage))
        } else {
            requireView().findViewById<ImageView>(R.id.wordsTranslateDictGuidImage).visibility =
                View.GONE

            adapter.setNewData(data?.collins ?: emptyList())

            // When both collins and reMethod are null or empty, the list is cleared for the empty
            // view, and the return skips the per-entry flags below. A null data object also lands
            // here, because it has no collins and no reMethod.
            if (data?.collins.isNullOrEmpty() && data?.reMethod.isNullOrEmpty()) {
                adapter.setNewData(emptyList())
                adapter.setEmptyView(
                    QMUIEmptyViewCustom(context)
                        .showCustom(
                            R.drawable.ic_bg_emptyview_no_data,
                            "暂无数据"
                        )
                )

                return
            }

            if (freeCount <= 0) {
                // The entry at index 0 stays unflagged. With three entries and freeCount 0,
                // indices 1 and 2 get the foreground flag. The cast requires every adapter item to
                // be a Collin.
                adapter.data.forEachIndexed { index, collin ->
                    if (index > 0) {
                        (collin as Collin).isShowForeground = true
                    }
                }

                // The flags are changed in place on existing items, so the adapter must be told to
                // redraw them.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_words_translate_dict_info
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // Views are looked up directly, so there is no cache to clear.
    override fun clearViewCache() {
    }

    companion object {
        /**
         * The data may be null. The fragment then shows 4 stars, an empty description, a hidden
         * method panel and the empty view.
         */
        fun newInstance(wordsTranslateData: WordsTranslateData?): WordsTranslateDictInfoFragment {
            val args = Bundle().apply {
                putSerializable("wordInfo", wordsTranslateData)
            }
            return WordsTranslateDictInfoFragment().apply {
                arguments = args
            }
        }
    }
}
