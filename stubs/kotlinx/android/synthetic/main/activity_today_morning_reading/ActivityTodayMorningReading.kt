// Stand-in for the Kotlin Android Extensions view accessors of layout activity_today_morning_reading.
package kotlinx.android.synthetic.main.activity_today_morning_reading

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zhujiayi.lanrenenglish.R

/**
 * Looks up anew on each read, unlike the plugin's view cache.
 */
val Activity.rl_title_left: RelativeLayout get() = findViewById(R.id.rl_title_left)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.rv_today_morning_program: RecyclerView get() = findViewById(R.id.rv_today_morning_program)
