// Stand-in for the Kotlin Android Extensions view accessors of layout activity_short_movie_study_history_layout.
package kotlinx.android.synthetic.main.activity_short_movie_study_history_layout

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhujiayi.lanrenenglish.R

/**
 * Every read does a new lookup, unlike the plugin's cached accessors.
 */
val Activity.shortMovieStudyHistoryBack: ImageView get() = findViewById(R.id.shortMovieStudyHistoryBack)
val Activity.shortMovieStudyHistoryRefresh: SmartRefreshLayout get() = findViewById(R.id.shortMovieStudyHistoryRefresh)
val Activity.shortMovieStudyHistoryRcv: RecyclerView get() = findViewById(R.id.shortMovieStudyHistoryRcv)
