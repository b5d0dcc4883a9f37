/*
 * Binds draggable word rows: the word, its phonetic symbol and interpretation, a saved or unsaved
 * icon from UserSession, and a play icon that follows each tab's status LiveData. Holders are
 * recycled, so boundTabs records which tab each holder shows now. A status update is drawn only
 * while that holder still shows the same tab. Taps on play and save are forwarded as child clicks.
 */
package com.zalravia.fanzhuan.adapter

import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_res.R

import unnamed.UserSession
import java.util.WeakHashMap

class UnitWordsAdapter(layoutResId: Int, data: MutableList<UnitWordsTab>)
    : MyBaseItemDraggableAdapter<UnitWordsTab,BaseViewHolder>(layoutResId, data) {

    /**
     * Keys are weak, so dropped holders are not kept alive by this map. Each value is the last tab
     * bound to that holder.
     */
    private val boundTabs = WeakHashMap<BaseViewHolder, UnitWordsTab?>()

    override fun convert(helper: BaseViewHolder, tab: UnitWordsTab?) {
        // Recorded before observing, so an older tab's observer that fires after a rebind finds a
        // different tab and skips the icon update.
        boundTabs[helper] = tab
        helper.setText(com.zalravia.fanzhuan.R.id.tv_word, tab?.word?:"")
            ?.setText(com.zalravia.fanzhuan.R.id.tv_yinbiao, tab?.wordPhoneticSymbol?:"")
            ?.setText(com.zalravia.fanzhuan.R.id.tv_desc, tab?.wordInterpretation?:"")

        // A null wordNo is checked as an empty string.
        if (UserSession.isWordSaved(tab?.wordNo ?: "")) {
            helper.setImageResource(com.zalravia.fanzhuan.R.id.iv_save, R.drawable.svg_flip_unitwords_rcv_save_on)
        } else {
            helper.setImageResource(com.zalravia.fanzhuan.R.id.iv_save, R.drawable.svg_flip_unitwords_rcv_save_off)
        }

        val iv_paly = com.zalravia.fanzhuan.R.id.iv_paly
        helper.addOnClickListener(iv_paly) // 设置需要点击的子view的id
            .addOnClickListener(com.zalravia.fanzhuan.R.id.iv_save)

        if (mContext is AppCompatActivity) {
            val activity = mContext as AppCompatActivity
            val iv_paly_iv = helper.getView<ImageView>(iv_paly)
            // Removes this activity's earlier observers on the tab before adding one, so rebinding
            // the same tab does not stack observers. Observers are attached only when mContext is
            // an AppCompatActivity.
            tab?.status?.removeObservers(activity)
            tab?.status?.observe(activity, { integer ->
                if (boundTabs[helper] === tab) loadPlayIcon(activity, iv_paly_iv, integer)
            })
        }
    }

    private fun loadPlayIcon(activity: AppCompatActivity, iv_paly_iv: ImageView, integer: Int?) {
        // Status 1 or 2 shows the animated gif. Any other value, null included, shows the static
        // play icon.
        if (integer == 1 || integer == 2) {
            Glide.with(activity)
                .asGif()
                .load(R.drawable.gif_flip_play_word)
                .into(iv_paly_iv)
        } else {
            Glide.with(activity)
                .load(R.drawable.svg_flip_unitwords_rcv_paly)
                .into(iv_paly_iv)
        }
    }
}
