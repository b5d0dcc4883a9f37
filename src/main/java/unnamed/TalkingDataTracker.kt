/*
 * Reports app analytics to the TalkingData SDK: named events, page begin and end, order placement,
 * payment success and item views. The event IDs are string constants on one object. trackEvent and
 * trackAppEvent both attach an "isVip" attribute read from UserSession and differ only in the
 * Context they pass. Page tracking uses a CommonActivity's page name and falls back to the class
 * name parsed from the activity's toString(), so begin and end on the same activity resolve the
 * same name. Order reports combine the total and currency with the current UserSession user ID.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.tendcloud.tenddata.TalkingDataOrder
import com.tendcloud.tenddata.TalkingDataSDK
import com.zalravia.common.CommonApplication
import com.zalravia.common.base.CommonActivity

/**
 * TalkingData 数据统计
 */
object TalkingDataTracker {
    private val talkingDataUtilTag = "TalkingDataUtil"

    val vipPayedDubRecord = "LR_Vip_Payed_DubRecord"//VIP付费点击-去录制

    val vipPayedDubPublish = "LR_Vip_Payed_DubPublish"//VIP付费点击-发布

    val vipPayedMainMine = "LR_Vip_Payed_MainMine"//VIP付费点击-我的

    val vipPayedReadingNote = "LR_Vip_Payed_ReadingNote"//VIP付费点击-阅读笔记

    private val vipPayedProgramList = "LR_Vip_Payed_ProgramList"//VIP付费点击-计划列表

    private val vipPayedProgramItem = "LR_Vip_Payed_ProgramItem"//VIP付费点击-计划item

    val vipPayedProgramRead = "LR_Vip_Payed_ProgramRead"//VIP付费点击-计划开启阅读

    val vipPayedCustomization = "LR_Vip_Payed_Customization"//VIP付费点击-定制方案

    val vipPayedFlipUnitList = "LR_Vip_Payed_FlipUnitList"//VIP付费点击-翻转课堂大单元

    val vipPayedAiUnitList = "LR_Vip_Payed_AIUnitList"//VIP付费点击-AI单元列表

    val vipPayedFlipMainStudy = "LR_Vip_Payed_FlipMainStudy"//VIP付费点击-翻转课堂开始学习

    val vipPayedOtherChangeLevel = "LR_Vip_Payed_Other_ChageLevel"//VIP付费点击-改变等级

    val vipPayedOtherAddTeacher = "LR_Vip_Payed_Other_AddTeacher"//VIP付费点击-添加老师

    val vipPayedOther = "LR_Vip_Payed_Other"//VIP付费点击-其他



    private val skipCustomization = "LR_Skip_Customization"//跳过定制

    val closeCustomization = "LR_Close_Customization"//关闭定制

    private val showCustomization = "LR_Show_Customization"//展示定制

    val appLaunch = "LR_App_Launch"

    val appFirstLaunch = "LR_App_First_Launch"

    val loginByWechat = "LR_Login_By_Wechat"

    val loginByPhone = "LR_Login_By_Phone"

    val loginSuccess = "LR_Login_Success"

    /**
     * Format template whose %s is filled by the caller, e.g. String.format(classifyFormat, "News")
     * yields "LR_Classify_News".
     */
    val classifyFormat = "LR_Classify_%s"

    val clickHomePageSearch = "LR_CLick_HomePage_Search"

    private val clickFindPageSystem = "LR_CLick_FindPage_System"

    private val clickFindPageRadio = "LR_CLick_FindPage_Radio"

    private val clickFindPageIpa = "LR_CLick_FindPage_Ipa"

    val clickFindPageDub = "LR_CLick_FindPage_Dub"

    private val clickFindPageHottest = "LR_CLick_FindPage_Hottest"

    private val clickFindPageRecommend = "LR_CLick_FindPage_Recommend"

    val enterChooseIdentity = "LR_Enter_Choose_Identity"

    val enterChooseInterestTags = "LR_Enter_Choose_Interest_Tags"

    val enterChooseLevel = "LR_Enter_Choose_Level"

    val enterSalesPage = "LR_Enter_SalesPage"

    val enterHome = "LR_Enter_Home"

    val enterVideoGuide = "LR_Enter_Video_Guide"

    val enterCustomizeLoading = "LR_Enter_Customize_Loading"

    val enterCustomizeResult = "LR_Enter_Customize_Result"

    val chooseIdentitySkip = "LR_Choose_Identity_Skip"

    val chooseInterestTagsSkip = "LR_Choose_Interest_Tags_Skip"

    val chooseLevelSkip = "LR_Choose_Level_Skip"

    val customizationSalesPageSkip = "LR_Customization_SalesPage_Skip"

    val appTabHome = "app_tab_home"

    val appTabVideoStudy = "app_tab_video_study"

    val appTabSystematics = "app_tab_systematics"

    val appTabMine = "app_tab_mine"


    /**
     * Ends with an underscore, so it reads as a prefix for a fuller ID rather than a complete
     * event ID.
     */
    val appHomeNavibar = "app_home_navibar_"

    val videoAnswerSpeed08 = "app_video_answer_speed_0_8"

    val videoAnswerWatchAgain = "app_video_answer_watch_again"


    val videoAnswerSpeed13 = "app_video_answer_speed_1_3"

    val videoAnswerSpeed15 = "app_video_answer_speed_1_5"

    val videoAnswerSpeed20 = "app_video_answer_speed_2_0"

    val videoAnswerSelected = "app_video_answer_selected"

    val videoAnswerWordSelected = "app_video_answer_word_selected"

    val videoAnswerNext = "app_video_answer_next"

    val videoAnswerShare = "app_video_answer_share"

    val videoAnswerCollect = "app_video_answer_collect"

    val videoAnswerShareWechat = "app_video_answer_share_wechat"

    val videoAnswerShareTimeline = "app_video_answer_share_timeline"

    val videoAnswerShareQq = "app_video_answer_share_qq"

    val videoAnswerNextLimitAlert = "app_video_answer_next_limit_alert"

    val videoAnswerNextLimitAlertPro = "app_video_answer_next_limit_alert_pro"

    val loginPageShow = "LR_Login_Page_Show"// 登录页面展示

    val loginByVisitor = "LR_Login_By_Visitor"// 游客一键登录

    val loginByOneKey = "LR_Login_By_OneKey"// 一键登录

    val loginClick = "LR_Login_Click"// 登录点击

    /**
     * 当前上下文，命名规则每个界面必须单独发送
     */
    fun startPageTracking(mContext: Activity) {
        var pageName = ""
        // Activities that are not CommonActivity get an empty name here, which sends them to the
        // class-name fallback below.
        pageName = if (mContext is CommonActivity) {
            mContext.getPageName()
        } else {
            ""
        }
        // An empty page name from CommonActivity is treated the same as a missing one, so every
        // page is reported under some non-empty name.
        TalkingDataSDK.onPageBegin(
            mContext,
            if (TextUtils.isEmpty(pageName)) getContextName(mContext) else pageName
        )
    }

    /**
     * Uses the given name as is, with no fallback; the matching endPage call must pass the same
     * string for the page to pair up.
     */
    fun startPage(mContext: Activity, pageName: String) {
        TalkingDataSDK.onPageBegin(mContext, pageName)
    }

    /**
     * 上报事件，附带用户是否为VIP
     */
    fun trackEvent(context: Context?, eventId: String?) {
        // Null or empty IDs return before any SDK call, so nothing is reported for them.
        if (eventId.isNullOrEmpty()) {
            return
        }
        val map = HashMap<String, Any>()
        // If reading the VIP state throws, the exception is swallowed and the event is still sent,
        // with an empty attribute map.
        try {
            val user = UserSession
            // Either kind of VIP counts as "VIP"; only a user who is neither gets "非VIP".
            if (user.isVip() || user.isFlippedVip()) {
                map["isVip"] = "VIP"
            } else {
                map["isVip"] = "非VIP"

            }
        } catch (e: Exception) {

        }
        // The event value is always 0.0, and the VIP attribute travels in the map.
        TalkingDataSDK.onEvent(
            context,
            eventId,
            0.0,
            map
        )
    }

    /**
     * 以应用上下文上报事件，附带用户是否为VIP
     */
    fun trackAppEvent(eventId: String?) {
        if (eventId.isNullOrEmpty()) {
            return
        }
        val map = HashMap<String, Any>()
        try {
            val user = UserSession
            if (user.isVip() || user.isFlippedVip()) {
                map["isVip"] = "VIP"
            } else {
                map["isVip"] = "非VIP"

            }
        } catch (e: Exception) {

        }
        // Passes the application context instead, so callers without an Activity or Context can
        // still report.
        TalkingDataSDK.onEvent(
            CommonApplication.getAppContext(),
            eventId,
            0.0,
            map
        )
    }

    /**
     * 下单
     *
     * @param orderId        订单号
     * @param total          金额
     * @param currencyType   货币类型，默认"CNY"
     */
    fun trackOrder(orderId: String, total: Int, currencyType: String? = "CNY") {
        MutedLog.debug("orderId:" + orderId + "  total:" + total + "   currencyType:" + currencyType + " ")
        // The user ID is read at call time, so the order is tied to whoever is logged in at that
        // moment.
        val userId = UserSession.userId
        // The "CNY" default applies only when currencyType is omitted; an explicit null is passed
        // through to createOrder unchanged.
        TalkingDataSDK.onPlaceOrder(
            TalkingDataOrder.createOrder(
                orderId,
                total,
                currencyType
            ), userId
        )
    }

    /**
     * 支付成功
     *
     * @param payType        支付类型
     * @param orderId        订单号
     * @param total          金额
     * @param currencyType   货币类型，默认"CNY"
     */
    fun trackPayOrderSuccess(payType: String, orderId: String, total: Int, currencyType: String? = "CNY") {
        MutedLog.debug("orderId:" + orderId + "  total:" + total + "   currencyType:" + currencyType + " ")
        val userId = UserSession.userId
        // Takes the same order fields as trackOrder plus payType, so the same orderId links the
        // placement and the payment.
        TalkingDataSDK.onOrderPaySucc(
            TalkingDataOrder.createOrder(
                orderId,
                total,
                currencyType
            ), payType, userId
        )

    }

    /**
     * 当前上下文，命名规则每个界面必须单独发送
     */
    fun endPageTracking(mContext: Activity) {
        var pageName = ""
        // Resolves the name with the same rule as startPageTracking, so the end event matches the
        // begin event of the same activity.
        pageName = if (mContext is CommonActivity) {
            mContext.getPageName()
        } else {
            ""
        }
        TalkingDataSDK.onPageEnd(
            mContext,
            if (TextUtils.isEmpty(pageName)) getContextName(mContext) else pageName
        )
    }

    fun endPage(mContext: Activity, pageName: String) {
        TalkingDataSDK.onPageEnd(mContext, pageName)
    }

    /**
     * 获取上下文的类名
     */
    private fun getContextName(context: Context): String {
        // Relies on the default Object.toString form of class name, "@" and hash, e.g.
        // "a.b.MainActivity@1f2e3d" gives start 4 and end 16, i.e. "MainActivity"; the string
        // needs an "@" after the last dot for substring to succeed.
        val name = context.toString()
        var startIndex = name.lastIndexOf(".") + 1
        var endIndex = name.indexOf("@")
        return name.substring((startIndex), endIndex)

    }

    /**
     * 浏览行为
     *
     * @param itemId     商品编号
     * @param category   商品分类
     * @param name       商品名称
     * @param unitPrice  商品价格
     */
    fun trackViewItem(itemId: String, category: String, name: String, unitPrice: Int) {
        // Logs the fields first and then forwards them to the SDK unchanged; unitPrice is an Int,
        // like the order totals.
        MutedLog.debug("itemId:" + itemId + "  category:" + category + "   name:" + name + "   unitPrice:" + unitPrice + " ")
        TalkingDataSDK.onViewItem(itemId, category, name, unitPrice)
    }
}
