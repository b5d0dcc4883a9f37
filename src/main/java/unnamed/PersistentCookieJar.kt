package unnamed

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** In-memory cookies of one client, keyed by name, domain and path so a newer cookie replaces an older one. */
class SetCookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    private fun key(c: Cookie) = "${c.name}|${c.domain}|${c.path}|${c.secure}|${c.hostOnly}"

    fun addAll(newCookies: Collection<Cookie>) = newCookies.forEach { cookies[key(it)] = it }

    fun all(): MutableCollection<Cookie> = cookies.values
}

/** Keeps persistent (expiring) cookies in SharedPreferences, so clients built later share them. */
class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    private fun key(c: Cookie) = "${if (c.secure) "https" else "http"}://${c.domain}${c.path}|${c.name}"

    fun loadAll(): List<Cookie> = prefs.all.mapNotNull { (k, v) ->
        val url = k.substringBefore('|').toHttpUrlOrNull() ?: return@mapNotNull null
        (v as? String)?.let { Cookie.parse(url, it) }
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.filter { it.persistent }.forEach { editor.putString(key(it), it.toString()) }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.remove(key(it)) }
        editor.apply()
    }
}

/** CookieJar over a SetCookieCache, filled first from the persistor; expired cookies are dropped. */
class PersistentCookieJar(private val cache: SetCookieCache, private val persistor: SharedPrefsCookiePersistor) : CookieJar {
    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = cache.all().filter { it.expiresAt < now }
        cache.all().removeAll(expired)
        persistor.removeAll(expired)
        return cache.all().filter { it.matches(url) }
    }
}
