/*
 * Shows the first study-report screen, whose image and background track depend on the unit score.
 * The report comes from the intent, and the Next button passes it on to ReportTwoActivity and
 * closes this screen. On the first window focus the image slides in, and only then does the button
 * appear with its own animation. Back presses are ignored, so the button is the only way forward.
 */
package com.zalravia.universal.others.flipped.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.library_model.bean.StudyReportBean
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import unnamed.ResultTextAnimation
import unnamed.IntentExtras

@Route(path = "/go/ReportOneActivity")
class ReportOneActivity : BaseActivity() {

    /**
     * Null if the extra is missing; the score then counts as 0.
     */
    var report: StudyReportBean? = null

    var player: MediaPlayer? = null

    /**
     * Makes the entrance animation run once, not on every return of focus.
     */
    var firstFocus = true

    override fun initView() {
        // A missing report or score becomes 0, so it falls into the first bucket below.
        val unitScore = report?.unitScore?.toInt() ?: 0
        if (unitScore < 60) {
            player = MediaPlayer.create(this, R.raw.bmg_nice_try)
            findViewById<AppCompatImageView>(R.id.iv_content).setImageResource(R.mipmap.ic_reportone_nice_try)
        } else if (report?.unitScore?.toInt() in 60 until 80) {
            player = MediaPlayer.create(this, R.raw.bgm_great)
            findViewById<AppCompatImageView>(R.id.iv_content).setImageResource(R.mipmap.ic_reportone_great)
        } else if (report?.unitScore?.toInt() in 80 until 90) {
            player = MediaPlayer.create(this, R.raw.bgm_perfect_crown)
            findViewById<AppCompatImageView>(R.id.iv_content).setImageResource(R.mipmap.ic_reportone_perfect)
        } else {
            player = MediaPlayer.create(this, R.raw.bgm_excellent)
            findViewById<AppCompatImageView>(R.id.iv_content).setImageResource(R.mipmap.ic_reportone_excellent)
        }
        player?.start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // initView() reads report, so the score-based choice depends on this assignment already
        // being done.
        report = IntentExtras.getSerializableExtra(intent, IntentExtras.getParams()) as StudyReportBean?
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            val intent = Intent(this, ReportTwoActivity::class.java)
            intent.putExtra(IntentExtras.getParams(), report)
            startActivity(intent)
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases the track so it does not keep playing after the screen closes.
        if (player != null) {
            player?.stop()
            player?.release()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && firstFocus) {
            firstFocus = false
            YoYo.with(Techniques.SlideInRight)
                .duration(800)
                .onEnd(YoYo.AnimatorCallback {
                    // The button stays hidden until the image has finished sliding in.
                    findViewById<Button>(R.id.btn_commit).visibility = View.VISIBLE
                    YoYo.with(ResultTextAnimation())
                        .duration(1000)
                        .onEnd(YoYo.AnimatorCallback { animator -> })
                        .playOn(findViewById<Button>(R.id.btn_commit))
                })
                .playOn(findViewById<AppCompatImageView>(R.id.iv_content))
        }
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    override fun getPageTitle(): String = "轻课-学习报告1"
    override fun getLayoutId(): Int = R.layout.activity_report_one


}
