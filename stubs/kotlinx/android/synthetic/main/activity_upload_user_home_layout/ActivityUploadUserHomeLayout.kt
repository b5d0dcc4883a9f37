// Stand-in for the Kotlin Android Extensions view accessors of layout activity_upload_user_home_layout.
package kotlinx.android.synthetic.main.activity_upload_user_home_layout

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zhujiayi.lanrenenglish.R

/**
 * These getters call findViewById on every read. The Kotlin Android Extensions accessors cache
 * each view per Activity after the first lookup.
 */
val Activity.uploadUserHomeAppBarLayout: AppBarLayout get() = findViewById(R.id.uploadUserHomeAppBarLayout)
val Activity.uploadUserHomeAvatar: ImageView get() = findViewById(R.id.uploadUserHomeAvatar)
val Activity.uploadUserHomeName: TextView get() = findViewById(R.id.uploadUserHomeName)
val Activity.uploadUserHomeDesc: TextView get() = findViewById(R.id.uploadUserHomeDesc)
val Activity.uploadUserToolbar: Toolbar get() = findViewById(R.id.uploadUserToolbar)
val Activity.uploadUserBack: ImageView get() = findViewById(R.id.uploadUserBack)
val Activity.uploadUserHomeRcv: RecyclerView get() = findViewById(R.id.uploadUserHomeRcv)
