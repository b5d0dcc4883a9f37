/*
 * Defines the string keys that screens use to pass values through Intent extras and Bundles, plus
 * Intent readers that search three places in order: the direct extra, then a nested Bundle under
 * "options", then, for VIEW intents, the query of the data URI. The IntentExtras object
 * republishes these keys as static fields and methods for Java callers, often under several names
 * for one string, and forwards its reader methods to the extension functions. A writer and a
 * reader only meet when they use the same string, so all aliases of one key share one extra.
 */
package unnamed

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import java.io.Serializable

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
/** Set when a response's status sends the user to log in again (the login screen reads isNetRequestLogin). */
val FORCE_LOGIN_KEY = isNetRequestLogin
val LOGIN_BACK_KEY = "loginBack"
const val UPDATE_DOWNLOAD_URL_KEY = "updateDownloadUrl"
const val UPDATE_DOWNLOAD_STATUS_KEY = "updateDownloadStatus"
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
 * Same string as classifyNo, so both names read and write one extra.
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

/**
 * The setter is private to this file, so other code can only read the value, for example through
 * IntentExtras.cachedValue.
 */
var cachedValue: String = "initial_route"
    private set

/**
 * Reads a boolean extra, falling back to the string value stored in the "options" bundle.
 */
fun Intent.getBooleanParam(key: String): Boolean {
    // A missing extra and an extra set to false both give false here, so in both cases the options
    // bundle is consulted and can still turn the result true.
    var value = getBooleanExtra(key, false)
    if (!value) {
        val string = getBundleExtra("options")?.getString(key, "false")
        // toBoolean is true only for "true" in any letter case, so "yes" or "1" give false; a
        // missing options bundle also gives false.
        value = string?.toBoolean() ?: false
    }
    return value
}

/**
 * Reads an int extra, falling back to the "options" bundle and then to the query of a VIEW intent.
 * Returns -1 when nothing is found.
 */
fun Intent.getIntParam(key: String): Int {
    // -1 doubles as the not-found marker, so an extra that really holds -1 is treated as missing
    // and the fallbacks run.
    var value = getIntExtra(key, -1)
    if (value == -1) {
        val string = getBundleExtra("options")?.getString(key, "-1")
        if (string != null) {
            // A stored "12" parses to 12; a non-numeric string is logged and value stays -1, so
            // the URI check below still runs.
            try {
                value = string.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        } else {
            value = -1
        }
    }
    if (value == -1 && Intent.ACTION_VIEW == action) {
        val uri = data
        if (uri != null) {
            return try {
                uri.getQueryParameter(key)?.toInt() ?: -1
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                -1
            }
        }
    }
    return value
}

fun Intent.getParcelableParam(key: String): Parcelable? {
    // The direct extra wins; null comes back when neither it nor the options bundle holds the key,
    // or when there is no options bundle.
    var value: Parcelable? = getParcelableExtra(key)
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
    // isEmpty treats null and "" alike, so an empty extra falls through to the options bundle and
    // then to the URI query.
    if (TextUtils.isEmpty(value)) {
        value = getBundleExtra("options")?.getString(key, "")
    }
    if (TextUtils.isEmpty(value) && Intent.ACTION_VIEW == action) {
        val uri = data
        if (uri != null) {
            value = uri.getQueryParameter(key)
        }
    }
    // Callers never get null: every miss ends as "".
    return value ?: ""
}

/** The extra keys and readers above under the names callers use. */
object IntentExtras {
    @JvmField val unitNo = unnamed.unitNo
    @JvmField val workNo = unnamed.workNo
    @JvmField val studyDate = unnamed.studyDate
    @JvmField val params = unnamed.params
    @JvmField val mapParams = unnamed.mapParams
    @JvmField val courseNo = unnamed.courseNo
    @JvmField val programNo = unnamed.programNo
    @JvmField val isNetRequestLogin = unnamed.isNetRequestLogin
    @JvmField val unitNoType = unnamed.unitNoType
    @JvmField val title = unnamed.title
    @JvmField val url = unnamed.url
    @JvmField val route = unnamed.route
    @JvmField val taskId = unnamed.taskId
    @JvmField val showPop = unnamed.showPop
    @JvmField val position = unnamed.position
    @JvmField val partNo = unnamed.partNo
    @JvmField val partNos = unnamed.partNos
    @JvmField val partKey = unnamed.partKey
    @JvmField val courseType = unnamed.courseType
    @JvmField val classifyNoExtra = unnamed.classifyNoExtra
    @JvmField val resouceVersion = unnamed.resouceVersion
    /**
     * resouceVersion, resourceVersion and unitResourceVersionKey below all hold "resouceVersion",
     * so the spelling of the name does not change which extra is read.
     */
    @JvmField val resourceVersion = unnamed.resouceVersion
    @JvmField val fileNameStr = unnamed.fileNameStr
    @JvmField val fileName = unnamed.fileName
    @JvmField val materialNoKey = unnamed.materialNo
    @JvmField val keyIsUgc = unnamed.keyIsUgc
    @JvmField val fromMsgFlagKey = unnamed.fromMsgFlag
    @JvmField val courseTypeKey = unnamed.courseType
    @JvmField val userLevelKey = unnamed.intentKeyUserLevel
    @JvmField val unitNoKey = unnamed.unitNo
    /**
     * Keys written here without the unnamed. prefix exist only in this object.
     */
    @JvmField val unitTypeKey = "unitType"
    @JvmField val unitResourceUrlKey = "unitResourceUrl"
    @JvmField val unitResourceVersionKey = unnamed.resouceVersion
    @JvmField val partNoKey = unnamed.partNo
    @JvmField val partNoListKey = unnamed.partNos
    @JvmField val partNoNamesKey = "partNoNames"
    @JvmField val partKeyNamesKey = unnamed.partKeyNames
    @JvmField val partNameCnKey = unnamed.partNameCnList
    @JvmField val partNameEnKey = unnamed.partNameEnList
    @JvmField val sectionNoKey = "sectionNo"
    @JvmField val sectionCountKey = "sectionCount"
    @JvmField val scoreKey = unnamed.intentKeyItemScore
    @JvmField val positionKey = unnamed.position
    @JvmField val moduleNo = unnamed.moduleNo
    @JvmField val moduleName = unnamed.moduleName
    @JvmField val fromComment = unnamed.fromComment
    @JvmField val materialNo = unnamed.materialNo
    @JvmField val materialLevel = unnamed.materialLevel
    @JvmField val topicId = unnamed.topicId
    @JvmField val type = unnamed.type
    /**
     * A getter, so each read returns the current top-level value rather than one taken when the
     * object was created.
     */
    val cachedValue get() = unnamed.cachedValue

    /**
     * These no-argument methods return key strings for Java callers; several give the same string,
     * for example keyCourseNo, intentKeyCourseNo and getCourseNo all return "courseNo".
     */
    @JvmStatic fun keyUnitNo() = unitNo
    @JvmStatic fun workNoKey() = workNo
    @JvmStatic fun getParams() = params
    @JvmStatic fun getTermIdKey() = "termId"
    @JvmStatic fun intentKeyUnitNo() = unitNo
    @JvmStatic fun keyUnitTitle() = title
    @JvmStatic fun keyCourseNo() = courseNo
    @JvmStatic fun intentKeyCourseNo() = courseNo
    @JvmStatic fun getCourseNo() = courseNo
    @JvmStatic fun getCourseTitle() = programNo
    /**
     * Returns "unitType", while courseTypeKey is "course_type", so readers using these two look at
     * different extras.
     */
    @JvmStatic fun keyCourseType() = unitTypeKey
    @JvmStatic fun keyResourceVersion() = resouceVersion
    /**
     * Returns "unitResourceUrl", whereas resourceUrlKey on the next line returns "url"; the two
     * name different extras.
     */
    @JvmStatic fun keyResourceUrl() = unitResourceUrlKey
    @JvmStatic fun resourceUrlKey() = url
    @JvmStatic fun keyPartNo() = partNo
    @JvmStatic fun keyPartNos() = partNos
    @JvmStatic fun keyPartKeyName() = partKey
    @JvmStatic fun keyPartKeyNames() = partKeyNamesKey
    @JvmStatic fun keyPartNamesCn() = partNameCnKey
    @JvmStatic fun keyPartNamesEn() = partNameEnKey
    @JvmStatic fun keySessionId() = "sessionId"
    @JvmStatic fun getPartNoStr() = partNo
    @JvmStatic fun lrcBeanKey() = params
    @JvmStatic fun levelKey() = userLevelKey
    @JvmStatic fun position() = position
    @JvmStatic fun getRoute() = route
    @JvmStatic fun getStudyDate() = studyDate
    @JvmStatic fun getStringTitle() = title
    @JvmStatic fun getStringParams() = params
    @JvmStatic fun getQuestionIdKey() = unitNo
    /**
     * This and the no-argument getSerializableExtra return key strings; the two-argument
     * getSerializableExtra below reads a value.
     */
    @JvmStatic fun getParcelableExtra() = studyDate
    @JvmStatic fun getSerializableExtra() = workNo
    @JvmStatic fun getFromUserLevelKey() = unnamed.isFromUserLevel

    /**
     * These three names all call getStringParam, so they share its fallback order and return ""
     * instead of null.
     */
    @JvmStatic fun getStringExtra(intent: Intent, key: String): String = intent.getStringParam(key)
    @JvmStatic fun getString(intent: Intent, key: String): String = intent.getStringParam(key)
    @JvmStatic fun readExtra(intent: Intent, key: String): String = intent.getStringParam(key)
    /**
     * An absent key gives false, following getBooleanParam's bundle fallback.
     */
    @JvmStatic fun readBooleanExtra(intent: Intent, key: String): Boolean = intent.getBooleanParam(key)
    /**
     * Returns null when neither the extra nor the options bundle has the key; serializable values
     * get no URI fallback.
     */
    @JvmStatic fun getSerializableExtra(intent: Intent, key: String): Serializable? = intent.getSerializableParam(key)
    @JvmStatic fun topPicPosition() = unnamed.topPicPosition
    @JvmStatic fun topPicTotal() = unnamed.topPicTotal
    /** The AI page's share content is the task id the share page reads. */
    @JvmStatic fun shareContent() = taskId
    /** The report page reads its report under params. */
    @JvmStatic fun studyReport() = params
    @JvmStatic fun pageKey() = "page"
    /** The route the launcher passes on to the main screen. */
    @JvmStatic fun getUrlKey() = url
    /** The mark (label) info the launcher passes on to the main screen. */
    @JvmStatic fun getMarkInfoKey() = params

    /** The flipped-course screens' names for the keys above. */
    @JvmField val PARAMS = unnamed.params
    @JvmField val isSwitchUserAccount = unnamed.isSwitchUserAccount
    @JvmField val coverUrl = unnamed.coverUrl
    @JvmField val recordId = unnamed.recordId
    @JvmField val termId = unnamed.termId
    @JvmField val needRecord = unnamed.needRecord
    @JvmField val unitType = unitTypeKey
    @JvmField val selectedUnitNo = unnamed.unitNo
    @JvmField val partKeyName = unnamed.partKey
    @JvmField val partNoList = unnamed.partNos
    @JvmField val partNameCnList = unnamed.partNameCnList
    @JvmField val partNameCnAll = unnamed.partKeyNames
    @JvmField val partNameEnAll = unnamed.partNameEnList
    @JvmField val unitResourceVersion = unnamed.resouceVersion
    /**
     * taskTitle, unitTitle and unitNameKey all equal "title", the key PageRouter uses for the page
     * title, so a value under one is read under any.
     */
    @JvmField val taskTitle = unnamed.title
    @JvmField val unitTitle = unnamed.title
    @JvmField val unitNameKey = unnamed.title
    @JvmField val sourceName = "sourceName"
    @JvmField val keyName_dubMainAct = unnamed.materialNo
    @JvmField val intentKeyTitle = unnamed.workNo
    @JvmField val intentKeySelectedType = unnamed.url
    @JvmField val intentKeySelectedValue = unnamed.route
    /**
     * Like the methods above, these only return key strings; getCommentId, getExtraId, getRecordId
     * and getRecordIdKey all give "recordId".
     */
    @JvmStatic fun getIntentParamKey() = params
    @JvmStatic fun getCommentId() = recordId
    @JvmStatic fun getExtraId() = recordId
    @JvmStatic fun getCoursesNoKey() = courseNo
    @JvmStatic fun getMaterialNo() = materialNo
    @JvmStatic fun getMaterialNoKey() = materialNo
    @JvmStatic fun getMaterialLevel() = materialLevel
    /**
     * Gives "params", the same string as getParams and PARAMS, so one intent cannot carry a mobile
     * number and another params value at once.
     */
    @JvmStatic fun getMobileKey() = params
    @JvmStatic fun getPhoneBindTitleKey() = workNo
    @JvmStatic fun getOpenStatusKey() = unnamed.openStatus
    @JvmStatic fun getPosition() = position
    @JvmStatic fun getRecordId() = recordId
    @JvmStatic fun getRecordIdKey() = recordId
    @JvmStatic fun getStatusKey() = unnamed.status
    @JvmStatic fun getTaskId() = taskId
    @JvmStatic fun getTaskIdKey() = taskId
    @JvmStatic fun getTaskTitleKey() = taskTitle
    @JvmStatic fun getTitle() = title
    @JvmStatic fun getTitleKey() = title
    @JvmStatic fun getUserNoKey() = unnamed.userNo
    @JvmStatic fun getValidityDateKey() = unnamed.coverUrl
    @JvmStatic fun getWorkNo() = workNo
    @JvmStatic fun getWorkNoKey() = workNo
}
