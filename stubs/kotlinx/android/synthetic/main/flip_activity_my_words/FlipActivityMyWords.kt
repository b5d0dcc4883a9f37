// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_my_words.
package kotlinx.android.synthetic.main.flip_activity_my_words

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Every property here calls findViewById on each read and keeps no reference. The Kotlin Android
 * Extensions accessors store each found view in a per-Activity cache and return it until
 * clearFindViewByIdCache is called, so after another setContentView the plugin may return a stale
 * view where this stub finds the current one.
 */
val Activity.cl_title: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_title)
val Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.iv_topbar_right1: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_right1)
val Activity.iv_topbar_right: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.iv_topbar_right)
val Activity.ll_search: android.widget.LinearLayout get() = findViewById(R.id.ll_search)
val Activity.et_search: android.widget.EditText get() = findViewById(R.id.et_search)
val Activity.tv_edit: android.widget.TextView get() = findViewById(R.id.tv_edit)
val Activity.tv_words_num: android.widget.TextView get() = findViewById(R.id.tv_words_num)
val Activity.ll_play_all: android.widget.LinearLayout get() = findViewById(R.id.ll_play_all)
val Activity.iv_play_all: android.widget.ImageView get() = findViewById(R.id.iv_play_all)
val Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
val Activity.tab_letter: com.zalravia.common.widget.verticaltablayout.VerticalTabLayout get() = findViewById(R.id.tab_letter)
val Activity.ll_edit_do: android.widget.LinearLayout get() = findViewById(R.id.ll_edit_do)
val Activity.tv_delete: android.widget.TextView get() = findViewById(R.id.tv_delete)
val Activity.tv_success: android.widget.TextView get() = findViewById(R.id.tv_success)
val Activity.cl_bottom_words_player: android.widget.LinearLayout get() = findViewById(R.id.cl_bottom_words_player)
val Activity.iv_loop_switch: android.widget.ImageView get() = findViewById(R.id.iv_loop_switch)
val Activity.iv_player_up: android.widget.ImageView get() = findViewById(R.id.iv_player_up)
val Activity.iv_player_switch: android.widget.ImageView get() = findViewById(R.id.iv_player_switch)
val Activity.iv_player_next: android.widget.ImageView get() = findViewById(R.id.iv_player_next)
val Activity.tv_speed: android.widget.TextView get() = findViewById(R.id.tv_speed)
val Activity.flipWordDuration: android.widget.TextView get() = findViewById(R.id.flipWordDuration)
