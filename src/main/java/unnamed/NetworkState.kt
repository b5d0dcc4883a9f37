/*
 * Reads the active network from ConnectivityManager to answer online, Wi-Fi and mobile checks, and
 * rewrites URL query parameters. The online checks require both isConnected and state CONNECTED.
 * isWifi and isMobile add getNetworkType's code to that check. Overloads without a context fall
 * back to the application context.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.text.TextUtils
import com.zalravia.common.CommonApplication

object NetworkState {
    /**
     * getNetworkType returns 0 when there is no active network or the type is neither mobile nor
     * Wi-Fi.
     */
    val TYPE_WIFI = 1
    private val TYPE_MOBILE = 2
    private val TYPE_CMNET = 3

    /**
     * 获取连接类型
     */
    fun getNetworkType(context: Context): Int {
        var netType = 0
        val connManager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo ?: return netType
        val nType = networkInfo.type
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            val extraInfo = networkInfo.extraInfo
            // A mobile network with empty extraInfo keeps code 0, yet isMobile still reports it as
            // mobile because it only tests for "not Wi-Fi".
            if (!TextUtils.isEmpty(extraInfo)) {
                netType = if (extraInfo.lowercase() == "cmnet") TYPE_CMNET else TYPE_MOBILE
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = TYPE_WIFI
        }
        return netType
    }

    fun hasActiveCapability(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return if (networkCapabilities != null) {
            // VALIDATED means the system confirmed internet access, which is stricter than the
            // isConnected check used elsewhere.
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } else {
            false
        }
    }
    /**
     * 检测网络是否可用
     */
    fun isNetworkOnline(): Boolean {
        // The !! throws if the application has not been set yet.
        val context: Context = CommonApplication.getApplication()!!
        val info = (context.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // 注意：一定要做非空判断
        return info?.isConnected == true && info.state == NetworkInfo.State.CONNECTED
    }

    /**
     * 检测网络是否可用
     */
    fun isNetworkOnline(context: Context): Boolean {
        val info = (context.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // 注意：一定要做非空判断
        return info?.isConnected == true && info.state == NetworkInfo.State.CONNECTED
    }

    /**
     * JvmOverloads also gives Java callers a no-argument form that uses the application context.
     */
    @JvmStatic
    @JvmOverloads
    fun isNetworkAvailable(context: Context = CommonApplication.getAppContext()): Boolean = isNetworkOnline(context)

    @JvmStatic
    @JvmOverloads
    fun isConnected(context: Context = CommonApplication.getAppContext()): Boolean = isNetworkOnline(context)

    @JvmStatic
    fun isNetworkUnavailable(context: Context): Boolean = !isNetworkOnline(context)

    /** Connected over Wi-Fi. */
    @JvmStatic
    fun isWifi(context: Context): Boolean = isNetworkOnline(context) && getNetworkType(context) == TYPE_WIFI

    /** Connected, but not over Wi-Fi. */
    @JvmStatic
    fun isMobile(context: Context): Boolean = isNetworkOnline(context) && getNetworkType(context) != TYPE_WIFI

    /**
     * Example: url "a?x=1&k=2&y=3", key "k", value "9" gives "a?x=1&k=9&y=3"; url "a" gives
     * "a?k=9"; an empty url or value returns url unchanged.
     */
    fun replaceUrlParam(url: String, key: String, value: String): String {
        val res: String
        if (TextChecks.isEmpty(url) || TextChecks.isEmpty(value)) {
            return url
        }
        val startIndex = url.indexOf(key + "=", 0, false)
        if (startIndex != -1) { //查找key的位置
            val sb = StringBuilder()
            sb.append(url.substring(0, startIndex)) //原地址截取前半段
            sb.append(key + "=")
            sb.append(value)
            // The search starts at the key, so the first "&" after it ends the old value; with
            // none, the old value runs to the end and is dropped entirely.
            val endIndex = url.indexOf("&", startIndex, false) //查找key的&位置
            if (endIndex != -1) {
                sb.append(url.substring(endIndex)) //如果&存在 截取&后半段拼接到新地址
            }
            res = sb.toString()
        } else { //没有key
            res = if (url.contains("?")) { //url中有?
                "$url&$key=$value"
            } else {
                "$url?$key=$value"
            }
        }
        return res
    }
}
