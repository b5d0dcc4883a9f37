/*
 * Binds a guess-you-like entity to a tile: the label text and the badge depend on its type. The
 * cover goes through the corner image loader with the host fragment rather than a context, at 90
 * by 110 dp.
 */
package com.zalravia.universal.mvvm.adapter

import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.universal.R

import unnamed.DpConverter
import unnamed.CornerImageLoader

class GuessLikeListAdapter(private val hostFragment: Fragment) :
    BaseQuickAdapter<HomeTodayUpdateEntity, BaseViewHolder>(R.layout.item_guess_like) {

    override fun convert(holder: BaseViewHolder, entity: HomeTodayUpdateEntity?) {
        val imageCover: QMUIRadiusImageView = holder.getView<QMUIRadiusImageView>(R.id.item_guess_image)
        // Type 2 shows the entity title. Any other type, or a null entity, shows the program
        // title, and a null falls back to an empty string.
        var guessName = if (entity?.type == 2) {
            entity.title
        } else {
            entity?.programTitle
        }
        guessName = guessName ?: ""
        holder.setText(R.id.item_guess_text, guessName)
        // The badge is visible only for types 1 and 2; for any other type setVisible keeps its
        // space but hides it.
        holder.setVisible(
            R.id.item_guess_type,
            entity?.type == 2 || entity?.type == 1
        )
        // Type 1 gets the limited-time offer label and every other type gets the trial class
        // label, though that label only shows for type 2.
        holder.setText(
            R.id.item_guess_type,
            if (entity?.type == 1) "限时优惠" else "体验课"
        )
        CornerImageLoader.loadFragmentCornerImage(
            hostFragment,
            entity?.iconUrl ?: "", R.mipmap.ic_place_bg_vertical, imageCover, DpConverter.dp(90), DpConverter.dp(
                110
            ))
    }
}
