/*
 * Lecture screen opened through its route. It reads the lectureContent and shortMovieId extras and
 * hosts ProgramLectureFragment in the frame layout. A module event is reported when the screen
 * opens and another in onDestroy, both with the same id.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.ProgramLectureFragment
import unnamed.AnalyticsTracker
import unnamed.DecryptUtil
import unnamed.IntentExtras

@Route(path = "/go/lesson_lecture")
class ShortMovieLectureActivity : CommonVMActivity<CommonViewModel>() {
    /**
     * Kept as a field because onDestroy reports the same id. A null id is sent as an empty string.
     */
    private var shortMovieId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_lesson_lecture_layout
    }

    override fun initView(savedInstanceState: Bundle?) {
        val guidance = IntentExtras.getStringExtra(intent, "lectureContent")
        shortMovieId = IntentExtras.getStringExtra(intent, "shortMovieId")
        AnalyticsTracker.trackModuleEvent(
            "1000", "SHORTMOVIE",
            shortMovieId ?: "", ""
        )
        val supportFragmentManager = supportFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        // replace swaps out any fragment already in the container. The fragment receives the
        // DecryptUtil.decrypt result (with null turned into an empty string), an empty string, and
        // the raw guidance.
        beginTransaction.replace(
            R.id.lesson_lecture_frameLayout, ProgramLectureFragment.newInstance(
                DecryptUtil.decrypt(guidance).orEmpty(), "", guidance
            )
        );
        beginTransaction.commit();
    }

    override fun observeViewModel() {

    }

    override fun getPageName(): String {
        return "短剧-讲义"
    }

    /**
     * The closing event is sent before super.onDestroy runs.
     */
    override fun onDestroy() {
        AnalyticsTracker.trackModuleEvent(
            "1001",
            "SHORTMOVIE", shortMovieId ?: "", ""
        );
        super.onDestroy()

    }
}
