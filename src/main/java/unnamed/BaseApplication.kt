package unnamed

import com.zalravia.fanzhuan.FlipAppContext

/** The app's Application base, between the flipped-course context and RenrabexApplication. */
open class BaseApplication : FlipAppContext()
