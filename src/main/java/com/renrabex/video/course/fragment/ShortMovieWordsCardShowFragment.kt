/*
 * Displays one question as a word card, putting its English content and its Chinese content into
 * two TextViews. The question comes from the arguments Bundle set by newInstance and is read once
 * in initView. initData does nothing, so the card does not change after it is built.
 */
package com.renrabex.video.course.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Question
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel

/**
 * 视频打字测试单词卡页
 */
class ShortMovieWordsCardShowFragment : CommonVMFragment<CommonViewModel>(){

    override fun getLayoutId() = R.layout.fragment_short_movie_word_card_show_layout

    override fun initView(view: View) {
        // A missing or non-Question argument leaves both texts empty rather than failing.
        val question = arguments?.getSerializable("question") as? Question
        requireView().findViewById<TextView>(R.id.fragmentWordCardShowText).text = question?.enContent ?: ""
        requireView().findViewById<TextView>(R.id.fragmentWordCardShowCh).text = question?.cnContent ?: ""
    }

    override fun initData(bundle: Bundle?) {

    }

    companion object {
        fun newInstance(question: Question?) = ShortMovieWordsCardShowFragment().apply {
            arguments = Bundle().apply {
                putSerializable("question", question)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
