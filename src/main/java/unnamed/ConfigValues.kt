/*
 * Gives one entry point for configuration values. Ints, longs and booleans come from ConfigStore
 * with a default, and ints and longs also take bounds. Strings come from JVM system properties
 * through SystemInfo.
 */
package unnamed

/**
 * 配置值统一入口：
 * - string：从 SystemInfo 系统属性读取
 * - int、long、boolean：由 ConfigStore 读取
 */
object ConfigValues {
    val cpuCount: Int
        get() = SystemInfo.cpuCount

    fun getInt(key: String, defaultVal: Int, min: Int, max: Int): Int {
        return ConfigStore.getInt(key, defaultVal, min, max)
    }

    fun getLong(key: String, defaultVal: Long, min: Long, max: Long): Long {
        return ConfigStore.getLong(key, defaultVal, min, max)
    }

    /**
     * Returns null when the property is unset or when reading it throws SecurityException.
     */
    fun getString(key: String): String? {
        return SystemInfo.getSystemProperty(key)
    }

    fun getBoolean(key: String, defaultVal: Boolean): Boolean {
        return ConfigStore.getBoolean(key, defaultVal)
    }
}
