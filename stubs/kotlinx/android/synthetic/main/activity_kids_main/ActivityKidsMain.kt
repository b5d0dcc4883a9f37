// Stand-in for the Kotlin Android Extensions view accessors of layout activity_kids_main.
package kotlinx.android.synthetic.main.activity_kids_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.zhujiayi.lanrenenglish.R

/**
 * Every read does a new findViewById, unlike the plugin, which caches views.
 */
val Activity.vp_kids_main: ViewPager2 get() = findViewById(R.id.vp_kids_main)
val Activity.ll_kids_home: LinearLayout get() = findViewById(R.id.ll_kids_home)
val Activity.iv_kids_home: ImageView get() = findViewById(R.id.iv_kids_home)
val Activity.ll_kids_mine: LinearLayout get() = findViewById(R.id.ll_kids_mine)
val Activity.iv_kids_mine: ImageView get() = findViewById(R.id.iv_kids_mine)
