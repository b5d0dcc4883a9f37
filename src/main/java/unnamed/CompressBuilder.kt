package unnamed

/**
 * Collects the compression steps set up for one image.
 */
class CompressBuilder {
    val listeners = mutableListOf<CompressListener>()

    fun setListener(listener: CompressListener) {
        listeners.add(listener)
    }
}
