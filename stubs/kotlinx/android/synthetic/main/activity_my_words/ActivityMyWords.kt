// Stand-in for the Kotlin Android Extensions view accessors of layout activity_my_words.
package kotlinx.android.synthetic.main.activity_my_words

import com.zhujiayi.lanrenenglish.R

/**
 * Each getter does a fresh findViewById on every read. The plugin's accessors cache views per
 * Activity and keep them until clearFindViewByIdCache runs.
 */
val android.app.Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val android.app.Activity.iv_topbar_right: android.widget.ImageView get() = findViewById(R.id.iv_topbar_right)
val android.app.Activity.ll_search: android.widget.LinearLayout get() = findViewById(R.id.ll_search)
val android.app.Activity.et_search: android.widget.EditText get() = findViewById(R.id.et_search)
val android.app.Activity.tv_edit: android.widget.TextView get() = findViewById(R.id.tv_edit)
val android.app.Activity.tv_words_num: android.widget.TextView get() = findViewById(R.id.tv_words_num)
val android.app.Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
val android.app.Activity.tab_letter: com.zalravia.common.widget.verticaltablayout.VerticalTabLayout get() = findViewById(R.id.tab_letter)
val android.app.Activity.ll_edit_do: android.widget.LinearLayout get() = findViewById(R.id.ll_edit_do)
val android.app.Activity.tv_delete: android.widget.TextView get() = findViewById(R.id.tv_delete)
val android.app.Activity.tv_success: android.widget.TextView get() = findViewById(R.id.tv_success)
