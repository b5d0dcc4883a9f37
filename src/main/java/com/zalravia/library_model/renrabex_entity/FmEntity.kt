/*
 * Holds a status, a message and a list of radio station entries, each of which can be passed
 * between Android components through a Parcel. In DatasBean, the getters for url, icon_url and id
 * return streamUrl, imgUrl and radioNo when their own value is null or empty. For example, with
 * url "" and streamUrl "s", url reads as "s". The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.zalravia.library_model.renrabex_entity

import android.os.Parcel
import android.os.Parcelable

class FmEntity {
    var status = 0
    var message: String? = null
    var datas: List<DatasBean>? = null

    override fun toString(): String {
        return "FmEntity{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", datas=" + datas +
                '}'
    }

    class DatasBean : Parcelable {
        var imgUrl: String? = ""
        var radioNo: String? = ""
        var streamUrl: String? = ""
        var collectFlag: Int? = 0
        var isSelect: Boolean = false
        //true:已选择播放，false：未进行播放

        var title: String? = null //电台名称
        var description: String? = null //电台简介
        var url: String? = null
            get() {
                if (field == null || field!!.isEmpty()) {
                    return streamUrl
                }
                return field
            }
        var url_backup: String? = null
        var icon_url: String? = null
            get() {
                if (field == null || field!!.isEmpty()) {
                    return imgUrl
                }
                return field
            }
        var id: String? = null
            get() {
                if (field == null || field!!.isEmpty()) {
                    return radioNo
                }
                return field
            }

        /**
         * Reads id, imgUrl, radioNo, streamUrl, collectFlag, title, description, url, url_backup,
         * icon_url, then isSelect. Any change here must be mirrored in writeToParcel.
         */
        constructor(`in`: Parcel) {
            id = `in`.readString()
            imgUrl = `in`.readString()
            radioNo = `in`.readString()
            streamUrl = `in`.readString()
            collectFlag = `in`.readInt()
            title = `in`.readString()
            description = `in`.readString()
            url = `in`.readString()
            url_backup = `in`.readString()
            icon_url = `in`.readString()
            isSelect = `in`.readByte() != 0.toByte()
        }

        override fun toString(): String {
            return "DatasBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", url='" + url + '\'' +
                    ", url_backup='" + url_backup + '\'' +
                    ", icon_url='" + icon_url + '\'' +
                    ", isSelect=" + isSelect +
                    '}'
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // id, url and icon_url are written through their fallback getters. So an empty id goes
            // out as radioNo and comes back stored as id itself.
            dest.writeString(id)
            dest.writeString(imgUrl)
            dest.writeString(radioNo)
            dest.writeString(streamUrl)
            // A null collectFlag is written as 0, so after a round trip it reads 0, not null.
            dest.writeInt(collectFlag ?: 0)
            dest.writeString(title)
            dest.writeString(description)
            dest.writeString(url)
            dest.writeString(url_backup)
            dest.writeString(icon_url)
            // isSelect goes out as the byte 1 or 0. The constructor reads any nonzero byte as
            // true.
            dest.writeByte((if (isSelect) 1 else 0).toByte())
        }

        companion object CREATOR : Parcelable.Creator<DatasBean> {
            /**
             * newArray returns an array of the requested size filled with nulls.
             */
            override fun createFromParcel(`in`: Parcel): DatasBean? {
                return DatasBean(`in`)
            }

            override fun newArray(size: Int): Array<DatasBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
