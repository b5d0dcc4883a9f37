/*
 * Holds one page of program list rows and lets a single row be passed between Android components.
 * The outer class carries a status, a message, two flags and a list of DatasBean rows. Each
 * DatasBean is both Serializable and Parcelable, and reports a view type for a multi-type adapter
 * based on its content_type. writeToParcel and the Parcel constructor handle the same fields in
 * one fixed order, so adding, removing or moving a field means changing both in the same way.
 */
package com.zalravia.library_model.renrabex_entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.library_model.enums.ProgramItemType
import java.io.Serializable

class CategoryProgramItemEntity {
    
    var status:Int = 0
    var message:String? = ""
    var end:Boolean = false
    var needReplace:Boolean = false
    /**
     * Starts as an empty list but is nullable and may be set to null, so callers must null-check
     * it.
     */
    var datas:ArrayList<DatasBean>? = ArrayList()


    /**
     * One program or ad row. Serializable covers Java serialization and Parcelable covers passing
     * through a Parcel; the two are independent, and only the Parcel path depends on the field
     * order below.
     */
    class DatasBean() : Serializable, Parcelable, MultiItemEntity {
        companion object {
            /**
             * These two strings are the values expected in content_type; getItemType hands
             * content_type to ProgramItemType to pick the row type.
             */
            const val ProgramItemType_PROGRAMITEM = "PROGRAMITEM"//节目对象
            const val ProgramItemType_AD = "AD"//广告对象


            /**
             * Allowed values for the type field below.
             */
            const val Type_None = 0//隐藏免费试听标识和播放进度
            const val Type_CE = 1//免费试听标识+播放进度
            const val Type_E: Int = 2//没有免费试听 隐藏免费试听标识和播放进度

            @JvmField
            val CREATOR: Parcelable.Creator<DatasBean> = object :
                Parcelable.Creator<DatasBean> {
                override fun createFromParcel(source: Parcel): DatasBean {
                    return DatasBean(source)
                }

                // The platform only needs a typed array of the requested size here, so every entry
                // starts as null.
                override fun newArray(size: Int): Array<DatasBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // program_type, locked_flag, update_date, content_type, route_url, isUgc and
        // isFromRecommend are written to the Parcel after programRouteUrl.
        var program_type:Int = 0
        var locked_flag:Int ?= 0// 锁标识；0 - 未锁；1 - 已锁
        var update_date:Long = -1L// 更新时间/毫秒
        var description:String? = ""//描述
        var content_type:String? = ""//内容类型；PROGRAMITEM-节目 AD-广告
        var route_url:String? = ""//广告跳转地址
        var id:String? = ""//集id
        var lrc:String? = ""//歌词
        var mp3:String? = ""//节目地址
        var title:String? = ""//标题
        var icon_url:String? = ""//封面
        var prefix:String? = ""//标签
        var program_title:String? = ""//所属系列标题
        var update_time:Long = -1L//更新时间
        var isUgc:Boolean ?= false//UGC节目（用户自己上传）
        var filename:String? = ""//文件目录名称
        var subcategory:String? = ""//系列ID
        var isSelected:Boolean? = false//是否已经选中(用于相关音乐)
        var lrc_md5:String? = ""//歌词md5（校验使用）  
        var explain_ali:String? = ""//节目时长
        var explain_ali2:String? = ""//   节目专属ID
        var programSubTitle:String? = ""//节目二级标题
        var programRouteUrl:String? = ""//节目详情跳转的url
        var isFromRecommend:Boolean? = false// 是否来自推荐
        var order_no:Int = 0//所属系列内排序编号
        var collectFlag:Int = 0// 是否收藏
        var size:Int = 0// 节目文件大小（单位KB）
        var duration:Int = 0// 时长(单位: 秒)
        var section_no:Int = 0// 所属主题(专辑)内的排序编号
        var type:Int = 0// 类型:0:没有"免费试听标识",隐藏播放进度 1:有"免费试听标识"和"播放进度 2:没有"免费试听标识",隐藏播放进度
        var isDownloaded:Boolean = false//是否已下载
        var isDownloading:Boolean = false// 是否正在下载
        var progress:Int = 0// 进度
        var file_create_time:Long = 0L// 下载完成时间
        var history_create_time:Long = 0L// 上次播放完成时间
        var need_pay:Int = 0// 是否需要付费才能下载(0.表示无需付费，1.需要付费)
        var isLastListen:Boolean = false
        // Rebuilds a bean by reading every field in exactly the order writeToParcel writes them. A
        // read of the wrong type, or one read too many or too few, shifts every later field.
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            lrc = parcel.readString()
            mp3 = parcel.readString()
            title = parcel.readString()
            icon_url = parcel.readString()
            prefix = parcel.readString()
            program_title = parcel.readString()
            update_time = parcel.readLong()
            order_no = parcel.readInt()
            collectFlag = parcel.readInt()
            description = parcel.readString()
            size = parcel.readInt()
            duration = parcel.readInt()
            section_no = parcel.readInt()
            type = parcel.readInt()
            filename = parcel.readString()
            subcategory = parcel.readString()
            // Booleans travel as one byte; any nonzero byte reads back as true, so a written 1
            // becomes true and a 0 becomes false.
            isDownloaded = parcel.readByte().toInt() != 0
            isDownloading = parcel.readByte().toInt() != 0
            progress = parcel.readInt()
            // isSelected is nullable but is carried as a plain byte, so it always comes back as
            // true or false, never null.
            isSelected = parcel.readByte().toInt() != 0
            file_create_time = parcel.readLong()
            history_create_time = parcel.readLong()
            need_pay = parcel.readInt()
            lrc_md5 = parcel.readString()
            isLastListen = parcel.readByte().toInt() != 0
            explain_ali = parcel.readString()
            explain_ali2 = parcel.readString()
            programSubTitle = parcel.readString()
            programRouteUrl = parcel.readString()
            program_type = parcel.readInt()
            // readValue pairs with writeValue, which stores a type tag ahead of the value, so a
            // null locked_flag comes back as null rather than 0; isUgc and isFromRecommend use the
            // same tagged form.
            locked_flag = parcel.readValue(Int::class.java.classLoader) as Int?
            update_date = parcel.readLong()
            content_type = parcel.readString()
            route_url = parcel.readString()
            isUgc = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
            isFromRecommend = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        }

        // Maps content_type to a ProgramItemType and returns its type code, which the multi-type
        // adapter uses to choose the row layout; a null content_type is passed on as an empty
        // string.
        override fun getItemType(): Int {
            return ProgramItemType.getProgramItemType(this.content_type?:"").type
        }

        // Must stay in step with the Parcel constructor: a new field has to be written here and
        // read there at the same position.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(lrc)
            dest.writeString(mp3)
            dest.writeString(title)
            dest.writeString(icon_url)
            dest.writeString(prefix)
            dest.writeString(program_title)
            dest.writeLong(update_time)
            dest.writeInt(order_no)
            dest.writeInt(collectFlag)
            dest.writeString(description)
            dest.writeInt(size)
            dest.writeInt(duration)
            dest.writeInt(section_no)
            dest.writeInt(type)
            dest.writeString(filename)
            dest.writeString(subcategory)
            dest.writeByte(if (isDownloaded) 1.toByte() else 0.toByte())
            dest.writeByte(if (isDownloading) 1.toByte() else 0.toByte())
            dest.writeInt(progress)
            dest.writeByte(if (isSelected!!) 1.toByte() else 0.toByte())
            dest.writeLong(file_create_time)
            dest.writeLong(history_create_time)
            dest.writeInt(need_pay)
            dest.writeString(lrc_md5)
            dest.writeByte(if (isLastListen) 1.toByte() else 0.toByte())
            dest.writeString(explain_ali)
            dest.writeString(explain_ali2)
            dest.writeString(programSubTitle)
            dest.writeString(programRouteUrl)
            dest.writeInt(program_type)
            dest.writeValue(locked_flag)
            dest.writeLong(update_date)
            dest.writeString(content_type)
            dest.writeString(route_url)
            dest.writeValue(isUgc)
            dest.writeValue(isFromRecommend)
        }

        // 0 means the Parcel holds no file descriptors.
        override fun describeContents(): Int {
            return 0
        }
    }
}
