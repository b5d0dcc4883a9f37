/*
 * Shows the study report for one unit. loadData sends the unit number to the view model, and
 * initViews watches two LiveData streams: one for an error page and one for the report. When a
 * report arrives, its JSON is parsed into a StudyReportBean. The score sets how many of four stars
 * light up, one after another, after a short delay. When the stars finish, a medal dialog appears
 * if the page data has medal info; otherwise, if the launching intent asked for it, a full-screen
 * popup about levelling up or unlocking appears. The popup reads fields that the report observer
 * fills in, so it only has real content after a report has loaded.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.eventbus.EventLevelUpgrade
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.ReportAndShareViewModel
import com.zalravia.fanzhuan.widget.AchievementDialog
import com.zalravia.library_model.bean.ReportPageDatas
import com.zalravia.library_model.bean.StudyReportBean
import unnamed.ApiObservable
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.JsonParser
import unnamed.ResultTextAnimation
import unnamed.SchedulerProvider
import unnamed.StatusBarUtil
import org.greenrobot.eventbus.Subscribe
import unnamed.TalkingDataTracker

@Route(path = "/flip/report")
class FlipStudyReportActivity : CommonVMActivity<ReportAndShareViewModel>(), View.OnClickListener {

    /**
     * Set only by the reportPage observer. The star-completion handler and showUpgradePopup read
     * it, so before a report arrives they see null.
     */
    private var reportPageDatas: ReportPageDatas? = null
    /**
     * Parsed from studyReportJson. Its unitScore drives both the star count and the popup's unlock
     * comparison.
     */
    private var studyReportBean: StudyReportBean? = null
    /**
     * Read from the showPop extra. When true and there is no medal info, the upgrade popup follows
     * the star animation.
     */
    private var pendingAchievement = false
    /**
     * Built on the first showUpgradePopup call and reused afterwards, so its content is fixed when
     * it is first built.
     */
    private var resultPopup: PopupWindow? = null
    private var unitNo = ""
    /**
     * Indexed by star count minus one: one star picks the first entry and four stars pick the
     * last.
     */
    private val resultDescs = arrayListOf("继续加油", "表现不错", "出类拔萃", "大神降临")
    /**
     * Used three ways: the wait before the first star, the gap between stars, and each star's
     * bounce duration.
     */
    private val starDelayMillis = 300L

    override fun getLayoutId(): Int = R.layout.flip_activity_study_report

    /** The page takes the events its @Subscribe methods handle. */
    override fun useEventBus(): Boolean = true

    override fun loadData() {
        // A missing extra becomes an empty string, which is still sent in the request and later
        // passed to the share page.
        unitNo = intent.getStringExtra(IntentExtras.unitNo) ?: ""
        val requestData = JSONObject()
        requestData["unitNo"] = unitNo
        // The result comes back through reportPage or the empty-page LiveData observed in
        // initViews.
        viewModel?.fetchReportPage(requestData)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setPaddingTop(findViewById<LinearLayout>(R.id.topbar))
        window.setNavigationBarColor(Color.parseColor("#272C3B"))

        findViewById<AppCompatImageView>(R.id.iv_topbar_back).setImageResource(com.zalravia.library_res.R.drawable.svg_flip_base_close_white)
        pendingAchievement = intent.getBooleanExtra(IntentExtras.showPop, false)
        TalkingDataTracker.trackEvent(this, "Renrabex_StudyReportPage_Show")
        findViewById<TextView>(R.id.tv_error_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_result_share).setOnClickListener(this)

        // Error path: hides the loader and the result panel, then shows the view model's message
        // in the error panel.
        viewModel.getEmptyPageLiveData().observe(this) { emptyPageBean ->
            findViewById<LinearLayout>(R.id.ll_loding_view).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.cl_result_result).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.cl_result_error).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_desc).setText(emptyPageBean.errorStr)
        }

        viewModel.reportPage.observe(this) { datas ->
            findViewById<LinearLayout>(R.id.ll_loding_view).visibility = View.INVISIBLE
            // A null result or an empty studyReportJson is treated as a failure; the error panel
            // is shown but its text is not set here.
            if (datas != null && !TextUtils.isEmpty(datas.studyReportJson)) {
                findViewById<ConstraintLayout>(R.id.cl_result_error).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.cl_result_result).visibility = View.VISIBLE
                reportPageDatas = datas
                studyReportBean = JsonParser().fromJson(datas.studyReportJson, StudyReportBean::class.java)
                // The score is truncated to Int, so 89.9 becomes 89 and earns three stars, not
                // four. A null score counts as 0 and gives one star.
                updateStars(studyReportBean?.unitScore?.toInt() ?: 0)
                findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = studyReportBean?.unitTitle.toString()
                findViewById<TextView>(R.id.tv_score_current).text = studyReportBean?.unitScore?.toInt().toString()
                // The current score comes from the parsed report, while the total comes from the
                // page data itself.
                findViewById<TextView>(R.id.tv_score_total).text = datas.unitScore.toString()
                YoYo.with(ResultTextAnimation()).duration(1000).playOn(findViewById<TextView>(R.id.tv_result_share))
            } else {
                findViewById<ConstraintLayout>(R.id.cl_result_result).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.cl_result_error).visibility = View.VISIBLE
            }
        }
    }

    // Score bands: <60 one star, 60-69 two, 70-89 three, otherwise four
    private fun updateStars(score: Int) {
        // All four stars start dark, so a second report resets stars lit by an earlier one before
        // the new ones light.
        findViewById<ImageView>(R.id.iv_star_0).setImageResource(com.zalravia.library_res.R.drawable.svg_flip_reporte_star_black)
        findViewById<ImageView>(R.id.iv_star_1).setImageResource(com.zalravia.library_res.R.drawable.svg_flip_reporte_star_black)
        findViewById<ImageView>(R.id.iv_star_2).setImageResource(com.zalravia.library_res.R.drawable.svg_flip_reporte_star_black)
        findViewById<ImageView>(R.id.iv_star_3).setImageResource(com.zalravia.library_res.R.drawable.svg_flip_reporte_star_black)
        val starsToAnimate = ArrayList<ImageView>()
        // Negative scores also land here, so the list always holds one to four stars and the
        // resultDescs index stays in range. For example, a score of 75 gives three stars,
        // tv_star_num shows "3", and the third description is used.
        if (score < 60) {
            starsToAnimate.add(findViewById(R.id.iv_star_0))
        } else if (60 <= score && score < 70) {
            starsToAnimate.add(findViewById(R.id.iv_star_0))
            starsToAnimate.add(findViewById(R.id.iv_star_1))
        } else if (70 <= score && score < 90) {
            starsToAnimate.add(findViewById(R.id.iv_star_0))
            starsToAnimate.add(findViewById(R.id.iv_star_1))
            starsToAnimate.add(findViewById(R.id.iv_star_2))
        } else {
            starsToAnimate.add(findViewById(R.id.iv_star_0))
            starsToAnimate.add(findViewById(R.id.iv_star_1))
            starsToAnimate.add(findViewById(R.id.iv_star_2))
            starsToAnimate.add(findViewById(R.id.iv_star_3))
        }

        findViewById<TextView>(R.id.tv_star_num).setText(starsToAnimate.size.toString())
        findViewById<TextView>(R.id.tv_result_desc).text = resultDescs[starsToAnimate.size - 1]

        // The first star waits starDelayMillis, which gives the layout time to show before
        // animating.
        runDelayed({
            animateStars(starsToAnimate)
        }, starDelayMillis)
    }

    // Lights the stars one after another, then shows the medal dialog or the upgrade popup
    @SuppressLint("CheckResult")
    private fun animateStars(stars: List<ImageView>) {
        // Emission runs on the io scheduler, so Thread.sleep paces the stars without blocking the
        // UI, while each star is drawn on the ui scheduler. With four stars, they fire at 0, 300,
        // 600 and 900 ms, and completion follows at 1200 ms.
        ApiObservable.create<ImageView> { emitter ->
            for (star in stars) {
                emitter.onNext(star)
                Thread.sleep(starDelayMillis)
            }
            emitter.onComplete()
        }.subscribeOn(IoScheduler.io()).observeOn(SchedulerProvider.ui())
            .subscribe({ star ->
                star.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_reporte_star_yellow)
                YoYo.with(Techniques.BounceIn).duration(starDelayMillis).playOn(star)
            }, { error -> onError2(error) }, {
                // Completion can arrive after the page has closed. This check keeps the dialog and
                // popup off a destroyed window.
                if (!isDestroyed) {
                    // The medal dialog takes precedence; the upgrade popup is considered only when
                    // medalInfo is null.
                    if (reportPageDatas?.medalInfo != null) {
                        AchievementDialog(this, com.zalravia.common.R.style.FullScreenDialogStyle, reportPageDatas?.medalInfo!!).show()
                    } else if (pendingAchievement) {
                        showUpgradePopup()
                    }
                }
            })
    }

    private fun onError2(throwable: Throwable) {}

    @SuppressLint("SetTextI18n")
    fun showUpgradePopup() {
        // Returns without doing anything if the page is destroyed or the popup is already showing,
        // so repeated calls don't stack popups.
        if (!isDestroyed && resultPopup?.isShowing != true) {
            if (resultPopup == null) {
                resultPopup = PopupWindow(this)
                // -1 is MATCH_PARENT, so the popup covers the whole window.
                resultPopup!!.setHeight(-1)
                resultPopup?.setWidth(-1)
                val view = LayoutInflater.from(this)
                    ?.inflate(R.layout.flip_report_popwindow, ConstraintLayout(this), false)!!
                val tvLevel = view.findViewById<TextView>(R.id.tv_level)
                val ivContent = view.findViewById<ImageView>(R.id.iv_content)
                val tvBottomDesc = view.findViewById<TextView>(R.id.tv_bottom_desc)
                view.findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener { onPopupContentClick(it) }
                // upgradeFlag 1 wins. Otherwise the truncated score is compared with
                // unlockNextUnitScore, with nulls read as 0. For example, score 70 against a
                // threshold of 80 shows the lock image and names 80. If both are null, 0 >= 0
                // selects unlock.
                if (reportPageDatas?.upgradeFlag == 1) {
                    ivContent.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_report_next_level)
                    tvLevel.setText(reportPageDatas?.upgradeLevel.toString())
                    tvBottomDesc.setText(
                        "恭喜你！顺利进阶到" + reportPageDatas?.upgradeLevel.toString() + "级别"
                    )
                    // The upgrade event is posted only in this branch and only on the first build,
                    // since a reused popup skips this block.
                    EventBusHelper.getDefault().post(EventLevelUpgrade())
                } else if ((studyReportBean?.unitScore?.toInt() ?: 0) >= (reportPageDatas?.unlockNextUnitScore ?: 0)) {
                    ivContent.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_report_unlock)
                    tvBottomDesc.setText("恭喜你！顺利解锁下一阶段")
                } else if ((studyReportBean?.unitScore?.toInt() ?: 0) < (reportPageDatas?.unlockNextUnitScore ?: 0)) {
                    ivContent.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_report_lock)
                    tvBottomDesc.setText(
                        "达到" + reportPageDatas?.unlockNextUnitScore.toString() + "分，才能解锁下一单元哦"
                    )
                } else {
                    ivContent.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_bg_report_lock)
                    tvBottomDesc.setText("")
                }
                resultPopup?.setContentView(view)
                resultPopup?.setOnDismissListener(PopupWindow.OnDismissListener { onPopupDismiss() })
                if (!isDestroyed) {
                    resultPopup?.showAsDropDown(window.getDecorView())
                }
            } else if (resultPopup?.isShowing != true) {
                resultPopup?.showAsDropDown(window.getDecorView())
            }
        }
    }

    private fun onPopupDismiss() {}

    private fun onPopupContentClick(view: View) {
        resultPopup?.dismiss()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the popup does not outlive the activity's window.
        resultPopup?.dismiss()
        super.onDestroy()
    }

    override fun getPageTitle(): String = "主辅修-学习报告"

    fun isStatusBarTransparent(): Boolean = true

    override fun onClick(view: View?) {
        // Only the result share view is acted on. It opens the share page with the same unitNo
        // used to load this report.
        if (view == findViewById<TextView>(R.id.tv_result_share)) {
            startActivityWithParams(
                FlipShareReportActivity::class.java,
                mutableListOf(IntentExtras.unitNo to unitNo)
            )
        }
    }

    @Subscribe
    fun onEvent(str: String) {
    }
}
