// Stand-in for the Kotlin Android Extensions view accessors of layout activity_flip_live_list.
package kotlinx.android.synthetic.main.activity_flip_live_list

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

val Activity.tab_live_layout: com.zalravia.common.widget.MoreLiveTabLayout get() = findViewById(R.id.tab_live_layout)
val Activity.vp_content: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.vp_content)
