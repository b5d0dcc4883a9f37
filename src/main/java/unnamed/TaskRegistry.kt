/*
 * Process-wide registry of ResultFetcher objects keyed by getKey, kept in insertion order in a
 * synchronized map.
 */
package unnamed

import java.util.Collections

object TaskRegistry {

    val tasks: MutableMap<String, ResultFetcher> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * The check and the insert run under the map's lock, so a duplicate key is rejected and the
     * first fetcher stays.
     */
    fun register(task: ResultFetcher): Boolean = synchronized(tasks) {
        return if (!contains(task.getKey())) {
            tasks[task.getKey()] = task
            true
        } else
            false
    }

    fun clear() {
        tasks.clear()
    }

    fun getAll(): Collection<ResultFetcher> {
        // This is a live view; iterate it inside synchronized(tasks).
        return tasks.values
    }
    fun size(): Int {
        return tasks.size
    }

    fun contains(tag: String): Boolean {
        return tasks.containsKey(tag)
    }

    fun remove(tag: String) {
        tasks.remove(tag)
    }
}
