package unnamed

/**
 * Checks a parallelism level given to limitedParallelism.
 */
object ParallelismUtil {
    fun checkParallelism(parallelism: Int) {
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
    }
}
