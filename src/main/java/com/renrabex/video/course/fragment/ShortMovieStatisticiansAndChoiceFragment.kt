/*
 * Shows one question's stem and its "|"-separated answers in a list, and a tap on an answer
 * records it and reveals the Next button. The tap also switches the same RecyclerView to either a
 * single-choice view with the right answer (type "1") or a percentage breakdown of all answers.
 * Next passes the chosen answer and a score to reportCallback. The question arrives through the
 * arguments Bundle written by newInstance.
 */
package com.renrabex.video.course.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.ShortMovieStatisticiansListAdapter
import com.renrabex.video.course.adapter.ShortMovieStatisticiansResultListAdapter
import com.renrabex.video.course.adapter.ShortMovieVideoSingleChoiceListAdapter
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.bean.StatisticianItemBean
import com.qmuiteam.qmui.layout.QMUIButton
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel

/**
 * 短片答题选择与结果统计页
 */
class ShortMovieStatisticiansAndChoiceFragment : CommonVMFragment<CommonViewModel>() {
    /**
     * Read from the "question" argument in initView; it stays null if the argument is missing or
     * is not a Question, and later uses fall back through safe calls.
     */
    private var question: Question? = null
    private val singleChoiceAdapter by lazy {
        ShortMovieVideoSingleChoiceListAdapter()
    }
    private val resultAdapter by lazy {
        ShortMovieStatisticiansResultListAdapter()
    }
    private val statisticiansAdapter by lazy {
        ShortMovieStatisticiansListAdapter()
    }
    /**
     * Replaced by the tapped answer text, then compared with question.right when Next is pressed.
     */
    private var selectedAnswer: String? = ""
    /**
     * Set by the host; the default does nothing, so pressing Next has no visible effect until a
     * host assigns it.
     */
    var reportCallback: (answer: SaveReportQuestion) -> Unit = {}

    override fun getLayoutId() = R.layout.fragment_statisticians_layout

    override fun initView(view: View) {
        question = arguments?.getSerializable("question") as? Question
        initRecycler()
        requireView().findViewById<TextView>(R.id.fragmentStatisticiansStem).text = question?.stem ?: ""
        // Answers are one string joined by "|", so "A|B|C" gives three rows.
        statisticiansAdapter.setNewData(question?.answers?.split("|"))
    }

    private fun initRecycler() {
        requireView().findViewById<RecyclerView>(R.id.fragmentStatisticiansRcv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = statisticiansAdapter
        }
        statisticiansAdapter.setOnItemClickListener { _, _, position ->
            statisticiansAdapter.setSelectedPosition(position)
            selectedAnswer = statisticiansAdapter.getItem(position)
            //单选题和简答题两种不同的结果展示
            if (question?.type == "1") {
                // Only type "1" counts as single choice; any other type, null included, shows the
                // statistics.
                showSingleChoice(position)
            } else {
                showResultStatistics()
            }
            requireView().findViewById<QMUIButton>(R.id.fragmentStatisticiansNext).visibility = View.VISIBLE
        }
    }

    /**
     * 答题结果统计
     */
    private fun showResultStatistics() {
        // Swapping the adapter on the same RecyclerView replaces the answer list in place with the
        // results.
        requireView().findViewById<RecyclerView>(R.id.fragmentStatisticiansRcv).adapter = resultAdapter
        //本地为所选答案的计数加一
        val answer = selectedAnswer
        if (answer != null) {
            // An answer that is not yet a key in result counts from zero.
            val count = question?.result?.get(answer) ?: 0
            question?.result?.set(answer, count + 1)
        }
        // With a null result map the sum falls back to 1 so the division stays defined, and every
        // row then shows 0.
        val sum = question?.result?.values?.sum() ?: 1
        resultAdapter.setNewData(statisticiansAdapter.data.map {
            //统计数据计算百分比
            val count = question?.result?.get(it)
            // Percent is count / sum * 100; with result {A:2, B:1} and B picked, B becomes 2 and
            // the sum 4, so both rows show 50 and B is flagged as selected.
            StatisticianItemBean(it, (count?.toFloat() ?: 0f) / sum * 100, it == selectedAnswer)
        })
    }

    /**
     * 单选题
     */
    private fun showSingleChoice(position: Int?) {
        requireView().findViewById<RecyclerView>(R.id.fragmentStatisticiansRcv).adapter = singleChoiceAdapter
        singleChoiceAdapter.setNewData(question?.answers?.split("|"))
        // The tapped position and the right answer both go to the adapter, so it can mark the pick
        // against the correct one.
        singleChoiceAdapter.selectItem(position, question?.right)
    }

    override fun initData(bundle: Bundle?) {
        requireView().findViewById<QMUIButton>(R.id.fragmentStatisticiansNext).setOnClickListener {
            // "100" only when the pick equals question.right, otherwise "0".
            val isKill = if (selectedAnswer == question?.right) {
                "100"
            } else {
                "0"
            }
            reportCallback(
                SaveReportQuestion(
                    userAnswer = selectedAnswer,
                    userScore = if (question?.type == "1") {
                        // Only single-choice questions carry that score; every other type reports
                        // "0".
                        isKill
                    } else {
                        "0"
                    }
                )
            )
        }
    }

    companion object {
        /**
         * Question travels through the Bundle as a Serializable, so it must be serializable.
         */
        fun newInstance(question: Question?) = ShortMovieStatisticiansAndChoiceFragment().apply {
            arguments = Bundle().apply {
                putSerializable("question", question)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
