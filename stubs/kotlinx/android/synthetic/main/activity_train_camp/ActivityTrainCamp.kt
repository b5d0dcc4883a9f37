// Stand-in for the Kotlin Android Extensions view accessors of layout activity_train_camp.
package kotlinx.android.synthetic.main.activity_train_camp

import com.zhujiayi.lanrenenglish.R

/**
 * Each property here calls findViewById on every read and stores nothing. The Kotlin Android
 * Extensions accessors keep found views in a per-Activity cache and return the cached view until
 * clearFindViewByIdCache is called, so after a second setContentView the plugin may hand back an
 * old view while this stub finds the current one.
 */
val android.app.Activity.iv_topbar_right: android.widget.ImageView get() = findViewById(R.id.iv_topbar_right)
val android.app.Activity.ll_top_daynum: com.qmuiteam.qmui.layout.QMUILinearLayout get() = findViewById(R.id.ll_top_daynum)
val android.app.Activity.tv_share_date_num: android.widget.TextView get() = findViewById(R.id.tv_share_date_num)
val android.app.Activity.tv_study_date_num: android.widget.TextView get() = findViewById(R.id.tv_study_date_num)
val android.app.Activity.ll_middle: com.qmuiteam.qmui.layout.QMUILinearLayout get() = findViewById(R.id.ll_middle)
val android.app.Activity.tv_middle_title: android.widget.TextView get() = findViewById(R.id.tv_middle_title)
val android.app.Activity.iv_headview: android.widget.ImageView get() = findViewById(R.id.iv_headview)
val android.app.Activity.tv_teacher_name: android.widget.TextView get() = findViewById(R.id.tv_teacher_name)
val android.app.Activity.tv_submmit: android.widget.TextView get() = findViewById(R.id.tv_submmit)
val android.app.Activity.ll_hasprize: android.widget.LinearLayout get() = findViewById(R.id.ll_hasprize)
val android.app.Activity.tv_prize_desc: android.widget.TextView get() = findViewById(R.id.tv_prize_desc)
val android.app.Activity.cl_study_progress: android.widget.LinearLayout get() = findViewById(R.id.cl_study_progress)
val android.app.Activity.tv_progress_time: android.widget.TextView get() = findViewById(R.id.tv_progress_time)
val android.app.Activity.tv_progress_total_time: android.widget.TextView get() = findViewById(R.id.tv_progress_total_time)
val android.app.Activity.pb_study_time_bar: android.widget.ProgressBar get() = findViewById(R.id.pb_study_time_bar)
val android.app.Activity.tv_study_progress_desc: android.widget.TextView get() = findViewById(R.id.tv_study_progress_desc)
val android.app.Activity.iv_card_status: android.widget.ImageView get() = findViewById(R.id.iv_card_status)
val android.app.Activity.tv_present_position: android.widget.TextView get() = findViewById(R.id.tv_present_position)
val android.app.Activity.tv_all_pages: android.widget.TextView get() = findViewById(R.id.tv_all_pages)
val android.app.Activity.spl_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.spl_refresh)
val android.app.Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
