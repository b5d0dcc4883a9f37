package unnamed

import android.content.Context
import java.io.File

/** Network state checks, and the small text files kept next to downloaded lessons. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = NetworkState.isNetworkOnline(context)

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = NetworkState.isNetworkOnline(context)

    @JvmStatic
    fun isNetworkOnline(context: Context): Boolean = NetworkState.isNetworkOnline(context)

    @JvmStatic
    fun isConnected(context: Context): Boolean = NetworkState.isNetworkOnline(context)

    @JvmStatic
    fun isNetworkUnavailable(context: Context): Boolean = !NetworkState.isNetworkOnline(context)

    @JvmStatic
    fun isWifi(context: Context): Boolean = NetworkState.getNetworkType(context) == NetworkState.TYPE_WIFI

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean = isWifi(context)

    /** Tells the user when there is no network; true when there is one. */
    @JvmStatic
    fun checkNetwork(context: Context): Boolean {
        val online = NetworkState.isNetworkOnline(context)
        if (!online) ToastUtils.show(context, "当前网络不可用")
        return online
    }

    /** The file's text with its line breaks (in the charset its bytes show), or "" when it cannot be read. */
    @JvmStatic
    fun readText(file: File): String = try { file.readText(FileCharsets.detect(file.path, true)) } catch (e: Exception) { "" }

    @JvmStatic
    fun readFile(file: File): String = readText(file)

    /** Writes the text to the file, creating its folder. */
    @JvmStatic
    fun writeText(text: String?, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(text ?: "")
    }

    @JvmStatic
    @Throws(java.io.IOException::class)
    fun writeFile(text: String?, file: File) = writeText(text, file)
}
