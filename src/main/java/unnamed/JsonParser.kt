/*
 * Instance wrapper over JsonUtils; parse and encode alias fromJson and toJson, so all calls share
 * the Gson that JsonUtils holds.
 */
package unnamed

import java.lang.reflect.Type

/** A Gson-backed JSON reader/writer: objects to JSON text and back. */
class JsonParser {
    fun <T> fromJson(json: String?, cls: Class<T>): T = JsonUtils.fromJson(json, cls)

    /**
     * Use this for generic targets, whose type arguments a Class cannot carry.
     */
    fun <T> fromJson(json: String?, type: Type): T = JsonUtils.fromJson(json, type)

    fun <T> parse(json: String?, cls: Class<T>): T = fromJson(json, cls)

    fun <T> parse(json: String?, type: Type): T = fromJson(json, type)

    fun toJson(obj: Any?): String = JsonUtils.toJson(obj)

    fun encode(obj: Any?): String = toJson(obj)
}
