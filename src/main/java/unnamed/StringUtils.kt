/*
 * Collects app-wide string helpers: build and channel values, digit and decimal pattern checks
 * that guard the "safe" Int and Float conversions (these return 0 rather than throw), a Chinese
 * character test, and clipboard copying.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.zalravia.common.CommonApplication
import java.util.regex.Pattern

//全局使用的字符串工具类
object StringUtils {

    //构建类型是否为release
    val DEBUG: Boolean
        get() = "debug" == "release"

    //当前渠道id
    val channelId: String
        get() =AppInfo.getMetaData(CommonApplication.applicationContext, "TD_CHANNEL_ID").orEmpty()

    val brandName: String
        get() ="Sampleapp"


    val isDebugBuildFlag: Boolean
        get() {
            // Always true, whatever the build type.
            return true
        }

    //字符串转Int
    fun isDigits(string: String): Boolean {
        // The * also lets the empty string match. Signs, spaces and separators fail.
        if (!Pattern.compile("^[0-9]*\$").matcher(string).matches()) {
            return false
        }
        return true
    }

    /**
     * null, empty or signed input such as "-5" gives 0.
     */
    fun toIntSafe(string: String?): Int {
        if (!TextUtils.isEmpty(string)) {
            // Only unsigned digit strings are parsed. One that passes but exceeds Int range, such
            // as "99999999999", gives 0.
            if (isDigits(string!!)) {
                return string.toIntOrNull() ?: 0
            }
        }
        return 0
    }

    //字符串转Float
    fun isPositiveDecimal(string: String): Boolean {
        // Requires at least one non-zero digit, so "0", "0.0" and "2." fail while "0.5", "1.50"
        // and "3" pass.
        if (!Pattern.compile("^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))\$").matcher(string).matches()) {
            return false
        }
        return true
    }

    fun toFloatSafe(string: String?): Float {
        if (!TextUtils.isEmpty(string)) {
            // "0" passes through isDigits and gives 0f. "1.50" gives 1.5f. "-1" gives 0f.
            if (isDigits(string!!) || isPositiveDecimal(string)) {
                return string.toFloat()
            }
        }
        return 0f
    }

    //判断是否有中文字符
    fun isContainChinese(str: String): Boolean {
        val pattern =
            Pattern.compile("[\u4e00-\u9fa5]+")
        val length = str.length
        // Tests one character at a time and returns on the first match, e.g. "abc中" returns true
        // at index 3. Characters outside the basic CJK range never match.
        for (i in 0 until length) {
            val matcher =
                pattern.matcher(str[i].toString() + "")
            if (matcher.matches()) {
                return true
            }
        }
        return false
    }


    //复制到剪切板
    fun copyToClipboard(context: Activity, content: String) {
        val manager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", content)
        manager.setPrimaryClip(clipData)
    }


}
