package unnamed

import android.content.Context
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.ProgramVIPEntity
import org.xutils.http.RequestParams

/** Whether the user is a member, and whether a program belongs to a paid (VIP) series. */
object VipChecker {
    @JvmStatic
    fun isVip(): Boolean = UserSession.isVip()

    /** The paid series entry for the prefix, or null for a free program. */
    @JvmStatic
    fun getProgramVip(prefix: String?): ProgramVIPEntity.DatasBean? =
        ProgramVipDaoProvider.getInstance().getProgramVipDao().allProgramVips?.firstOrNull { it.prefix == prefix }

    @JvmStatic
    fun isVip(prefix: String?): Boolean = getProgramVip(prefix) != null

    @JvmStatic
    fun isVipType(type: Int): Boolean = type == CategoryProgramContentEntity.DatasBean.Type_Normal_Vip ||
        type == CategoryProgramContentEntity.DatasBean.Type_Media_Vip ||
        type == CategoryProgramContentEntity.DatasBean.Type_Drawable_Vip ||
        type == CategoryProgramContentEntity.DatasBean.Type_Webview_Vip

    /** Activates the user's membership of the series (prefix) on this device; the reply is only logged. */
    @JvmStatic
    fun reportDevice(context: Context, userId: String?, prefix: String?, deviceId: String?) {
        val params = RequestParams(ApiUrl.getInstance().subscribeVipUrl)
        params.addParameter("user_id", userId)
        params.addParameter("course_prefix", prefix)
        params.addParameter("device_id", deviceId)
        HttpHelper.getInstance().get2(params, LoggingCallback<String>())
    }
}
