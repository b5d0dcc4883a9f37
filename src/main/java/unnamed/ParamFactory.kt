package unnamed

/** Key-value pairs for intents and channel arguments, and maps made of them. */
object ParamFactory {
    @JvmStatic
    fun <V> pair(key: String, value: V): kotlin.Pair<String, V> = kotlin.Pair(key, value)

    @JvmStatic
    fun <V> create(key: String, value: V): kotlin.Pair<String, V> = kotlin.Pair(key, value)

    @JvmStatic
    fun toMap(vararg pairs: kotlin.Pair<String, Any?>): HashMap<String, Any?> = hashMapOf(*pairs)

    @JvmStatic
    fun <V> createParam(key: String, value: V): kotlin.Pair<String, V> = kotlin.Pair(key, value)
}
