/*
 * Carries one question record as mutable fields and makes it Parcelable, so it can be written into
 * an Android Parcel and rebuilt from one. The parcel constructor and writeToParcel must handle the
 * same fields in the same order.
 */
package com.zalravia.library_model.bean

import android.os.Parcel
import android.os.Parcelable

class SpokenQuestionInfo(var content: String?,
                              var createTime: Long, var updateTime: Long,
                              var id: Int, var pageNum: Int,
                              var pageSize: Int, var partId: Int,
                              var sort: Int, var status: Int,
                              var title: String?, var type: String?,
                              var userSpokenId: Int
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: a string, two longs, six ints, two strings,
     * then an int; reordering either side shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readLong(), parcel.readLong(),
        parcel.readInt(), parcel.readInt(), parcel.readInt(),
        parcel.readInt(), parcel.readInt(), parcel.readInt(),
        parcel.readString(), parcel.readString(), parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeLong(createTime)
        parcel.writeLong(updateTime)
        parcel.writeInt(id)
        parcel.writeInt(pageNum)
        parcel.writeInt(pageSize)
        parcel.writeInt(partId)
        parcel.writeInt(sort)
        parcel.writeInt(status)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeInt(userSpokenId)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android framework can find it to rebuild instances and
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<SpokenQuestionInfo> {
        override fun createFromParcel(parcel: Parcel): SpokenQuestionInfo {
            return SpokenQuestionInfo(parcel)
        }

        override fun newArray(size: Int): Array<SpokenQuestionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
