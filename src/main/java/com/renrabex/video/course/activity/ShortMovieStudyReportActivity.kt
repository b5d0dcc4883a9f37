/*
 * Displays a short-movie study report. On start it shows loading and fetches the report by
 * shortMovieId. When reportData emits, it hides loading, reveals the finish button, loads the
 * cover image and fills the report frames with fragments. The header bar takes on a fixed colour
 * as the page scrolls, and both close buttons finish with the exit transition.
 */
package com.renrabex.video.course.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.fragment.report.KnowledgeReportFragment
import com.renrabex.video.course.fragment.report.ObjectiveReportFragment
import com.renrabex.video.course.fragment.report.PhoneticInfoReportFragment
import com.renrabex.video.course.fragment.report.PhoneticStudyReportFragment
import com.renrabex.video.course.fragment.report.ShortMovieReportFeedBackFragment
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.zalravia.common.base.mvvm.CommonVMActivity
import kotlinx.android.synthetic.main.activity_short_movie_study_report.*
import unnamed.DimenUtil
import unnamed.bindScrollFractionListener
import unnamed.setColor
import unnamed.setTopMargin

/**
 * 短剧学习报告
 */
class ShortMovieStudyReportActivity : CommonVMActivity<ShortMovieStudyReportViewModel>() {
    /**
     * This is set in initView and used by both fetchReport and the feedback fragment, so it must
     * be set before showReportFragments runs.
     */
    var shortMovieId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_short_movie_study_report
    }

    override fun observeViewModel() {
        // Every emission re-runs all of these steps, even a null one. Glide gets a null model when
        // reportData or its image is absent.
        viewModel.reportData.observe(this) { reportData ->
            dismissLoading()
            activityStudyReportFinish.visibility = View.VISIBLE
            Glide.with(this)
                .load(reportData?.reportImage)
                .into(activityReportCoverImg)
            showReportFragments(reportData)
        }
        activityStudyReportFinish.setOnClickListener {
            finishAfterTransition()
        }

        val colorRGB = "#fcc67b"
        val targetColor = Color.parseColor(colorRGB)
        // The callback value becomes the alpha of #fcc67b with its RGB kept, and null is treated
        // as 0, which is transparent. DimenUtil.dp(300) sets the scroll distance the fraction is
        // measured over.
        activityReportScroll.bindScrollFractionListener(DimenUtil.dp(300).toFloat()) { scrollFraction ->
            activityReportCloseView.setBackgroundColor(
                Color.argb(
                    scrollFraction ?: 0,
                    Color.red(targetColor),
                    Color.green(targetColor),
                    Color.blue(targetColor)
                )
            )
        }
    }

    override fun initView(bundle: Bundle?) {
        setColor(isDark = true)
        activityReportCloseView.setTopMargin()
        activityReportClose.setOnClickListener {
            finishAfterTransition()
        }

        // When the extra is missing, the fixed id "5" is used, so shortMovieId is non-null from
        // here on.
        shortMovieId = intent.getStringExtra("shortMovieId") ?: "5"
        // Loading stays visible until the first reportData emission calls dismissLoading.
        showLoading(false)
        this.window.navigationBarColor = Color.parseColor("#FFF3E1")
        viewModel.fetchReport(shortMovieId)
    }

    //显示学习报告相关的fragment
    fun showReportFragments(report: ShortMovieReportData?) {
        // Each frame has its own transaction and commit. replace swaps out whatever fragment is
        // already in the frame, so repeated emissions do not stack copies.
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.activityStudyReportPhoneticFrame,
                PhoneticStudyReportFragment.newInstance()
            )
        }.commit()
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.activityStudyReportKnowledgeFrame,
                KnowledgeReportFragment.newInstance()
            )
        }.commit()
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.activityStudyReportPhoneticInfoFrame,
                PhoneticInfoReportFragment.newInstance()
            )
        }.commit()
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.activityStudyReportObjFrame,
                ObjectiveReportFragment.newInstance()
            )
        }.commit()
        val evaluate = report?.evaluate
        // The feedback fragment is added only when evaluate.choice is non-empty. A null report or
        // a null evaluate counts as empty and leaves that frame untouched.
        if (!evaluate?.choice.isNullOrEmpty()) {
            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.activityStudyReportFeedFrame,
                    ShortMovieReportFeedBackFragment.newInstance(shortMovieId)
                )
            }.commit()
        }
    }

    override fun getPageTitle(): String {
        return "学习报告"
    }
}
