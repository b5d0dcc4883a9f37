/*
 * Models a content-list response made of a message, a status and a list of DatasBean items. Each
 * DatasBean is both a row in a multi-item list and a Parcelable that can be passed between Android
 * components. As a list row, its view type comes from mapping content_type through
 * ProgramContentType. As a Parcelable, writeToParcel and the Parcel constructor must keep the same
 * field order, because a Parcel holds values by position and not by name. Only some of the fields
 * go into the Parcel, and the rest come back with their declared defaults.
 */
package com.zalravia.library_model.renrabex_entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.library_model.enums.ProgramContentType

class CategoryProgramContentEntity {
    var datas: List<DatasBean>? = null
    var message: String? = null    /// 消息
    var status = 0    /// 状态

    class DatasBean() : Parcelable, MultiItemEntity {
        companion object {
            const val Type_Normal = 0// 普通
            const val Type_Media = 1// 视频或音频
            const val Type_Drawable = 10// 漫画
            const val Type_Webview = 20// 小说

            /**
             * Each VIP code is its base code plus 100, so Type_Media 1 becomes Type_Media_Vip 101
             * and Type_Webview 20 becomes Type_Webview_Vip 120.
             */
            const val Type_Normal_Vip = 100// 普通的Vip
            const val Type_Media_Vip = 101// 普通的视频或音频的Vip
            const val Type_Drawable_Vip = 110// 漫画的Vip
            const val Type_Webview_Vip = 120// 小说的Vip

            /**
             * The negative codes and 7 mark items that are not plain content: offline entries, web
             * pages, ads and route pages.
             */
            const val Type_OFFLINE = -99// 已下线
            const val Type_Web_Inside = -1// 网络加载内置浏览器模式
            const val Type_Web_Outside = -2// 网络加载系统浏览器模式
            const val Type_All_ADV = -30// 广告
            const val Type_ROUTE = 7// 路由页面

            @JvmField
            val CREATOR: Parcelable.Creator<DatasBean?> =
                object : Parcelable.Creator<DatasBean?> {
                    override fun createFromParcel(parcel: Parcel): DatasBean {
                        return DatasBean(parcel)
                    }

                    // Gives the framework an array of the requested size filled with nulls, which
                    // it then fills with unparceled items.
                    override fun newArray(size: Int): kotlin.Array<DatasBean?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * The view type follows content_type, not the type field. Because content_type is not
         * written to the Parcel, a copy rebuilt from a Parcel reports the type that
         * ProgramContentType maps from 0.
         */
        override fun getItemType(): Int { // 返回该 item 的类型
            return ProgramContentType.getProgramContentType(content_type).type
        }

        var banner_large_img: String? = null
        var content_type = 0/// 内容类型
        var id: String? = null/// 作品id
        var prefix: String? = ""/// 作品编号
        var count = 0/// 内容数量
        var download_count = 0/// 阅读/下载次数
        var title: String? = null/// 作品名称
        var description: String? = null/// 作品介绍
        var icon_img: String? = null/// 小封面
        var banner_img: String? = null/// 横封面图
        var retect_img: String? = null/// 竖封面图
        var updateTime: Long = 0/// 更新时间
        var jp_flag = 0
        var square_img: String? = null/// 方形封面
        var collectFlag: Int? = 0/// 是否收藏
        var subscribeFlag: Int? = 0/// 是否订阅
        var suitable: String? = null/// 适合人群
        var count_category: List<String>? = null/// 平台类型 stringlist
        var timestamp: Long = 0
        var data: String? = null/// 链接
        var userRouter: String? = ""                                   /// 路由
        var labelList: List<String>? = null

        /**
         * This field is separate from content_type, and of the two only this one is carried
         * through the Parcel.
         */
        var type = Type_Normal/// 类型，  详情请参考本类静态变量
        var ad_url: String? = null/// 广告链接
        var isAd = false/// 是否广告
        var program_level: String? = null/// 用户级别
        var route_url: String? = null/// 跳转的地址
        var update_date: Long = 0
        var isIPA = false/// 是否是ipa包
        var isChecked: Boolean? = false

        /**
         * Reads the fields in exactly the order writeToParcel writes them. banner_large_img,
         * content_type, jp_flag, collectFlag, subscribeFlag, userRouter, labelList, program_level,
         * route_url, update_date and isChecked are not read, so they keep their defaults.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            prefix = parcel.readString()
            count = parcel.readInt()
            download_count = parcel.readInt()
            title = parcel.readString()
            description = parcel.readString()
            icon_img = parcel.readString()
            banner_img = parcel.readString()
            retect_img = parcel.readString()
            square_img = parcel.readString()
            updateTime = parcel.readLong()
            suitable = parcel.readString()
            // Returns null when writeStringList was given null, so a null count_category stays
            // null after the round trip.
            count_category = parcel.createStringArrayList()
            timestamp = parcel.readLong()
            data = parcel.readString()
            type = parcel.readInt()
            ad_url = parcel.readString()
            // Each boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
            // reads back as true.
            isAd = parcel.readByte().toInt() != 0
            isIPA = parcel.readByte().toInt() != 0
        }

        /**
         * Prints only a subset of the fields, leaving out square_img, type, the ad fields and
         * isIPA.
         */
        override fun toString(): String {
            return "DatasBean{" +
                    "id='" + id + '\'' +
                    ", prefix='" + prefix + '\'' +
                    ", count=" + count +
                    ", download_count=" + download_count +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", icon_img='" + icon_img + '\'' +
                    ", banner_img='" + banner_img + '\'' +
                    ", updateTime=" + updateTime +
                    ", suitable=" + suitable +
                    ", count_category=" + count_category +
                    ", timestamp=" + timestamp +
                    ", data='" + data + '\'' +
                    ", retect_img='" + retect_img + '\'' +
                    '}'
        }

        /**
         * Returning 0 states that the parceled form holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Any field added, removed or reordered here must be changed the same way in the Parcel
         * constructor, or each later read lands on the wrong value.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(prefix)
            dest.writeInt(count)
            dest.writeInt(download_count)
            dest.writeString(title)
            dest.writeString(description)
            dest.writeString(icon_img)
            dest.writeString(banner_img)
            dest.writeString(retect_img)
            dest.writeString(square_img)
            dest.writeLong(updateTime)
            dest.writeString(suitable)
            dest.writeStringList(count_category)
            dest.writeLong(timestamp)
            dest.writeString(data)
            dest.writeInt(type)
            dest.writeString(ad_url)
            dest.writeByte((if (isAd) 1 else 0).toByte())
            dest.writeByte((if (isIPA) 1 else 0).toByte())
        }
    }
}
