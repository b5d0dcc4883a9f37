package unnamed

/**
 * Number and flag settings read from system properties, with a default where the key is unset.
 * A value that is no number, or lies outside min..max, is an error.
 */
internal object ConfigStore {
    fun getInt(key: String, defaultVal: Int, min: Int, max: Int): Int =
        getLong(key, defaultVal.toLong(), min.toLong(), max.toLong()).toInt()

    fun getLong(key: String, defaultVal: Long, min: Long, max: Long): Long {
        val value = SystemInfo.getSystemProperty(key) ?: return defaultVal
        val parsed = value.toLongOrNull() ?: error("System property '$key' has unrecognized value '$value'")
        require(parsed in min..max) { "System property '$key' should be in range $min..$max, but is '$parsed'" }
        return parsed
    }

    fun getBoolean(key: String, defaultVal: Boolean): Boolean =
        SystemInfo.getSystemProperty(key)?.toBoolean() ?: defaultVal
}
