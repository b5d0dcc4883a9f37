// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_main.
package kotlinx.android.synthetic.main.flip_activity_main

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

val Activity.vpMainPager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.vpMainPager)
val Activity.navigation: com.google.android.material.bottomnavigation.BottomNavigationView get() = findViewById(R.id.navigation)
