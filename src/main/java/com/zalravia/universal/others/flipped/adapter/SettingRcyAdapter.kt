/*
 * Binds settings rows of three kinds, each with its own layout, chosen by the bean's item type.
 * Every row gets its title and two optional dividers. Icon rows load a local resource, a remote
 * image, or both. The switch row shows the user's Wi-Fi requirement from UserSession and saves
 * each toggle back to it.
 */
package com.zalravia.universal.others.flipped.adapter

import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SettingBean
import unnamed.ImageLoader
import unnamed.UserSession

class SettingRcyAdapter(data: List<SettingBean>) : MyBaseMultiItemQuickAdapter<SettingBean, BaseViewHolder>(data) {
    override fun convert(helper: BaseViewHolder, item: SettingBean) {
        // A null flag counts as false, so line1 becomes INVISIBLE and keeps its space, while line2
        // below becomes GONE.
        helper.setVisible(R.id.line1, item.isShowBottomLine ?: false)
        helper.setGone(R.id.line2, item.isShowBottomPading ?: false)
        helper.setText(com.zalravia.kidcourse.R.id.tv_title, item.title)
        if (item.itemType == SettingBean.SETTING_RCV_ITEMTYPE_IMAGE ||
                item.itemType == SettingBean.SETTING_RCV_ITEMTYPE_IMAGEANDARROWS) {
            // When both a resource and a URL are set, the resource shows first. Glide then
            // replaces it with the placeholder and the loaded image, so the URL wins.
            if (item.imageRes != null) {
                helper.setImageResource(com.renrabex.video.course.R.id.iv_icon, item.imageRes!!)
            }
            val imageUrl = item.imageUrl
            if (imageUrl != null) {
                val myImageView = helper.getView<ImageView>(com.renrabex.video.course.R.id.iv_icon)!!
                Glide.with(mContext).load(imageUrl).apply(ImageLoader.placeholderOptions).into(myImageView)
            }
        } else if (item.itemType == SettingBean.SETTING_RCV_ITEMTYPE_IMAGEANDSETICH) {
            val settingNeedWifi = helper.getView<SwitchCompat>(R.id.sc_switch)
            // The checked state is read fresh on every bind, so a recycled switch never keeps the
            // state of an earlier row.
            settingNeedWifi?.isChecked = UserSession.isNeedWifi()
            settingNeedWifi?.setOnCheckedChangeListener { compoundButton, b ->
                val userInfoTab = UserSession.userInfoTab()
                // The saved value is "1" when the switch is on and "0" when it is off.
                userInfoTab?.needWifiType = if (b) "1" else "0"
                // Nothing is saved if there is no user tab or it has no id. The change then lives
                // only in the switch.
                UserSession.userInfoTab()?.id?.toLong()?.let { userInfoTab?.update(it) }
            }
        }
    }

    init {
        // Each item type constant must be registered here. Otherwise the base adapter has no
        // layout for rows of that type.
        addItemType(SettingBean.SETTING_RCV_ITEMTYPE_IMAGEANDARROWS, R.layout.act_setting_rcv_item_arrows_image)
        addItemType(SettingBean.SETTING_RCV_ITEMTYPE_IMAGE, R.layout.act_setting_rcv_item_image)
        addItemType(SettingBean.SETTING_RCV_ITEMTYPE_IMAGEANDSETICH, R.layout.act_setting_rcv_item_arrow_switch)
    }
}
