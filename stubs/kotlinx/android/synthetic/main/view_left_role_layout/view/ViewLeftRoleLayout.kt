// Stand-in for the Kotlin Android Extensions view accessors of layout view_left_role_layout.
package kotlinx.android.synthetic.main.view_left_role_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zhujiayi.lanrenenglish.R

val View.viewLeftRoleEn: TextView get() = findViewById(R.id.viewLeftRoleEn)
val View.viewLeftRoleCh: TextView get() = findViewById(R.id.viewLeftRoleCh)
val View.viewLeftRoleSpeak: ImageView get() = findViewById(R.id.viewLeftRoleSpeak)
val View.viewLeftRoleHiddenEn: TextView get() = findViewById(R.id.viewLeftRoleHiddenEn)
