// Stand-in for the Kotlin Android Extensions view accessors of layout activity_lesson_layout.
package kotlinx.android.synthetic.main.activity_lesson_layout

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.layout.QMUIButton
import com.zhujiayi.lanrenenglish.R

/**
 * These getters search the layout on every read. The plugin's accessors instead cache each view
 * per Activity after the first lookup.
 */
val Activity.activityLessonNextMaskView: LinearLayout get() = findViewById(R.id.activityLessonNextMaskView)
val Activity.activityLessonCurrent: TextView get() = findViewById(R.id.activityLessonCurrent)
val Activity.activityLessonCurrentImage: ImageView get() = findViewById(R.id.activityLessonCurrentImage)
val Activity.activityLessonNext: TextView get() = findViewById(R.id.activityLessonNext)
val Activity.activityLessonNextImage: ImageView get() = findViewById(R.id.activityLessonNextImage)
val Activity.activityLessonNextBtn: QMUIButton get() = findViewById(R.id.activityLessonNextBtn)
