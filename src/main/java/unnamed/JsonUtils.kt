package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type

/** JSON text to objects and back (Gson). */
object JsonUtils {
    private val gson: Gson = ApiFactory().build()

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> parseObject(json: String?, cls: Class<T>): T = fromJson(json, cls)

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun <T> fromJsonType(json: String?, type: Type): T = fromJson(json, type)

    @JvmStatic
    fun parseJsonObject(json: String?): JsonObject = JsonParser.parseString(json ?: "").asJsonObject

    /** The value under key as text: a string as it is, an object or array as its JSON; null where absent. */
    @JvmStatic
    fun getString(obj: JsonObject?, key: String): String? {
        val element = obj?.get(key)
        return if (element == null || element.isJsonNull) null else if (element.isJsonPrimitive) element.asString else element.toString()
    }

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** True when the text parses as a JSON object or array. */
    @JvmStatic
    fun isJson(text: String?): Boolean = try {
        val element = JsonParser.parseString(text ?: "")
        element.isJsonObject || element.isJsonArray
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isValidJson(text: String?): Boolean = isJson(text)
}
