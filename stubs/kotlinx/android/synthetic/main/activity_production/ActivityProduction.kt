// Stand-in for the Kotlin Android Extensions view accessors of layout activity_production.
package kotlinx.android.synthetic.main.activity_production

import com.zhujiayi.lanrenenglish.R

/**
 * Every property here calls findViewById on each read and keeps nothing. The Kotlin Android
 * Extensions accessors cache each view per Activity after its first lookup and return that cached
 * view until clearFindViewByIdCache is called, so after a second setContentView this stub finds
 * the new view while the plugin may still return the old one.
 */
val android.app.Activity.myJzvdStd: com.zalravia.universal.others.flipped.media.MyJZVideoPlayer get() = findViewById(R.id.myJzvdStd)
val android.app.Activity.iv_back: android.widget.ImageView get() = findViewById(R.id.iv_back)
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val android.app.Activity.tv_nandu: android.widget.TextView get() = findViewById(R.id.tv_nandu)
val android.app.Activity.tag_dub_work: com.zalravia.common.widget.flowlayout.TagFlowLayout get() = findViewById(R.id.tag_dub_work)
val android.app.Activity.ll_other_dub: android.widget.LinearLayout get() = findViewById(R.id.ll_other_dub)
val android.app.Activity.iv_headview: android.widget.ImageView get() = findViewById(R.id.iv_headview)
val android.app.Activity.tv_head_user: android.widget.TextView get() = findViewById(R.id.tv_head_user)
val android.app.Activity.tv_username: android.widget.TextView get() = findViewById(R.id.tv_username)
val android.app.Activity.tv_time: android.widget.TextView get() = findViewById(R.id.tv_time)
val android.app.Activity.tv_like: android.widget.TextView get() = findViewById(R.id.tv_like)
val android.app.Activity.tv_collect: android.widget.TextView get() = findViewById(R.id.tv_collect)
val android.app.Activity.tv_dub_work_share: android.widget.TextView get() = findViewById(R.id.tv_dub_work_share)
val android.app.Activity.tv_dub_work_download: android.widget.TextView get() = findViewById(R.id.tv_dub_work_download)
val android.app.Activity.tv_pinglun_num: android.widget.TextView get() = findViewById(R.id.tv_pinglun_num)
val android.app.Activity.spl_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.spl_refresh)
val android.app.Activity.rcv_paihang: com.yanzhenjie.recyclerview.SwipeRecyclerView get() = findViewById(R.id.rcv_paihang)
val android.app.Activity.ll_pinglun: android.widget.LinearLayout get() = findViewById(R.id.ll_pinglun)
val android.app.Activity.tv_pinglun: android.widget.TextView get() = findViewById(R.id.tv_pinglun)
val android.app.Activity.btn_start_dub: android.widget.TextView get() = findViewById(R.id.btn_start_dub)
