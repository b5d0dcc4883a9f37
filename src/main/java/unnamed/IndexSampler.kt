package unnamed

/** Draws count different indexes from from..to (inclusive), in random order. */
object IndexSampler {
    @JvmStatic
    fun sample(from: Int, to: Int, count: Int): IntArray = (from..to).shuffled().take(count).toIntArray()
}
