// Stand-in for the Kotlin Android Extensions view accessors of layout activity_user_select_classify.
package kotlinx.android.synthetic.main.activity_user_select_classify

import android.app.Activity
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.zhujiayi.lanrenenglish.R

val Activity.classify_viewpager: ViewPager2 get() = findViewById(R.id.classify_viewpager)
val Activity.classify_skip: TextView get() = findViewById(R.id.classify_skip)
