// Stand-in for the Kotlin Android Extensions view accessors of layout view_role_after_score_layout.
package kotlinx.android.synthetic.main.view_role_after_score_layout.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zhujiayi.lanrenenglish.R

/**
 * A view missing from the tree throws here, since the types are non-null, while Kotlin Android
 * Extensions gives null.
 */
val View.viewRoleAfterScore: TextView get() = findViewById(R.id.viewRoleAfterScore)
val View.viewRoleAfterScoreCh: TextView get() = findViewById(R.id.viewRoleAfterScoreCh)
val View.viewRoleAfterScoreEn: TextView get() = findViewById(R.id.viewRoleAfterScoreEn)
val View.viewRoleAfterScoreMine: ImageView get() = findViewById(R.id.viewRoleAfterScoreMine)
val View.viewRoleAfterScoreOrigin: ImageView get() = findViewById(R.id.viewRoleAfterScoreOrigin)
val View.viewRoleAfterScoreRerecord: TextView get() = findViewById(R.id.viewRoleAfterScoreRerecord)
val View.viewRoleAfterScoreView: FrameLayout get() = findViewById(R.id.viewRoleAfterScoreView)
