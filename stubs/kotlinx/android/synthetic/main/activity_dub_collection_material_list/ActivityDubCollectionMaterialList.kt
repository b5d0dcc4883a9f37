// Stand-in for the Kotlin Android Extensions view accessors of layout activity_dub_collection_material_list.
package kotlinx.android.synthetic.main.activity_dub_collection_material_list

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zhujiayi.lanrenenglish.R

/**
 * These getters call findViewById on each read. The Kotlin Android Extensions accessors keep found
 * views in a per-Activity cache instead.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_dub_collection_material_collect: ImageView get() = findViewById(R.id.iv_dub_collection_material_collect)
val Activity.iv_dub_collection_material_cover: ImageView get() = findViewById(R.id.iv_dub_collection_material_cover)
val Activity.tv_dub_collection_material_name: TextView get() = findViewById(R.id.tv_dub_collection_material_name)
val Activity.tv_dub_collection_material_description: TextView get() = findViewById(R.id.tv_dub_collection_material_description)
val Activity.refresh_dub_collection_material: SmartRefreshLayout get() = findViewById(R.id.refresh_dub_collection_material)
val Activity.rv_dub_collection_material: RecyclerView get() = findViewById(R.id.rv_dub_collection_material)
val Activity.empty_dub_collection_material: QMUIEmptyViewCustom get() = findViewById(R.id.empty_dub_collection_material)
