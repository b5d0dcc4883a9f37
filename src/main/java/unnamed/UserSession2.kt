/*
 * Keeps the logged-in user's data in step across preferences, the UserInfoTab table and the user
 * DAO record. saveLoginResponse replaces all three from a login reply. updateUserInfo rewrites
 * them from an edited profile. init wipes them together with the cached course, history,
 * collection and VIP data. Each write path posts refresh events afterwards, so listeners read the
 * new state.
 */
package unnamed

import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.db.UserInfoTab
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.library_model.renrabex_entity.UserEntity
import com.zalravia.universal.RenrabexApplication
import com.zalravia.universal.others.flipped.bean.LoginResponse

object UserSession2 {

    @JvmField
    var userStore: UserDao? = null
    @JvmField
    var prefsHelper: WordChecker? = null

    /**
     * 保存登录信息
     */
    fun saveLoginResponse(responseData: LoginResponse) {
        // Removes earlier logins so that one UserInfoTab row, saved below, describes the current
        // session.
        UserSession.deleteAllUserTab()

        val pref = PreferenceHelper
        pref.putBoolean("is_vip", responseData.datas?.subverterVo?.vipFlag == 1)
        pref.putString("user_no", responseData.datas?.subverterVo?.userNo ?: "")
        val user = UserInfoTab()

        user.accessToken = responseData.datas?.tokenVo?.accessToken ?: ""
        user.refreshToken = responseData.datas?.tokenVo?.refreshToken ?: ""
        user.expiresSecond = responseData.datas?.tokenVo?.expiresSecond
        // Copies the top-level userId into the profile object before it is serialized below, so
        // the stored JSON carries the id.
        responseData.datas?.subverterVo?.userId = responseData.datas?.userId

        user.userInfoJson = JsonConverter().toJson(responseData.datas?.subverterVo)
        val res = user.save()
        "SaveUserInfoToDB success = $res"

        EventBusHelper.instance.post(EventRefreshUserInfo(responseData.datas?.subverterVo,true))

        CrashReport.setUserId(RenrabexApplication.getInstance(), UserSession.userId)

        val dataBean = responseData.datas?.subverterVo
        val dao = UserDaoProvider.getInstance().getUserDao()
        // Clears the DAO, then saves a record mirrored from the same login reply. Fields the reply
        // lacks become empty strings, and vipFlag defaults to 0.
        dao.clearUser()
        val store = WordCheckerImpl(CommonApplication.instance)

        val userBean = UserEntity.DatasBean()
        userBean.id = responseData.datas?.userId
        userBean.gender = ""
        userBean.password = ""
        userBean.username = dataBean?.userNo
        userBean.name = dataBean?.nickname
        userBean.mobile = dataBean?.mobile
        userBean.mail = ""
        userBean.headPortrait = dataBean?.headPortrait
        userBean.type = ""
        userBean.vipFlag = dataBean?.vipFlag ?: 0
        dao.saveUser(userBean)
        EventBus.getDefault().post(UserDataEvent(userBean))
    }

    /**
     * 更新个人信息
     */
    fun updateUserInfo(userBean: UserInfoData) {
        val user = UserSession
        if (user.isLogin()) {
            val pref = PreferenceHelper
            pref.putBoolean("is_vip", userBean.vipFlag == 1)
            pref.putString("user_no", userBean.userNo ?: "")
            user.currentUserTab()?.apply {
                this.userInfoJson = JsonConverter().toJson(userBean)
                // The stored tab is updated only when it has an id; otherwise only the in-memory
                // object changes.
                id?.let {
                    update(it)
                }
            }
            EventBusHelper.instance.post(EventRefreshUserInfo(userBean))
            val dao: UserDao = UserDaoProvider.getInstance().getUserDao()

            // Only username, name, mobile and portrait are copied into the DAO record, and its
            // other fields stay as loaded. Clearing and then saving replaces the stored record.
            val userData = dao.user
            userData.username = userBean.userNo
            userData.name = userBean.nickname
            userData.mobile = userBean.mobile
            userData.headPortrait = userBean.headPortrait
            dao.clearUser()
            dao.saveUser(userData)
            EventBus.getDefault().post(UserDataEvent(userData))

        }
    }

    /**
     * Wipes the user DAO, preferences, collections, courses, history, VIP data and user tabs, and
     * keeps the DAO and the preference store in the public fields.
     */
    fun init() {
        userStore = UserDaoProvider.getInstance().getUserDao()
        prefsHelper = WordCheckerImpl(CommonApplication.instance)
        userStore?.clearUser()
        prefsHelper?.clearAll()
        DaoFactory.getInstance().getCollectionDao().deleteAll()
        CourseDaoProvider.instance.courseDao.clearAll()
        HistoryDaoProvider.instance.historyDao.clearAll()
        VipDaoProvider.getInstance().getVipDao().clearVips()
        VipCourseDaoProvider.getInstance().getVipCourseDao().clearVipCourses()


        UserSession.deleteAllUserTab()
    }


    fun getUserId(): String {
        val ud = UserDaoProvider.getInstance().getUserDao().user
        // Returns an empty string, never null, when no user is stored or the stored id is empty.
        return if (ud != null && !TextUtils.isEmpty(ud.id)) {
            ud.id
        } else {
            ""
        }
    }
}
