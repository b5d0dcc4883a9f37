// Stand-in for the Kotlin Android Extensions view accessors of layout activity_knowledge_layout.
package kotlinx.android.synthetic.main.activity_knowledge_layout

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zhujiayi.lanrenenglish.R

/**
 * Each read calls findViewById afresh, while the plugin's accessors cache the view.
 */
val Activity.rl_title_left: RelativeLayout get() = findViewById(R.id.rl_title_left)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.knowledgeCenterTab: TabLayout get() = findViewById(R.id.knowledgeCenterTab)
val Activity.knowledgeCenterViewPager: ViewPager2 get() = findViewById(R.id.knowledgeCenterViewPager)
