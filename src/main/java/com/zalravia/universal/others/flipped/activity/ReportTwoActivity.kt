/*
 * Shows a study report screen built from a StudyReportBean passed in the launching Intent.
 * initData(bundle) stores that report and wires the buttons. initData() fills the counts and
 * percentages, picks a badge and star rating from the unit score, and starts an asynchronous
 * request for unit info that later fills the title. It reads studyReport, so it relies on
 * initData(bundle) having set it first. The commit button hands the report, with the shown title
 * as its desc, to ShareShowActivity.
 */
package com.zalravia.universal.others.flipped.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import com.alibaba.fastjson.JSONObject
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.library_model.bean.StudyReportBean
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.bean.UnitInfoResponse
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.ResponseCallback
import unnamed.ApiConfig
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.ApiRequestHelper

class ReportTwoActivity : BaseActivity(), View.OnClickListener {
    
    /**
     * Stays null if the Intent carried no report; every text field then shows "null".
     */
    var studyReport: StudyReportBean? = null
    
    override fun getLayoutId(): Int = R.layout.activity_report_two

    override fun getPageTitle(): String = "轻课-学习报告2"

    override fun initData() {
        loadUnitInfo()
        findViewById<TextView>(R.id.tv_wordnum).text = "${studyReport?.learnWordNum}"
        findViewById<TextView>(R.id.tv_sentensnum).text = "${studyReport?.learnSentenceNum}"
        findViewById<TextView>(R.id.tv_accuracy).text = "${studyReport?.accuracy}%"
        findViewById<TextView>(R.id.tv_fluency).text = "${studyReport?.fluency}%"
        findViewById<TextView>(R.id.tv_integrity).text = "${studyReport?.integrity}%"
        // A null score counts as 0 and falls into the first branch. For example, score 85 fails <
        // 60 and 60 until 80 but matches 80 until 90, so it gets the perfect badge and 3 stars; 90
        // or more gets 4.
        if ((studyReport?.unitScore?.toInt() ?: 0) < 60) {
            findViewById<ImageView>(R.id.iv_top_icon).setImageResource(R.mipmap.ic_reporttwo_nice_try)
            findViewById<AppCompatRatingBar>(R.id.popup_ratingbar).rating = 1.0f
        } else if (studyReport?.unitScore?.toInt() in 60 until 80) {
            findViewById<ImageView>(R.id.iv_top_icon).setImageResource(R.mipmap.ic_reporttwo_great)
            findViewById<AppCompatRatingBar>(R.id.popup_ratingbar).rating = 2.0f
        } else if (studyReport?.unitScore?.toInt() in 80 until 90) {
            findViewById<ImageView>(R.id.iv_top_icon).setImageResource(R.mipmap.ic_reporttwo_perfect)
            findViewById<AppCompatRatingBar>(R.id.popup_ratingbar).rating = 3.0f
        } else {
            findViewById<ImageView>(R.id.iv_top_icon).setImageResource(R.mipmap.ic_reporttwo_excellent)
            findViewById<AppCompatRatingBar>(R.id.popup_ratingbar).rating = 4.0f
        }
    }

    override fun initData(bundle: Bundle?) {
        // The nullable cast yields null when the extra is absent instead of throwing.
        studyReport = intent.getSerializableExtra(IntentExtras.params) as StudyReportBean?
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exit).setOnClickListener(this)
    }

    /**
     * The request body carries only unitNo, which is null when there is no report.
     */
    fun buildUnitParams(): JSONObject {
        val params = JSONObject()
        params.put("unitNo", studyReport?.unitNo)
        return params
    }

    /**
     * Returns at once; the title view and studyReport.unitTitle are set only when the response
     * arrives.
     */
    fun loadUnitInfo() {
        ApiRequestHelper.requestJson(
                ApiConfig.UserInfoHolder.getInstance().unitInfoUrl,
                buildUnitParams(),
                false,
                this@ReportTwoActivity,
                object :ResponseCallback{
                    override fun onResponse(
                        call: Call<ResponseBody>?,
                        response: String
                    ) {
                        val responseObj = JsonParser().parse(response, UnitInfoResponse::class.java)
                        // On a failed status the title keeps its layout text.
                        if (!checkResponseStatus(responseObj)) return

                        val consumer = responseObj.datas
                        studyReport?.unitTitle = consumer?.unitTitle
                        // Builds a line such as "Course — Unit3 · Greetings".
                        findViewById<TextView>(R.id.tv_title).text = "${consumer?.coursesTitle} — Unit${consumer?.unitNum} · ${consumer?.unitTitle}"
                    }

                    // Failures are ignored, leaving the title unchanged.
                    override fun onFailure(call: Call<ResponseBody>?, e: Throwable?) {}
                }
        )
    }

    /**
     * Matches the clicked view by looking each button up again and comparing.
     */
    override fun onClick(view: View?) {
        when (view) {
            findViewById<Button>(R.id.btn_commit) -> {
                val intent = Intent(this@ReportTwoActivity, ShareShowActivity::class.java)
                // desc is whatever the title view shows now, so it has no unit info if the request
                // has not returned yet.
                studyReport?.desc = findViewById<TextView>(R.id.tv_title).text.toString()
                intent.putExtra(IntentExtras.params, studyReport)
                startActivity(intent)
            }
            findViewById<TextView>(R.id.tv_exit) -> {
                finish()
            }
        }
    }

    /**
     * Cleared on first focus so the share bar animates only once, not on every focus change.
     */
    private var mAnimationIsSet = true;

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && mAnimationIsSet) {
            mAnimationIsSet = false
            findViewById<LinearLayout>(R.id.ll_bottom_share).visibility = View.VISIBLE
            YoYo.with(Techniques.SlideInUp)
                    .duration(600)
                    .onEnd{

                    }
                    .playOn(findViewById(R.id.ll_bottom_share))
        }
    }
}
