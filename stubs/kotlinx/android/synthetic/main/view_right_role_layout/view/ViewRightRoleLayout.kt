// Stand-in for the Kotlin Android Extensions view accessors of layout view_right_role_layout.
package kotlinx.android.synthetic.main.view_right_role_layout.view

import android.view.View
import android.widget.TextView
import com.zhujiayi.lanrenenglish.R

val View.viewRightRoleCh: TextView get() = findViewById(R.id.viewRightRoleCh)
val View.viewRightRoleEn: TextView get() = findViewById(R.id.viewRightRoleEn)
val View.viewRightRoleHidden: TextView get() = findViewById(R.id.viewRightRoleHidden)
val View.viewRightRoleSeeAll: TextView get() = findViewById(R.id.viewRightRoleSeeAll)
