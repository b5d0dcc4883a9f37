/*
 * Carries one audio item between components as a Parcelable; the parcel constructor reads the
 * fields back in the order writeToParcel writes them.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/** One playable audio: where it is (a URL, or a local file when isCache) and what to show for it. */
class AudioInfo() : Parcelable {
    @JvmField var audioUrl: String? = null
    @JvmField var title: String? = null
    @JvmField var subTitle: String? = null
    @JvmField var imgUrl: String? = null
    @JvmField var duration: Int = 0
    @JvmField var isCache: Boolean = false

    /**
     * Reads must follow writeToParcel's order field for field, since reordering either side shifts
     * every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        audioUrl = parcel.readString()
        title = parcel.readString()
        subTitle = parcel.readString()
        imgUrl = parcel.readString()
        duration = parcel.readInt()
        // isCache travels as an int written by writeInt, 1 for true and 0 for false.
        isCache = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(audioUrl)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(imgUrl)
        dest.writeInt(duration)
        dest.writeInt(if (isCache) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AudioInfo> {
        override fun createFromParcel(parcel: Parcel): AudioInfo = AudioInfo(parcel)

        override fun newArray(size: Int): Array<AudioInfo?> = arrayOfNulls(size)
    }
}
