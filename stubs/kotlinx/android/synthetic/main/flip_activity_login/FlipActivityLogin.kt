// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_login.
package kotlinx.android.synthetic.main.flip_activity_login

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * These properties call findViewById on each read. The Kotlin Android Extensions accessors cache
 * found views per Activity and reuse them until clearFindViewByIdCache runs.
 */
val Activity.tv_close: android.widget.TextView get() = findViewById(R.id.tv_close)
val Activity.ll_login_phone: android.widget.LinearLayout get() = findViewById(R.id.ll_login_phone)
val Activity.et_login_phone: android.widget.EditText get() = findViewById(R.id.et_login_phone)
val Activity.ll_login_code: android.widget.LinearLayout get() = findViewById(R.id.ll_login_code)
val Activity.et_login_code: android.widget.EditText get() = findViewById(R.id.et_login_code)
val Activity.cv_send_code: com.zalravia.common.widget.CountdownView get() = findViewById(R.id.cv_send_code)
val Activity.login_flip_a_cb_agree: android.widget.CheckBox get() = findViewById(R.id.login_flip_a_cb_agree)
val Activity.cb_xieyi: android.widget.CheckBox get() = findViewById(R.id.cb_xieyi)
val Activity.btn_request_login: android.widget.Button get() = findViewById(R.id.btn_request_login)
val Activity.iv_loginway_weichat: android.widget.ImageView get() = findViewById(R.id.iv_loginway_weichat)
