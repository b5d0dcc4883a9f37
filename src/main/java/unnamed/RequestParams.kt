package unnamed

/** Request parameters as the JSON text of a request body. */
object RequestParams {
    @JvmStatic
    fun of(params: Map<String, Any?>): String = JsonUtils.toJson(params)

    @JvmStatic
    fun from(params: Map<String, Any?>): String = of(params)
}
