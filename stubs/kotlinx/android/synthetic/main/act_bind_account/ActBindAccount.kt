// Stand-in for the Kotlin Android Extensions view accessors of layout act_bind_account.
package kotlinx.android.synthetic.main.act_bind_account

import com.zhujiayi.lanrenenglish.R

/**
 * Each getter is declared non-null, so an id absent from the current layout throws
 * NullPointerException here, where the plugin's accessor returns null.
 */
val android.app.Activity.btn_bind_account: androidx.appcompat.widget.AppCompatButton get() = findViewById(R.id.btn_bind_account)
val android.app.Activity.tv_btn_code: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.tv_btn_code)
val android.app.Activity.et_phone: androidx.appcompat.widget.AppCompatEditText get() = findViewById(R.id.et_phone)
val android.app.Activity.et_verify_code: androidx.appcompat.widget.AppCompatEditText get() = findViewById(R.id.et_verify_code)
val android.app.Activity.tv_topbar_title: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.tv_topbar_title)
val android.app.Activity.ll_bind_account: android.widget.LinearLayout get() = findViewById(R.id.ll_bind_account)
val android.app.Activity.view_stub: android.view.ViewStub get() = findViewById(R.id.view_stub)
val android.app.Activity.tv_count_down: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.tv_count_down)
