/*
 * Fills a word row from a UnitWordsTab: the word, phonetic symbol, interpretation and a collected
 * or uncollected icon, chosen from what UserSession reports. It also wires three taps. The row
 * opens the word translation route. The collect icon toggles collection through the activity's
 * InterestLessonUtil and then updates this row. The play icon resolves an audio URL and plays it
 * with a ClipPlayer that the activity holds.
 */
package com.zalravia.universal.ui.activity

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.http.repository.InterestLessonUtil
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.universal.R
import unnamed.ClipPlayer
import unnamed.ItemHolder
import unnamed.RouteNavigator
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.update

class WordBinder(private val activity: SearchNewActivity) :
    (Any?, Int, ItemHolder<Any>) -> Unit {
    override
    fun invoke(o: Any?, i: Int, creator: ItemHolder<Any>) {
        val item = o as UnitWordsTab
        (creator
            .findView(com.renrabex.video.course.R.id.tv_word) as AppCompatTextView)
            .text = item.word
        val rl = creator.findView(R.id.search_word_view) as RelativeLayout
        val collect = creator.findView(R.id.iv_collect) as AppCompatImageView
        val isCollect = UserSession.isWordCollected(item.wordNo ?: "")
        // Both branches set the icon, so a reused holder never shows the previous word's state.
        if (isCollect) {
            collect.setBackgroundResource(R.drawable.svg_search_check_y)
        } else {
            collect.setBackgroundResource(R.drawable.svg_search_check_n)
        }
        rl.setOnClickListener {
            RouteNavigator.navigate("/go/wordTranslateInfo?words=" + item.word)
        }
        collect.setOnClickListener {
            // Taps that isFastDoubleClick reports as too quick are dropped, so one press cannot
            // toggle twice.
            if (ViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // If the activity has no InterestLessonUtil, the tap does nothing.
            activity.interestLessonUtil?.toggleCollect(item, object:
                InterestLessonUtil.CollectCallback {
                override fun onCollectChanged(result: Boolean) {
                    // The callback ignores result and asks the activity's list to update item at
                    // position i, so the row can redraw its icon.
                    val recyclerView = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
                    recyclerView.update(item, i)
                }
            })
        }
        val audio = creator.findView(R.id.iv_play) as AppCompatImageView
        audio.setOnClickListener {
            if (ViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Nothing plays when the util is absent or returns null.
            val fillWordAudioUrl = activity.interestLessonUtil?.fillWordAudioUrl(item)

            fillWordAudioUrl?.let {

                // Each play tap releases the previous player and builds a new one, which the
                // activity keeps.
                activity.wordAudioPlayer?.release()
                val mWordAudioPlayer = ClipPlayer()
                mWordAudioPlayer.play(it.wordAudioUrl ?: "")
                activity.wordAudioPlayer = mWordAudioPlayer
            }

        }

        (creator.findView(R.id.tv_symbol) as AppCompatTextView).text = item.wordPhoneticSymbol

        (creator.findView(R.id.fragment_intensive_type_input_tv_translate) as AppCompatTextView).text = item.wordInterpretation
    }
}
