package unnamed

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** URL paths whose requests carry the device id in their sign and headers: the tourist (device) login. */
object PathWhitelist {
    @JvmStatic
    fun whitelist(): List<String> = listOfNotNull(ApiConfig.instance.touristsLoginUrl.toHttpUrlOrNull()?.encodedPath)
}
