package unnamed

import com.zalravia.library_res.R

/** Pictures shared by several screens. */
object ImageConstants {
    /** The badge of a time-limited flipped membership. */
    @JvmField
    val FOREVER_ICON = R.mipmap.ic_mine_vip_tip_on
}
