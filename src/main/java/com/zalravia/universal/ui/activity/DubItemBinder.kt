/*
 * Binds a SearchDub search result into a recycler row by loading its cover through Glide, filling
 * the title and source texts, and setting a click handler. A click opens DubMaterialDetailActivity
 * with the item's materialNo when routeUrl is null or empty, and otherwise navigates to that
 * route. DubItemRegistrar pairs this binder with SearchDubMatcher, and the cast to SearchDub below
 * relies on that pairing.
 */
package com.zalravia.universal.ui.activity

import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.zalravia.library_model.renrabex_entity.SearchDub
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.mvp.view.activity.DubMaterialDetailActivity
import unnamed.CollectionUtils
import unnamed.CornerRadiusTransform
import unnamed.IntentExtras
import unnamed.ItemHolder
import unnamed.ParamFactory
import unnamed.RecyclerBuilder
import unnamed.RoundedCornersTransform
import unnamed.RouteNavigator
import unnamed.ViewUtils

class DubItemBinder(private val activity: SearchNewActivity, private val setup: RecyclerBuilder<Any>) :
    (Any?, Int, ItemHolder<Any>) -> Unit {
    override operator fun invoke(data: Any?, position: Int, creator: ItemHolder<Any>) {
        // Any data that is not a SearchDub, null included, makes this cast throw
        // ClassCastException.
        val model = data as SearchDub
        val image = creator.getView(R.id.iv_backdrop) as AppCompatImageView
        // The placeholder and the error image are the same landscape drawable, and Glide applies
        // the two transforms in the order listed.
        Glide.with(activity)
            .load(model.materialCoverPic)
            .placeholder(R.mipmap.ic_place_bg_landscape)
            .error(R.mipmap.ic_place_bg_landscape)
            .transform(
                CornerRadiusTransform(setup.context, 168, 126, CornerRadiusTransform.CornerPosition.TOP),
                RoundedCornersTransform(setup.context, 5)
            )
            .into(image)
        (creator.getView(R.id.tv_name) as AppCompatTextView).text = model.materialTitle
        (creator.getView(R.id.tv_dec) as AppCompatTextView).run {
            // The size is set again on every bind, so a recycled view always shows 12sp whatever
            // its layout declares.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            text = model.materialSource
        }
        // When itemView is null, no listener is set. Otherwise the new listener replaces the one
        // from the row's previous model.
        creator.itemView?.setOnClickListener {
            // Clicks that ViewUtils reports as a fast double click are dropped before any
            // navigation.
            if (ViewUtils.isFastDoubleClick()) return@setOnClickListener
            // Without a route, open the local dub material detail page.
            if (model.routeUrl.isNullOrEmpty()) {
                // The detail page gets a single parameter, materialNo under
                // IntentExtras.materialNoKey.
                activity.openActivity(
                    DubMaterialDetailActivity::class.java, CollectionUtils.toParamMap(
                        ParamFactory.create(IntentExtras.materialNoKey, model.materialNo),
                    )
                )
            } else {
                RouteNavigator.navigateWithBundle(model.routeUrl ?: "")
            }
        }
    }
}
