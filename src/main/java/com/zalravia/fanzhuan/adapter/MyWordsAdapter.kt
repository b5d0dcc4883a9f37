/*
 * Binds UnitWordsTab rows into a draggable list, filling the word, phonetic symbol and
 * interpretation (or a day count when there is no interpretation). It also shows or hides the
 * header, description and checkbox, and colors the text by selection state. The play icon follows
 * each item's status LiveData, which is observed with the hosting activity as lifecycle owner. The
 * icon view's tag keeps the last LiveData bound to it, so a recycled row can drop its old
 * observers before it observes the new item. setDescVisible changes one flag that all rows share
 * and then rebinds every row.
 */
package com.zalravia.fanzhuan.adapter

import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_res.R

class MyWordsAdapter(layoutResId: Int, data: List<UnitWordsTab>) :
    MyBaseItemDraggableAdapter<UnitWordsTab, BaseViewHolder>(layoutResId, data) {

    /**
     * Shared by every row and read only during convert. Assigning it directly leaves rows already
     * on screen unchanged until they rebind; setDescVisible also refreshes them.
     */
    @JvmField
    var descVisible = true

    override fun convert(helper: BaseViewHolder, item: UnitWordsTab?) {
        // Whole days since the epoch, in UTC, by integer division. updateTime 172800000 gives
        // updateDay = 2. A null updateTime counts as 0, so days becomes the full day count since 1970.
        val today = (System.currentTimeMillis() / 1000 / 86400).toInt()
        val updateDay = ((item?.updateTime ?: 0L) / 1000 / 86400).toInt()
        val days = today - updateDay

        helper.setText(com.zalravia.fanzhuan.R.id.tv_word, item?.word ?: "")
            ?.setText(com.zalravia.fanzhuan.R.id.tv_yinbiao, item?.wordPhoneticSymbol ?: "")
            ?.setText(com.zalravia.fanzhuan.R.id.tv_desc, item?.wordInterpretation ?: "${days}天")
        helper.addOnClickListener(com.zalravia.fanzhuan.R.id.iv_paly, com.zalravia.fanzhuan.R.id.cb_choose)

        // In BaseViewHolder.setGone, true means visible. The !! throws if either the item or
        // needshowTitle is null, so a null item never gets past this line.
        helper.setGone(com.zalravia.fanzhuan.R.id.tv_initial, item?.needshowTitle!!)
        helper.setGone(com.zalravia.fanzhuan.R.id.tv_desc, descVisible)
        // isEdit must not be null, or this throws.
        helper.setGone(com.zalravia.fanzhuan.R.id.cb_choose, item!!.isEdit!!)
        //判断选中或未选中的页面样式
        if (item.isSelected ?: false) {
            helper.setVisible(com.zalravia.fanzhuan.R.id.iv_selected, true)
            helper.setTextColor(
                com.zalravia.fanzhuan.R.id.tv_desc,
                ContextCompat.getColor(mContext, R.color.themeColorDark)
            )
            helper.setTextColor(
                com.zalravia.fanzhuan.R.id.tv_yinbiao,
                ContextCompat.getColor(mContext, R.color.themeColorDark)
            )
            helper.setTextColor(
                com.zalravia.fanzhuan.R.id.tv_word,
                ContextCompat.getColor(mContext, R.color.themeColorDark)
            )
        } else {
            helper.setVisible(com.zalravia.fanzhuan.R.id.iv_selected, false)
            helper.setTextColor(
                com.zalravia.fanzhuan.R.id.tv_desc, ContextCompat.getColor(mContext, R.color.base_text_color_gray_999)
            )
            helper.setTextColor(
                com.zalravia.fanzhuan.R.id.tv_yinbiao,
                ContextCompat.getColor(mContext, R.color.base_text_color_gray_999)
            )
            helper.setTextColor(
                com.zalravia.fanzhuan.R.id.tv_word,
                ContextCompat.getColor(mContext, R.color.base_text_color_black_333)
            )
        }
        // Only sortType 1 shows the initial. Null or any other value shows updateTimeTitle, and
        // the string template renders a null title as "null".
        if (item.sortType == null || item.sortType != 1) {
            helper.setText(com.zalravia.fanzhuan.R.id.tv_initial, "${item.updateTimeTitle}")
        } else {
            helper.setText(com.zalravia.fanzhuan.R.id.tv_initial, item.initial)
        }
        val checkBox = helper.getView<CheckBox?>(com.zalravia.fanzhuan.R.id.cb_choose)
        checkBox?.let {
            it.isChecked = item.isCheck ?: false
        }
        //audio状态监听
        if (mContext is AppCompatActivity) {
            val ivPaly = helper.getView<ImageView>(com.zalravia.fanzhuan.R.id.iv_paly)
            //先移除已有的观察者，避免重复监听
            (ivPaly.getTag(com.zalravia.fanzhuan.R.id.iv_paly) as? LiveData<*>)?.removeObservers(mContext as AppCompatActivity)
            // This clears every observer this activity has on the item's status, so the item only
            // ever drives the view it is bound to now.
            item.status?.removeObservers(mContext as AppCompatActivity)
            ivPaly.setTag(com.zalravia.fanzhuan.R.id.iv_paly, item.status)
            item.status?.observe(mContext as AppCompatActivity, Observer {
                loadPlayIcon(ivPaly, it)
            })
        }

    }

    /**
     * Status 1 or 2 loads the animated play GIF; any other value, including null, loads the static
     * icon.
     */
    private fun loadPlayIcon(view: ImageView, it: Int?) {
        if (it == 1 || it == 2) {
            Glide.with(mContext!!)
                .asGif()
                .load(R.drawable.gif_flip_play_word)
                .into(view)
        } else {
            Glide.with(mContext!!)
                .load(R.drawable.svg_flip_unitwords_rcv_paly)
                .into(view)
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so each one picks up the new flag.
     */
    fun setDescVisible(visible: Boolean) {
        descVisible = visible
        notifyDataSetChanged()
    }
}
