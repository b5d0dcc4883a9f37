/*
 * Builds the pieces of outgoing HTTP calls: JSON request bodies, a signed multipart upload body,
 * and two maps of app, device and session values that callers turn into query parameters or
 * headers. Almost every string value goes through sanitizeValue, which rejects text with control
 * or non-ASCII characters and URL-encodes the rest. The maps read app info, stored preferences and
 * the user session on each call, so they reflect current state. Callers supply the sign and
 * timestamp themselves.
 */
package unnamed

import android.util.Base64
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.net.URLEncoder

object RequestHelper {
    /**
     * Serializes the whole object with fastjson and labels it as JSON in UTF-8; toJsonBody below
     * produces the same body.
     */
    fun toJsonRequestBody(params: JSONObject): RequestBody {
        return params.toJSONString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
    fun toJsonBody(params: JSONObject): RequestBody {
        return params.toJSONString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    fun createMultipartBody(file: File): RequestBody {
        // The sign is a digest of the file's lowercased MD5 text followed by the app key.
        val sign = CryptoUtil.digest(
            (FileStorage.md5Of(file)?.lowercase() + ApiServiceProvider.getBfAppKey())
        )
        val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The form field is named "file" and the upload keeps the file's own name.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        // The resulting form holds the file part first, then one text field per map entry; with
        // the single "sign" entry that makes exactly two parts.
        return hashMapOf("sign" to sign)
            .run {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            builder.addPart(body).also {
                forEach { (t, u) ->
                    builder.addFormDataPart(t,u)
                }
            }
            builder.build()
        }
    }

    /**
     * Returns a fresh map that SignInterceptor adds to the URL as query parameters; keys here use
     * snake_case unlike buildHeaders, and isVIP is an Int, 1 or 0, that callers turn into a
     * string.
     */
    fun buildCommonParams(sign: String, timestamp: String): HashMap<String, Any> {
        val commonParams = hashMapOf<String, Any>()
        // Version code, version name and application id are read from the app on every call, and
        // each is sanitized, so a non-ASCII version name becomes "formatError".
        commonParams["build"] = AppInfo.getVersionCode(CommonApplication.applicationContext)
            .sanitizeValue()
        commonParams["version"] = AppInfo.getVersionName(CommonApplication.applicationContext)
            .sanitizeValue()
        commonParams["app_id"] = AppInfo.getApplicationId(CommonApplication.applicationContext)
            .sanitizeValue()
        commonParams["os"] = "android"
        commonParams["channel"] = AppInfo.getMetaData(
            CommonApplication.applicationContext,
            "TD_CHANNEL_ID"
        ) ?: "".sanitizeValue()
        commonParams["sign"] = sign.sanitizeValue()
        // The timestamp is stored as given, without sanitizing, so callers pass plain digits, e.g.
        // "12" for 12345 ms.
        commonParams["timestamp"] = timestamp
        commonParams["isVIP"] = if(UserSession.isVip()) 1 else 0
        return commonParams
    }

    fun emptyJsonBody(): RequestBody {
        return JSONObject().toJSONString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * The defaults give an empty sign and timestamp, a JSON content type and a deviceId header;
     * passing null explicitly for sign, timestamp or contentType throws at the !! below, while a
     * null needDeviceId only leaves deviceId out.
     */
    fun buildHeaders(
        sign: String? = "",
        timestamp: String? = "",
        contentType: String? = "application/json",
        needDeviceId: Boolean? = true
    ): HashMap<String, Any> {

        // identity and purpose come from stored preferences, default to empty strings, and travel
        // together in the Universal-Ext header.
        val userLabels = JSONObject().apply {
            put(
                "identity", DefaultPrefs.readPref(
                    CommonApplication.applicationContext,
                    DefaultPrefs.IDENTITY,
                    ""
                )
            )
            put(
                "purpose", DefaultPrefs.readPref(
                    CommonApplication.applicationContext,
                    DefaultPrefs.PURPOSE,
                    ""
                )
            )
        }

        return hashMapOf<String, Any>().apply {
            // deviceType is "Pad" only when the stored is_pad flag is true.
            put(
                "deviceType",
                if (PreferenceHelper.getBoolean("is_pad")) "Pad" else "Android"
            )
            put(
                "build",
                AppInfo.getVersionCode(CommonApplication.applicationContext).sanitizeValue()
            )
            put(
                "version",
                AppInfo.getVersionName(CommonApplication.applicationContext).sanitizeValue()
            )
            put(
                "appId",
                AppInfo.getApplicationId(CommonApplication.applicationContext).sanitizeValue()
            )
            put("Client-Type", "android")
            put(
                "channel",
                (AppInfo.getMetaData(
                    CommonApplication.applicationContext,
                    "TD_CHANNEL_ID"
                ) ?: "").sanitizeValue()
            )
            put("sign", sign!!.sanitizeValue())
            put("timestamp", timestamp!!)
            put("debug", "false")
            // OS version, model and brand are device strings: a brand with a space is sent with +
            // in its place, and a non-ASCII one as formatError.
            put("osVersion", AppInfo.getBuildVersion().sanitizeValue())
            put("osModel", AppInfo.getPhoneModel().sanitizeValue())
            put("osBrand", AppInfo.getPhoneBrand().sanitizeValue())
            // Only true adds the header; false or null leave deviceId out, matching createSign in
            // SignInterceptor, which adds the device id only in that case.
            if (needDeviceId == true) {
                put("deviceId", PreferenceHelper.getString("device_id").sanitizeValue())
            }
            put("Content-Type", contentType!!)
            // With no current user tab the Authorization value is an empty string rather than
            // missing.
            put(
                "Authorization",
                UserSession.currentUserTab()?.accessToken.orEmpty().sanitizeValue()
            )
            // NO_WRAP keeps the Base64 text on one line; sanitizing then URL-encodes the Base64
            // symbols, e.g. "ab+/=" becomes "ab%2B%2F%3D".
            put(
                "Universal-Ext",
                Base64.encodeToString(userLabels.toString().toByteArray(), Base64.NO_WRAP)
                    .trim().sanitizeValue()
            )
        }
    }

    /**
     * Yields "formatError" when any character is a control code other than tab, or is 0x7F or
     * above; otherwise it URL-encodes the input as UTF-8, so "Pixel 7" gives "Pixel+7", a tab
     * gives "%09" and "é" gives "formatError".
     */
    fun String.sanitizeValue(): String {
        var result = this
        // Each check reads the original string and the loop goes on after a hit; one bad character
        // is enough to replace the whole value.
        for (i in result.indices){
            val code = (this[i])
            if ((code.code <= 0x1F && code != '\t') || code.code >= 0x7F){
                result = "formatError"
            }
        }
        return URLEncoder.encode(result, "UTF-8")
    }
}
