/*
 * Keeps the signed-in user's session in the LitePal database and answers identity, membership and
 * per-user word and dubbing queries from it. Login clears the old rows and saves one UserInfoTab
 * that holds the tokens and the profile as JSON, so every read takes the first row. The user
 * number is parsed again from that JSON on each call and is used to scope the word and dubbing
 * tables. Membership and user-number flags are also copied into PreferenceHelper, except in one
 * package name. The many short functions at the end only delegate, so each call hits the database
 * again.
 */
package unnamed

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.db.UserInfoTab
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.db.DubbingTab
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import org.litepal.LitePal
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

object UserSession {

    ///保存单词
    fun saveWordTab(wordTab: UnitWordsTab): Boolean {
        // Round-tripping through JSON gives a separate UnitWordsTab, so filling in the audio URL
        // and userNo does not change the caller's object.
        val dbTab =
            JSON.parseObject(JSON.toJSONString(wordTab), UnitWordsTab::class.java)
        if (TextUtils.isEmpty(dbTab.wordAudioUrl)) {
            // When no audio URL is set, one is built from the base URL and the URL-encoded word; a
            // null word becomes an empty query value, and "ice cream" is sent as "ice+cream".
            dbTab.wordAudioUrl = ApiServiceProvider.elrivioBaseUrl + "fz/word/queryWordAudioUrl?word=" + URLEncoder.encode(dbTab.word ?: "", "UTF-8")
        }
        // Stamping the current user number makes the row visible to findWord, findWordByNo and
        // deleteWordByNo, which all filter on userNo; when nobody is logged in the number is an
        // empty string.
        dbTab.userNo = UserSession.currentUserNo()
        dbTab.save()
        return dbTab.save()
    }


    /**
     * @param cls : 数据类class
     */
    fun <T> findAll(cls: Class<T>): List<T> {
        return LitePal.findAll(cls)
    }


    /**
     * The first condition is the SQL where clause with ? placeholders, and the remaining strings
     * are bound to those placeholders in order.
     */
    fun <T> findWhere(cls: Class<T>, vararg conditions: String): List<T> {
        return LitePal.where(*conditions).find(cls)
    }

    /**
     * The order string is passed to LitePal as the ordering clause, for example "id desc".
     */
    fun <T> findOrdered(cls: Class<T>, order: String, vararg conditions: String): List<T> {
        return LitePal.where(*conditions).order(order).find(cls)
    }


    fun deleteAll(modelClass: Class<*>, vararg conditions: String): Int {
        MutedLog.error("deleteAll")

        // Returns the number of deleted rows; with no conditions every row of the table is
        // removed.
        val result = LitePal.deleteAll(modelClass, *conditions)
        return result
    }


    ///删除所有个人中心的数据
    fun deleteAllUserTab() {
        MutedLog.error("deleteAllUserTab")

        // In the com.zalravia.one package these preference flags are never written here, so they are
        // left untouched.
        if (CommonApplication.instance.getPackageName() != "com.zalravia.one") {
            PreferenceHelper.putBoolean("is_vip", false)
            PreferenceHelper.putString("user_no", "")
        }

        // Any failure while deleting is swallowed so that logout still finishes after the
        // preference flags are reset.
        try {
            LitePal.deleteAll(UserInfoTab::class.java)
        } catch (e: java.lang.Exception) {

        }

    }

    ///删除配音
    fun deleteDubbingByMaterial(materialNo: String): Int {
        // The DubbingTab column userId is matched against the user number, the same key used by
        // updateDubbing and findDubbingByMaterial.
        return LitePal.deleteAll(
            DubbingTab::class.java,
            "userId = ? and materialNo = ?",
            currentUserNo(),
            materialNo
        )
    }


    ///删除单词
    fun deleteWordByNo(wordNo: String): Int {
        return LitePal.deleteAll(
            UnitWordsTab::class.java,
            "userNo = ? and wordNo = ?",
            currentUserNo(),
            wordNo
        )
    }


    ///保存用户登录的数据
    fun saveLoginData(loginData: LoginDatas) {
        val userInfo = loginData.subverterVo
        // Rejecting data without a user number before deleteAllUserTab runs means a bad login
        // response leaves the previous session in place.
        if (userInfo == null || userInfo.userNo.isNullOrEmpty()) {
            MutedLog.error("updatePresentCustomInfo：该用户数据有误")
            return
        }

        // Clearing first keeps UserInfoTab at one row, which currentUserTab, currentUserData and
        // currentUserNo rely on when they read the first row.
        deleteAllUserTab()

        val userTab = UserInfoTab()
        userTab.accessToken = loginData.tokenVo?.accessToken ?: ""
        userTab.refreshToken = loginData.tokenVo?.refreshToken ?: ""
        // Unlike the two tokens, expiresSecond stays null when tokenVo is missing.
        userTab.expiresSecond = loginData.tokenVo?.expiresSecond
        //此处把这个对象转换成json字符串
        userTab.userInfoJson = JsonUtils.toJson(loginData.subverterVo)
        userTab.save()

        if (CommonApplication.instance.getPackageName() != "com.zalravia.one") {
            PreferenceHelper.putBoolean("is_vip", userInfo?.vipFlag == 1)
            PreferenceHelper.putString("user_no", userInfo?.userNo ?: "")
        }
    }


    ///  更新当前的用户信息
    fun updateUserInfoTab(userInfo: UserInfoTab) {
        // The caller's object is written onto the stored row's id; without a stored row or id
        // nothing is updated.
        val currentUser = currentUserTab()
        if (currentUser != null) {
            currentUser.id?.let {
                userInfo.update(it.toLong())
            }
        }
    }


    //更新用户的信息
    fun updateUserInfo(userInfo: UserInfoData, showPurposeDialog: () -> Unit = {}) {
        if (userInfo == null || userInfo.userNo.isNullOrEmpty()) {
            MutedLog.error("updatePresentCustomInfo：该用户数据有误")
            return
        }

        if (CommonApplication.instance.getPackageName() != "com.zalravia.one") {
            PreferenceHelper.putBoolean("is_vip", userInfo?.vipFlag == 1)
            PreferenceHelper.putString("user_no", userInfo?.userNo ?: "")
            // is_has_purpose is written only here, not at login.
            PreferenceHelper.putBoolean("is_has_purpose", userInfo?.hasPurpose == 1)
        }

        val currentUser = currentUserTab()
        if (currentUser != null) {
            // Only the profile JSON is replaced; the tokens saved at login stay as they were.
            currentUser.userInfoJson = JsonUtils.toJson(userInfo)

            currentUser.id?.let {
                currentUser.update(it.toLong()) > 0
            }

            // The refresh event is posted only when a stored row existed, while the preferences
            // above have already been written either way.
            EventBusForwarder.post(EventRefreshUserInfo(userInfo))
        }

        //用户登录后，如果需要设置默认的目的
        if (userInfo?.hasPurpose == 0) {
            showPurposeDialog()
        }
    }


    ///当前的用户Tab
    fun currentUserTab(): UserInfoTab? {
        // Returns the first stored row, or null when the table is empty or the query throws, in
        // which case the message is logged.
        var result: UserInfoTab? = null
        try {
            val currentUser = LitePal.findAll(UserInfoTab::class.java)
            if (currentUser?.size!! > 0) {
                result = currentUser.first()
            }
        } catch (e: Exception) {
            MutedLog.debug("" + e.message)
        }
        return result
    }


    ///当前的用户数据
    fun currentUserData(): UserInfoData? {
        var result: UserInfoData? = null

        try {
            val currentUser =
                LitePal.findAll(UserInfoTab::class.java)
            if (currentUser?.size!! > 0) {
                val userTab: UserInfoTab? = currentUser.first()
                // A parse failure throws and is caught below, so a damaged JSON string yields null
                // instead of an error.
                val data: UserInfoData? = JsonUtils.fromJson(
                    userTab?.userInfoJson,
                    UserInfoData::class.java
                )
                result = data
            }

        } catch (e: Exception) {
            MutedLog.debug("" + e.message)
        }

        return result
    }


    ///当前用户的编号
    fun currentUserNo(): String {
        // An empty result means no user; hasLogin depends on this, and any exception also gives
        // the empty string.
        var result = ""
        try {
            val currentUser =
                LitePal.findAll(UserInfoTab::class.java)
            if (currentUser != null && currentUser.size > 0) {
                val userTab: UserInfoTab? = currentUser.first()
                val data: UserInfoData =
                    JsonUtils.fromJson(userTab?.userInfoJson ?: "", UserInfoData::class.java)
                result = data.userNo ?: ""
            }

        } catch (e: Exception) {

        }

        return result
    }


    ///查找单词
    fun findWord(word: String): UnitWordsTab? {
        // findFirst returns null when this user has no row for the word; rows saved under another
        // user number are not found.
        return LitePal.where("userNo = ? and word = ?", currentUserNo(), word)
            .findFirst(UnitWordsTab::class.java)
    }

    ///查找单词
    fun findWordByNo(wordNo: String): UnitWordsTab? {
        return LitePal.where("userNo = ? and wordNo = ?", currentUserNo(), wordNo)
            .findFirst(UnitWordsTab::class.java)
    }

    ///是否存在单词
    fun hasWordNo(wordNo: String): Boolean {
        return findWordByNo(wordNo) != null
    }


    //是否是会员
    fun isFlippedVip(): Boolean {
        var result = false
        try {
            val userdata = currentUserData()
            // A missing flippedVipFlag counts as not a member.
            result =
                if (userdata != null && userdata.flippedVipFlag != null) userdata!!.flippedVipFlag == 1 else false
        } catch (e: Exception) {
        }
        return result
    }

    //是否是会员
    fun isFlippedOrVip(): Boolean {
        var flippedVip = false

        try {
            // True when either flippedVipFlag or vipFlag equals 1; each currentUserData call reads
            // and parses the table again.
            flippedVip =
                if (currentUserData() != null) currentUserData()!!.flippedVipFlag == 1 else false
            var vip = false
            vip = if (currentUserData() != null) currentUserData()!!.vipFlag == 1 else false
            flippedVip = flippedVip || vip
        } catch (e: Exception) {
        }
        return flippedVip
    }


    //是否是会员
    fun isVip(): Boolean {
        var result = false

        try {
            val userInfo = currentUserData()
            result = if (userInfo != null && userInfo.vipFlag != null) userInfo.vipFlag == 1 else false
        } catch (e: Exception) {
        }

        return result
    }

    //是否是会员
    fun isVipFlag(canIgnore: Boolean): Boolean {
        var result = false

        try {
            val userData = currentUserData()
            result =
                if (userData != null && userData.vipFlag != null) userData.vipFlag == 1 else false
        } catch (e: Exception) {
        }

        return result
    }

    //是否有登录
    fun hasLogin(): Boolean {
        var result = false
        try {
            // Logged in means a non-empty user number can be parsed from the stored profile.
            result = currentUserNo().length > 0
        } catch (e: Exception) {

        }

        return result
    }

    ///权益截止日期是否在2100-01-01之后（视为永久）
    fun isDeadlineValid(isVip: Boolean): Boolean {
        // The cutoff is 2100-01-01 at local midnight in epoch milliseconds; the VIP branch needs
        // vipDeadline strictly after it, while the flipped branch also accepts a deadline equal to
        // it, so a deadline in 2099 gives false either way.
        if (isVip) {  //vip
            if (isVip()) {  //判断是否是会员
                val valid = currentUserData()?.vipDeadline ?: 0L
                val deadlineDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse("21000101")!!
                return valid > deadlineDate.time
            }
        } else {
            if (isFlippedVip()) {  //判断是否是会员
                val valid = currentUserData()?.flippedVipDeadline ?: 0L
                val deadlineDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse("21000101")!!
                return valid >= deadlineDate.time
            }
        }

        // Also reached when the user is not a member of the chosen kind.
        return false
    }


    ///更新一条配音数据
    fun updateDubbing(dubbingTab: DubbingTab) {
        // Every row of this user with the same material number and dubbing position is
        // overwritten; the position is turned into a string to bind it as a parameter.
        dubbingTab.updateAll(
            "userId = ? and materialNo = ? and dubbingPosition = ?",
            currentUserNo(),
            dubbingTab.materialNo,
            dubbingTab.dubbingPosition.toString()
        )
    }

    ///配音课程的配音数据
    fun findDubbingByMaterial(materialNo: String): List<DubbingTab> {
        return LitePal.where("userId = ? and materialNo = ?", currentUserNo(), materialNo)
            .find(DubbingTab::class.java)
    }

    ///需要WIFI才能听
    fun needWifi(): Boolean {
       // True only when needWifiType is exactly "1"; with no stored row the result is false.
       var result = "1" == currentUserTab()?.needWifiType
        return result
    }

    /** Other names the callers use for the members above. */
    @JvmField
    val CurrentUser: UserSession = this

    /**
     * These functions and properties only forward to the members above, so each access reads and
     * parses the table again.
     */
    fun getUserInfo(): UserInfoData? = currentUserData()
    fun getUserInfoData(): UserInfoData? = currentUserData()
    fun getUser(): UserInfoData? = currentUserData()
    fun getCurrentUser(): UserInfoData? = currentUserData()
    /**
     * The JvmName keeps the property getter from clashing on the JVM with the getUserInfo()
     * function above; the same holds for the other renamed getters.
     */
    @get:JvmName("userInfoValue")
    val userInfo: UserInfoData? get() = currentUserData()

    fun getUserInfoTab(): UserInfoTab? = currentUserTab()
    fun userInfoTab(): UserInfoTab? = currentUserTab()

    fun getUserNo(): String = currentUserNo()
    fun userNo(): String = currentUserNo()
    @get:JvmName("userNoValue")
    val userNo: String get() = currentUserNo()
    val authorizedUserNo: String get() = currentUserNo()

    /**
     * userId comes from the parsed profile and is empty when there is no user or the field is
     * null.
     */
    fun getUserId(): String = currentUserData()?.userId ?: ""
    fun userId(): String = getUserId()
    @get:JvmName("userIdValue")
    val userId: String get() = getUserId()

    /**
     * An empty token means no row is stored or the login response carried no access token.
     */
    fun getToken(): String = currentUserTab()?.accessToken ?: ""
    @get:JvmName("tokenValue")
    val token: String get() = getToken()

    fun isLogin(): Boolean = hasLogin()
    fun isLoggedIn(): Boolean = hasLogin()
    fun isUserLogin(): Boolean = hasLogin()
    @get:JvmName("isLoginValue")
    val isLogin: Boolean get() = hasLogin()
    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean get() = hasLogin()

    fun isNeedWifi(): Boolean = needWifi()
    fun isNeedWifiTip(): Boolean = needWifi()

    fun isWordCollected(wordNo: String): Boolean = hasWordNo(wordNo)
    fun isCollected(wordNo: String): Boolean = hasWordNo(wordNo)
    fun isWordSaved(wordNo: String): Boolean = hasWordNo(wordNo)

    fun saveWord(wordTab: UnitWordsTab): Boolean = saveWordTab(wordTab)
    fun addWord(wordTab: UnitWordsTab): Boolean = saveWordTab(wordTab)
    fun saveLesson(wordTab: UnitWordsTab): Boolean = saveWordTab(wordTab)

    /**
     * Unlike deleteAll, this path writes no log line and accepts null condition values.
     */
    fun deleteWhere(modelClass: Class<*>, vararg conditions: String?): Int = LitePal.deleteAll(modelClass, *conditions)
    fun delete(modelClass: Class<*>, vararg conditions: String?): Int = deleteWhere(modelClass, *conditions)
    fun deleteLesson(modelClass: Class<*>, vararg conditions: String?): Int = deleteWhere(modelClass, *conditions)

    fun saveUserInfo(userInfo: UserInfoData) = updateUserInfo(userInfo)
    fun saveLoginDatas(loginData: LoginDatas) = saveLoginData(loginData)

    /**
     * Both aliases reset the membership preferences and remove the stored user row.
     */
    fun clear() = deleteAllUserTab()
    fun clearLoginInfo() = deleteAllUserTab()

    /** Whether speech is scored by the on-device engine (setting sk_engine_type). */
    fun isNativeEngine(): Boolean = "native" == PreferenceHelper.getString("sk_engine_type")

    /** Whether the (flipped, when isVip is false) membership lasts past 2100, i.e. is permanent. */
    fun isPermanent(isVip: Boolean): Boolean = isDeadlineValid(isVip)

    /**
     * Computed again from the database on each access rather than cached.
     */
    val isFlipVipActive: Boolean get() = isFlippedVip()
}
