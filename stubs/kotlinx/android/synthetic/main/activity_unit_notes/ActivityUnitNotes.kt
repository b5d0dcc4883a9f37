// Stand-in for the Kotlin Android Extensions view accessors of layout activity_unit_notes.
package kotlinx.android.synthetic.main.activity_unit_notes

import com.zhujiayi.lanrenenglish.R

/**
 * Every read calls findViewById again, whereas the plugin's accessors cache each view per
 * Activity.
 */
val android.app.Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val android.app.Activity.tv_topbar_right: android.widget.TextView get() = findViewById(R.id.tv_topbar_right)
val android.app.Activity.ll_title: android.widget.LinearLayout get() = findViewById(R.id.ll_title)
val android.app.Activity.tv_label: android.widget.TextView get() = findViewById(R.id.tv_label)
val android.app.Activity.tv_unitdesc: android.widget.TextView get() = findViewById(R.id.tv_unitdesc)
val android.app.Activity.et_content: android.widget.EditText get() = findViewById(R.id.et_content)
val android.app.Activity.tv_textnum: android.widget.TextView get() = findViewById(R.id.tv_textnum)
