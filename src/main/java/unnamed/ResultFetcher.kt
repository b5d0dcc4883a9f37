package unnamed

/**
 * A keyed task for TaskQueue: execute runs it, awaitResult suspends until its result is set.
 */
interface ResultFetcher {
    fun getKey(): String

    suspend fun execute(): Int

    suspend fun awaitResult(): Int
}
