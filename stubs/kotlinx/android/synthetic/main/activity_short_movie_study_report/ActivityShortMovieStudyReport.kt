// Stand-in for the Kotlin Android Extensions view accessors of layout activity_short_movie_study_report.
package kotlinx.android.synthetic.main.activity_short_movie_study_report

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.qmuiteam.qmui.layout.QMUIButton
import com.zhujiayi.lanrenenglish.R

/**
 * These getters call findViewById on each read. The plugin caches views per Activity after the
 * first lookup.
 */
val Activity.activityReportClose: ImageView get() = findViewById(R.id.activityReportClose)
val Activity.activityReportCloseView: FrameLayout get() = findViewById(R.id.activityReportCloseView)
val Activity.activityReportCoverImg: ImageView get() = findViewById(R.id.activityReportCoverImg)
val Activity.activityReportScroll: NestedScrollView get() = findViewById(R.id.activityReportScroll)
val Activity.activityStudyReportFinish: QMUIButton get() = findViewById(R.id.activityStudyReportFinish)
