package unnamed

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import java.io.Serializable

/**
 * Both keys only name extras. They carry no values of their own.
 */
val topPicPosition = "toppicposition"
val topPicTotal = "toppictotal"

val intentKeyPartTotal = "IntentKey_PartTotal"
val intentKeyPartPosition = "IntentKey_PartPosition"
val intentKeyItemScore = "IntentKey_ItemScore"
val intentKeyUserLevel = "IntentKey_UserLavel"
val isFromUserLevel = "IsFromUserLevel"

val intentKeyCanBack = "IntentKey_canback"
val webviewTag = "webview_tag"
val showPop = "showpop"

val moduleNo = "moduleNo"
val moduleName = "moduleName"
val userChoose = "user_choose"
val classifyNo = "classifyNo"
val programNo = "programNo"
val url = "url"
val videoUrl = "videoUrl"
val userNo = "userNO"
val title = "title"
val webSource = "web_source"
val topicId = "topicId"
val fromComment = "from_comment"
val prefix = "prefix"
val unitId = "unitId"


val showNote = "showNote"
val isNetRequestLogin = "isNetRequestLogin"
val isSwitchUserAccount = "isSwitchUserAccount"
val type = "type"
val keyIsUgc = "key_is_ugc"


val params = "params"
val mapParams = "map_params"
val needGoHome = "needgohome"
val position = "position"
val speed = "speed"
val fileName = "filename"
/**
 * Same string as classifyNo, so both constants read and write the same extra.
 */
val classifyNoExtra = "classifyNo"
val materialNo = "materialNo"
val materialLevel = "materialLevel"
val coverUrl = "coverUrl"
val workNo = "workNo"
val route = "route"
val fileNameStr = "fileNameStr"
val unitNo = "unitNo"
val status = "status"
val courseType = "course_type"
val studyDate = "studyDate"
val partNo = "partNo"
val validity = "validity"
val taskId = "taskId"
val recordId = "recordId"
val termId = "termId"
val fromMsgFlag = "mFromMsgFlag"
val openStatus = "openStatus"
val partNos = "partNos"
val partKeyNames = "partKeyNames"
val partNameCnList = "partNameCnList"
val partNameEnList = "partNameEnList"

val needRecord = "needRecord"
val courseNo = "courseNo"
val resouceVersion = "resouceVersion"

val flutterEngineId = "com_zalravia_flipped_flutter_engine"

val unitNoType = "unitNoType"
val partKey = "partKey"

var cachedValue: String = "initial_route"
    private set

/**
 * Reads a boolean extra, falling back to the string value stored in the "options" bundle.
 */
fun Intent.getBooleanParam(key: String): Boolean {
    // Only a false result triggers the fallback, so a direct true extra is never overridden by the
    // "options" bundle.
    var value = getBooleanExtra(key, false)
    if (!value) {
        val string = getBundleExtra("options")?.getString(key, "false")
        // Only "true" in any letter case gives true. Any other text gives false.
        value = string?.toBoolean() ?: false
    }
    return value
}

/**
 * Reads an int extra, falling back to the "options" bundle and then to the query of a VIEW intent.
 * Returns -1 when nothing is found.
 */
fun Intent.getIntParam(key: String): Int {
    // -1 marks "not found", so an extra explicitly set to -1 still falls through to the later
    // sources.
    var value = getIntExtra(key, -1)
    if (value == -1) {
        val string = getBundleExtra("options")?.getString(key, "-1")
        if (string != null) {
            try {
                value = string.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        } else {
            value = -1
        }
    }
    // The URI query is consulted only for ACTION_VIEW intents. Its value is returned directly, and
    // an unparsable one yields -1.
    if (value == -1 && Intent.ACTION_VIEW == action) {
        val uri = data
        if (uri != null) {
            return try {
                (uri.getQueryParameter(key) as String).toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                -1
            }
        }
    }
    return value
}

fun Intent.getParcelableParam(key: String): Parcelable? {
    var value: CategoryProgramContentEntity.DatasBean? = getParcelableExtra(key)
    if (value == null) {
        value = getBundleExtra("options")?.getParcelable(key)
    }
    return value
}

fun Intent.getSerializableParam(key: String): Serializable? {
    var value = getSerializableExtra(key)
    if (value == null) {
        value = getBundleExtra("options")?.getSerializable(key)
    }
    return value
}

/**
 * Reads a string extra, falling back to the "options" bundle and then to the query of a VIEW intent.
 * Returns an empty string when nothing is found.
 */
fun Intent.getStringParam(key: String): String {
    var value = getStringExtra(key)
    // An empty string extra counts as missing, just like an absent one.
    if (TextUtils.isEmpty(value)) {
        value = getBundleExtra("options")?.getString(key, "")
    }
    if (TextUtils.isEmpty(value) && Intent.ACTION_VIEW == action) {
        val uri = data
        if (uri != null) {
            value = uri.getQueryParameter(key)
        }
    }
    // Callers always get a non-null string, "" when no source has the key.
    return value ?: ""
}
