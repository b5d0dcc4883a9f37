package unnamed

/** A request to the media screen (1 look up text, 2 hide, 3 close, 4 play). */
class MediaEvent @JvmOverloads constructor(val type: Int, val text: String? = null)
