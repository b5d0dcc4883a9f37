/*
 * Runs a short-movie course screen that steps through lesson content one fragment at a time.
 * initData reads the intent and asks the view model to load data for shortMovieId. When lecture
 * content arrives in lecture mode, the screen forwards it to the lecture route and closes;
 * otherwise the lessons observer picks the starting lesson and step, fills the stage-step bar,
 * flags the final step and shows it. Each fragment's completion callback calls moveToNextDetail,
 * which advances within the lesson, hands off to showNextLesson at a lesson boundary, or opens the
 * study report after the last lesson.
 */
package com.renrabex.video.course.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Detail
import com.renrabex.video.course.bean.Lesson
import com.renrabex.video.course.bean.SaveReportBean
import com.renrabex.video.course.fragment.CourseQuizFragment
import com.renrabex.video.course.fragment.ReadAndRolePlayFragment
import com.renrabex.video.course.fragment.ShortMovieSummaryFragment
import com.renrabex.video.course.viewmodel.LessonDetailViewModel
import com.renrabex.video.course.viewmodel.StageStepViewModel
import com.loukwn.stagestepbar.StageStepBar
import com.zalravia.common.base.mvvm.CommonVMActivity
import kotlinx.android.synthetic.main.activity_lesson_layout.*
import unnamed.AnalyticsTracker
import unnamed.GlideUtils
import unnamed.NetworkState
import unnamed.RouteNavigator
import unnamed.applyStatusBarStyle
import unnamed.getBooleanParam
import unnamed.getStringParam
import unnamed.hooks
import unnamed.releaseCurrentPage
import unnamed.showToast


class LessonActivity : CommonVMActivity<LessonDetailViewModel>() {
    var shortMovieId: String? = null
    var currentDetail: Detail? = null
    var lessonIndex = 0
    var detailIndex = 0
    var lessonId = ""
    /**
     * The observers compare this with == true and == false, so a null value matches neither and
     * nothing is shown.
     */
    var isForLecture: Boolean? = false
    var lessonList: List<Lesson>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_lesson_layout
    }

    override fun observeViewModel() {
        viewModel.content.observe(this) {
            // Lecture mode ignores null or empty content, so only a non-empty string triggers the
            // route.
            if (isForLecture == true && it.orEmpty().isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString("lectureContent", it)
                bundle.putString("shortMovieId", shortMovieId)
                RouteNavigator.navigateWithBundle("/go/lesson_lecture", bundle)
                finishAfterTransition()
            }
        }
        viewModel.lessons.observe(this) { lessons ->
            if (isForLecture == false && lessons.isNotEmpty()) {
                // Falls back to the first lesson when lessonId is not found, including the empty
                // string left by a missing extra.
                lessonIndex =
                    lessons.map { it.id }.distinct().indexOf(lessonId).takeIf { it != -1 } ?: 0
                val lesson = lessons[lessonIndex]

                val detailList = lesson.detail
                lessonList = lessons
                // Clamps the requested step, e.g. detailIndex 5 with 3 details becomes 2; an empty
                // list gives -1 and a null list gives 0, and either leaves currentDetail null.
                detailIndex = if (detailIndex < (detailList?.size ?: 0)) {
                    detailIndex
                } else {
                    detailList?.lastIndex ?: 0
                }
                currentDetail = detailList?.getOrNull(detailIndex)

                // These calls must follow the assignment of lessonList and currentDetail, since
                // all three read them.
                updateStageSteps()
                markEndOfCourse()
                showCurrentDetail()
            }
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        shortMovieId = intent.getStringParam("shortMovieId")
        AnalyticsTracker.trackModuleEvent("1000", "SHORTMOVIE", shortMovieId.orEmpty(), "")
        // Without an active network, the screen finishes before any other extra is read or any
        // load starts.
        if (!NetworkState.hasActiveCapability(this)) {
            showToast("当前网络不可用，请检查网络设置")
            finishAfterTransition()
            return
        }
        lessonId = intent.getStringExtra("lessonId") ?: ""
        detailIndex = intent.getIntExtra("detailIndex", 0)
        isForLecture = intent.getBooleanParam("isForLecture")
        // The results arrive later through the content and lessons observers.
        viewModel.loadLessonDetail(shortMovieId ?: "")
        window.navigationBarColor = Color.BLACK
    }

    fun showCurrentDetail() {
        // The fragment receives the current lesson id and step index through params.
        val currentLessonId = lessonList?.get(lessonIndex)?.id
        val params = SaveReportBean(currentLessonId, detailIndex, shortMovieId = shortMovieId)
        // Hides the between-lessons panel that showNextLesson may have left visible.
        activityLessonNextMaskView.visibility = View.GONE
        when (currentDetail?.type) {
            "video", "rolePlay", "videoAndQuestions" -> {
                applyStatusBarStyle()
                supportFragmentManager.beginTransaction().replace(
                    R.id.activity_lesson_frameLayout,
                    ReadAndRolePlayFragment.newInstance(
                        currentDetail,
                        params
                    ).apply {
                        onCompleteAction = { moveToNextDetail() }
                    }).commit()
            }

            "summary" -> {
                releaseCurrentPage()
                window.navigationBarColor = Color.WHITE
                hooks(Color.WHITE, true)
                val instance = ShortMovieSummaryFragment.newInstance(
                    currentDetail,
                    params
                )
                instance.setOnPlayFinished {
                    moveToNextDetail()
                }
                supportFragmentManager.beginTransaction().replace(R.id.activity_lesson_frameLayout, instance)
                    .commit()
            }

            else -> {

                // Any type starting with "quiz" uses the quiz fragment. Other types, and a null
                // currentDetail, are skipped by advancing straight away.
                if (currentDetail?.type?.startsWith("quiz") == true) {
                    releaseCurrentPage()
                    hooks(Color.WHITE, true)
                    window.navigationBarColor = Color.WHITE
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.activity_lesson_frameLayout, CourseQuizFragment.newInstance(
                                currentDetail,
                                params
                            ).apply {
                                finishCallback = { moveToNextDetail() }
                            }).commit()
                } else {
                    moveToNextDetail()
                }
            }
        }
    }

    val stageStepViewModel: StageStepViewModel by viewModels()
    /**
     * The index is bumped first, so every bounds check below tests the step after the one just
     * finished.
     */
    fun moveToNextDetail() {
        detailIndex += 1
        // Once lessonIndex passes the last lesson, the study report opens and this screen
        // finishes.
        if (lessonIndex < (lessonList?.size ?: 0)) {
            val lesson = lessonList?.get(lessonIndex)
            if (detailIndex < (lesson?.detail?.size ?: 0)) {
                val nextDetail = lesson?.detail?.get(detailIndex)
                // A null entry in the detail list stops progress with the current fragment still
                // shown.
                if (nextDetail != null) {
                    currentDetail = nextDetail
                    // The next step is shown 500 ms later; the bar's step number is 1-based, e.g.
                    // detailIndex 2 shows step 3.
                    window.decorView.postDelayed({
                        showCurrentDetail()
                        stageStepViewModel.stepState.value = StageStepBar.State(
                            lessonIndex, detailIndex + 1
                        )

                    }, 500)
                }
            } else {
                showNextLesson(lesson)
            }
        } else {
            openActivity(
                ShortMovieStudyReportActivity::class.java,
                bundleOf("shortMovieId" to shortMovieId)
            )
            finishAfterTransition()
        }
    }

    /**
     * lesson is the lesson just finished and supplies the current-lesson side of the panel.
     */
    fun showNextLesson(lesson: Lesson?) {
        detailIndex = 0
        lessonIndex += 1
        if (lessonIndex < (lessonList?.size ?: 0)) {
            val nextLesson = lessonList?.get(lessonIndex)
            val nextDetail = nextLesson?.detail?.getOrNull(detailIndex)
            // If the next lesson has no first detail, nothing changes and progress stops here.
            if (nextDetail != null) {
                currentDetail = nextDetail

                // The panel pairs the finished lesson with the next one; the next step is shown
                // only when the button is clicked.
                activityLessonNextMaskView.visibility = View.VISIBLE
                activityLessonCurrent.text = lesson?.name
                GlideUtils.loadImage(
                    this, lesson?.icon, activityLessonCurrentImage
                )
                activityLessonNext.text = nextLesson?.name
                GlideUtils.loadImage(
                    this, nextLesson?.icon, activityLessonNextImage
                )
                activityLessonNextBtn.text = nextLesson?.name
                stageStepViewModel.stepState.value = StageStepBar.State(lessonIndex, detailIndex + 1)

                activityLessonNextBtn.setOnClickListener {
                    showCurrentDetail()
                }
            }
        } else {
            openActivity(
                ShortMovieStudyReportActivity::class.java,
                bundleOf("shortMovieId" to shortMovieId)
            )
            finishAfterTransition()
        }
    }

    override fun getPageTitle() = "课程"

    fun updateStageSteps() {
        // A lesson with a single step is shown with two steps on the bar
        stageStepViewModel.stepList.value = lessonList?.map {
            val size = it.detail?.size ?: 1
            if (size == 1) 2 else size
        } ?: mutableListOf()
        stageStepViewModel.stepState.value = StageStepBar.State(lessonIndex, detailIndex + 1)
    }

    /**
     * 标记是否到了底部
     */
    fun markEndOfCourse() {
        val lessons = lessonList
        // These locals shadow the fields and hold the last indices, with -1 meaning there is no
        // lesson or no detail.
        val lessonIndex =  lessons?.lastIndex ?: -1
        val detailIndex =  lessons?.lastOrNull()?.detail?.lastIndex ?: -1
        if (lessonIndex != -1 && detailIndex != -1) {
            // Flags only the final detail of the final lesson; an empty list of lessons or details
            // skips this.
            lessonList?.get(lessonIndex)?.detail?.get(detailIndex)?.idEnd = true
        }
    }

    override fun onDestroy() {
        // Pairs with the "1000" event sent in initData, even when the screen finished early for
        // lack of network.
        AnalyticsTracker.trackModuleEvent("1001", "SHORTMOVIE", shortMovieId.orEmpty(), "")
        super.onDestroy()
    }
}
