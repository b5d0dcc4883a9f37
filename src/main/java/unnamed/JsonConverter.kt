package unnamed

/** JSON to and from objects (the app's Gson), as an instance or through the companion. */
open class JsonConverter {
    fun toJson(obj: Any?): String = JsonUtils.toJson(obj)

    fun <T> fromJson(json: String?, cls: Class<T>): T = JsonUtils.fromJson(json, cls)

    fun <T> parseObject(json: String?, cls: Class<T>): T = fromJson(json, cls)

    companion object {
        fun toJson(obj: Any?): String = JsonUtils.toJson(obj)

        fun toJsonString(obj: Any?): String = toJson(obj)
    }
}
