// Stand-in for the Kotlin Android Extensions view accessors of layout activity_verify_code.
package kotlinx.android.synthetic.main.activity_verify_code

import com.zhujiayi.lanrenenglish.R

/**
 * Looks up anew on every read, unlike the plugin's view cache.
 */
val android.app.Activity.cv_countdown: com.zalravia.common.widget.CountdownView get() = findViewById(R.id.cv_countdown)
val android.app.Activity.iv_topbar_back: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_back)
val android.app.Activity.pc_phonecode: com.zalravia.common.widget.PhoneCodeView get() = findViewById(R.id.pc_phonecode)
val android.app.Activity.tv_phone: android.widget.TextView get() = findViewById(R.id.tv_phone)
