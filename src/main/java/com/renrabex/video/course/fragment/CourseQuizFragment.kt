/*
 * Runs a course quiz as a chain of question screens and then uploads the collected answers.
 * initView reads the detail and report bean from the arguments and shows the first question.
 * showQuestion picks a child fragment by the question's type string and routes its answer callback
 * to nextQuestion. nextQuestion stores each answer and advances questionIndex; after the last
 * question it calls finishCallback and submits a SaveReportBean through the short-movie view
 * model. A step bar mirrors the step list and state held in the activity-scoped
 * StageStepViewModel.
 */
package com.renrabex.video.course.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Detail
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportBean
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.renrabex.video.course.viewmodel.StageStepViewModel
import com.loukwn.stagestepbar.StageStepBar
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import unnamed.ErrorLogger

class CourseQuizFragment : CommonVMFragment<CommonViewModel>() {
    private var detail: Detail? = null//详情
    private var reportBean: SaveReportBean? = null//答案上报对象
    private var avatar: String? = null
    private var questions: List<Question>? = emptyList()//试题列表
    private var questionIndex = 0//当前试题角标

    /**
     * Called once the last question is answered, just before the report is submitted. It defaults
     * to a no-op, so callers may leave it unset.
     */
    var finishCallback: () -> Unit = {}

    private val shortMovieViewModel by viewModels<ShortMovieStudyReportViewModel>()
    /**
     * Scoped to the activity, so the step config and state are shared with anything else in that
     * activity that updates them.
     */
    private val stageStepViewModel by activityViewModels<StageStepViewModel>()

    override fun initView(view: View) {
        // Closing finishes the whole host activity, and answers gathered so far are not submitted.
        requireView().findViewById<ImageView>(R.id.activityCourseQuizClose).setOnClickListener { mActivity.finishAfterTransition() }

        detail = arguments?.getSerializable("detail") as? Detail
        // Only the id, index and shortMovieId of this bean are used later, when the final report
        // is built.
        reportBean = arguments?.getSerializable("reportBean") as SaveReportBean?
        avatar = detail?.avatar
        questions = detail?.questions
        // getOrNull keeps an empty or null list from throwing; showQuestion then returns without
        // showing anything.
        showQuestion(questions?.getOrNull(questionIndex))
        // An empty list has no question to answer, so the quiz finishes at once.
        if (questions?.isEmpty() == true) nextQuestion(null)
    }

    override fun initData(extras: Bundle?) {
        // The bar takes its stage configuration from stepList and its current position from
        // stepState.
        stageStepViewModel.stepList.observe(this) {
            val bar = requireView().findViewById<StageStepBar>(R.id.activityCourseQuizStep)
            bar.setStageStepConfig(it)
        }
        stageStepViewModel.stepState.observe(this) {
            val bar = requireView().findViewById<StageStepBar>(R.id.activityCourseQuizStep)
            bar.setCurrentState(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_quiz
    }

    /**答案列表**/
    private val reportAnswers = ArrayList<SaveReportQuestion>()

    /**
     * With three questions, answering the one at index 2 raises questionIndex to 3. Since 3 < 3 is
     * false, finishCallback runs and the report is submitted. A null answer is not stored but
     * still advances the index.
     */
    private fun nextQuestion(answer: SaveReportQuestion?) {
        answer?.let { reportAnswers.add(it) }
        questionIndex += 1
        // A null questions list counts as size 0, so the call goes straight to the finish branch.
        if (questionIndex < (questions?.size ?: 0)) {
            showQuestion(questions?.get(questionIndex))
        } else {
            finishCallback.invoke()
            submitReport()
        }
    }

    private fun submitReport() {
        // The last argument is 2 when detail.idEnd is true and 0 otherwise, including when detail
        // is null. Answers are passed in the order they were given.
        val saveReportBean = SaveReportBean(reportBean?.id, reportBean?.index, reportAnswers, reportBean?.shortMovieId,
            detail?.type, if (detail?.idEnd == true) 2 else 0)
        shortMovieViewModel.saveReport(saveReportBean)
    }

    private fun showQuestion(question: Question?) {
        question ?: return
        // The type codes map as follows: "1" single choice, "2" disorder, "3" fill blank, "4"
        // match, "6" read aloud and "8" new disorder. Each child names its callback differently,
        // but all of them feed nextQuestion.
        when (question.type) {
            "1" -> {
                val fragment = SingleChoiceQuestionFragment.newInstance(question, avatar)
                fragment.onReport = { nextQuestion(it) }
                replaceQuestionFragment(fragment)
            }
            "4" -> {
                val fragment = MatchQuestionFragment.newInstance(question, avatar)
                fragment.onSubmit = { nextQuestion(it) }
                replaceQuestionFragment(fragment)
            }
            "3" -> {
                val fragment = FillBlankQuestionFragment.newInstance(question, avatar)
                fragment.onSaveReportCallback = { nextQuestion(it) }
                replaceQuestionFragment(fragment)
            }
            "6" -> {
                val fragment = ReadAloudQuestionFragment.newInstance(question, avatar)
                fragment.onSaveReport = { nextQuestion(it) }
                replaceQuestionFragment(fragment)
            }
            "2" -> {
                val fragment = DisorderQuestionFragment.newInstance(question, avatar)
                fragment.saveReportCallback = { nextQuestion(it) }
                replaceQuestionFragment(fragment)
            }
            "8" -> {
                val fragment = NewDisorderQuestionFragment.newInstance(question, avatar)
                fragment.onReportSubmit = { nextQuestion(it) }
                replaceQuestionFragment(fragment)
            }
            else -> {
                // Unsupported question type: record an empty answer and move on
                nextQuestion(SaveReportQuestion())
            }
        }
    }

    private fun replaceQuestionFragment(fragment: Fragment) {
        try {
            // The parent's fragment manager is used, so the question replaces the content of that
            // container in the parent's hierarchy. A failed commit is only logged, which leaves
            // the previous question on screen.
            parentFragmentManager.beginTransaction().replace(R.id.activityCourseQuizFrameLayout, fragment).commit()
        } catch (ex: Exception) {
            ErrorLogger.error(ex)
        }
    }

    companion object {
        /**
         * Both values are stored as Serializable under the keys initView reads back; either may be
         * null.
         */
        fun newInstance(detail: Detail?, reportBean: SaveReportBean?) = CourseQuizFragment().apply {
            arguments = Bundle().apply {
                putSerializable("detail", detail)
                putSerializable("reportBean", reportBean)
            }
        }
    }
}
