/*
 * Binds a SearchProgram search result into a row with its author, cover, title and description,
 * plus a click handler. The cover loader depends on contentType: FM items go through GlideUtils
 * with 3dp rounding, and all other items go through CornerImageLoader at 100 by 80 dp. A click
 * follows routeUrl when it has one. Otherwise it builds a CategoryProgramContentEntity.DatasBean
 * from the item's fields and opens the program detail. ProgramRegistrar pairs this binder with
 * ProgramMatcher, which accepts only SearchProgram.
 */
package com.zalravia.universal.ui.activity

import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.enums.ProgramContentType
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.SearchProgram
import com.zalravia.universal.R
import unnamed.DimenUtil
import unnamed.DpConverter
import unnamed.CornerImageLoader
import unnamed.GlideUtils
import unnamed.ItemHolder
import unnamed.ProgramLauncher
import unnamed.RecyclerBuilder
import unnamed.RouteNavigator
import unnamed.ViewUtils

class ProgramItemBinder(private val activity: SearchNewActivity, private val setup: RecyclerBuilder<Any>) :
    (Any?, Int, ItemHolder<Any>) -> Unit {
    override operator fun invoke(data: Any?, position: Int, creator: ItemHolder<Any>) {
        // Any other type, null included, makes this cast throw ClassCastException.
        val model = data as SearchProgram
        (creator.getView(R.id.iv_backdrop) as QMUIRadiusImageView).also { image ->
            (creator.getView(R.id.tv_author) as AppCompatTextView).text = model.creator ?: ""
            // Only an exact match with ProgramContentType.FM.type takes the GlideUtils path, and
            // every other value, null included, goes to the else branch.
            if (model.contentType == ProgramContentType.FM.type) {
                GlideUtils.loadImageRounded(
                    activity,
                    model.coverPic,
                    DimenUtil.dp2px(activity, 3),
                    R.mipmap.ic_place_bg_landscape,
                    image
                )
            } else {
                // Here a null coverPic becomes an empty string, while the FM branch passes
                // coverPic unchanged.
                CornerImageLoader.loadCornerImage(
                    activity,
                    model.coverPic ?: "",
                    R.mipmap.ic_place_bg_landscape,
                    image,
                    DpConverter.dp(100),
                    DpConverter.dp(80)
                )
            }
        }
        (creator.getView(R.id.tv_name) as AppCompatTextView).text = model.title
        (creator.getView(R.id.tv_dec) as AppCompatTextView).run {
            // Description text is fixed at 10sp on every bind, which is smaller than the 12sp used
            // in dub rows.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            text = model.description
        }
        creator.itemView?.setOnClickListener {
            if (ViewUtils.isFastDoubleClick()) return@setOnClickListener
            // Without a route, open the program detail from the item's own data.
            if (model.routeUrl.isNullOrEmpty()) {
                // Only prefix, title, type and ad_url are copied into the bean, and a null type
                // becomes 0.
                val bean = CategoryProgramContentEntity.DatasBean().apply {
                    prefix = model.prefix
                    title = model.title
                    type = model.type ?: 0
                    ad_url = model.adUrl
                }
                // The detail page is opened with setup.context, not with the activity.
                ProgramLauncher.openProgramDetail(setup.context, bean, true)
            } else {
                RouteNavigator.navigateWithBundle(model.routeUrl ?: "")
            }
        }
    }
}
