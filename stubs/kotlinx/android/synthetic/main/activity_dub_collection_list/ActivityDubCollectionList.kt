// Stand-in for the Kotlin Android Extensions view accessors of layout activity_dub_collection_list.
package kotlinx.android.synthetic.main.activity_dub_collection_list

import android.app.Activity
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zhujiayi.lanrenenglish.R

/**
 * Every access runs findViewById again, whereas the plugin's accessors cache views per Activity.
 */
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.refresh_dub_collection: SmartRefreshLayout get() = findViewById(R.id.refresh_dub_collection)
val Activity.rv_dub_collection: RecyclerView get() = findViewById(R.id.rv_dub_collection)
val Activity.empty_dub_collection: QMUIEmptyViewCustom get() = findViewById(R.id.empty_dub_collection)
