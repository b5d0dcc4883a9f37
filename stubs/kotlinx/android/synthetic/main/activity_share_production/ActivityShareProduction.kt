// Stand-in for the Kotlin Android Extensions view accessors of layout activity_share_production.
package kotlinx.android.synthetic.main.activity_share_production

import com.zhujiayi.lanrenenglish.R

/**
 * Each read calls findViewById again, whereas the plugin caches found views.
 */
val android.app.Activity.iv_close: android.widget.ImageView get() = findViewById(R.id.iv_close)
val android.app.Activity.rg_share: android.widget.RadioGroup get() = findViewById(R.id.rg_share)
val android.app.Activity.rb_wechat: android.widget.RadioButton get() = findViewById(R.id.rb_wechat)
val android.app.Activity.rb_circle: android.widget.RadioButton get() = findViewById(R.id.rb_circle)
val android.app.Activity.rb_qq: android.widget.RadioButton get() = findViewById(R.id.rb_qq)
val android.app.Activity.tv_share: android.widget.TextView get() = findViewById(R.id.tv_share)
