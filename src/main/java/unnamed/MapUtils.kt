package unnamed

/** Map look-ups that give null for a missing key. */
object MapUtils {
    @JvmStatic
    fun <K, V> getValue(map: Map<K, V>, key: K): V? = map[key]
}
