/*
 * Holds one shared set of request and web page addresses, built when the object is constructed by
 * joining base addresses read from ApiServiceProvider with fixed paths. Every value is a read-only
 * property, so the strings are fixed for the life of one instance. The companion creates that
 * instance eagerly and can replace it. Replacing it reads the base addresses and the app's package
 * name again. Many properties near the end are only second names for earlier ones, so several
 * names give the same string.
 */
package unnamed

import com.zalravia.common.CommonApplication

/**
 * Properties are initialized in declaration order, each once, when the object is constructed.
 * Every alias near the end reads a property declared above it, so an alias must stay below its
 * target to get that target's value. No property is recomputed later; to see new base addresses,
 * callers must fetch a new instance through the companion.
 */
class ApiConfig {

    /**
     * The JVM annotations let Java code read the shared object as a static field or through a
     * static getter. Both return whatever object was stored last.
     */
    companion object UserInfoHolder{
        /** ApiConfig的单例  */
        @JvmField
        var instance = ApiConfig()

        /**
         * Returns the object stored at call time. A caller that kept an earlier reference still
         * sees the old strings after reset(), because that object's values never change.
         */
        @JvmStatic
        fun getInstance() = instance

        /** 重新创建单例 */
        @JvmStatic
        fun reset() {
            // Building a new object runs every property initializer again. Each address is then
            // rebuilt from the base addresses that ApiServiceProvider returns at this moment. The
            // package-name check is also run again.
            instance = ApiConfig()
        }

        /**
         * Does the same work as reset(). Calling it at startup after the base addresses are set
         * makes later reads use those bases, not the ones read when the companion was first
         * loaded.
         */
        @JvmStatic
        fun init() = reset()

        /** The authority of the app's FileProvider (manifest: package + ".fileprovider"). */
        @JvmStatic
        fun getAuthority(context: android.content.Context) = context.packageName + ".fileprovider"
    }

    /**
     * The codes are Strings, not numbers, so anything compared with them must also be a String. A
     * numeric 1001 would not equal code1001. successCode at the end of the class is the same value
     * as code1001.
     */
    val code1001 = "1001"
    val code9666 = "9666"
    val code9104 = "9104"
    val code9102 = "9102"
    val code9101 = "9101"
    val code9016 = "9016"
    val code9105 = "9105"
    val code9001 = "9001"
    val code9106 = "9106"
    val code9201 = "9201"
    val code9998 = "9998"
    val code9999 = "9999"

    /**
     * Plain Int constants. Unlike the codes above, they must be compared with integers.
     */
    val typeOne = 1
    val typeTwo = 2

    /**
     * The base and the route are joined with no separator added. With a base of "X/", the result
     * is "X/#/flipped/start/test". A base that does not end where "#/" can follow directly gives a
     * broken address.
     */
    val flippedStartTestUrl = ApiServiceProvider.webBaseUrl+"#/flipped/start/test"
    val flippedChangeLevelUrl = ApiServiceProvider.webBaseUrl+"#/flipped/changeLevel"
    val flippedIntroductionUrl = ApiServiceProvider.webBaseUrl+"#/flipped/jump/introduction"
    val flippedCustomizeUrl = ApiServiceProvider.webBaseUrl+"#/flipped/customize"
    val flippedRenrabexRankUrl = ApiServiceProvider.webBaseUrl+"#/flipped/renrabex/rank"
    val flippedJoinWechatUrl = ApiServiceProvider.webBaseUrl+"#/flipped/joinWechat"
    /**
     * The query parameters sit inside the fragment after the route. The redirect value is already
     * percent-encoded, so it stays a single parameter value. Encoding this whole string again
     * would change it.
     */
    val flippedAdvertisementUrl = ApiServiceProvider.webBaseUrl+"#/flipped/advertisement?adNo=201909231719298356&redirectUrl=https%3a%2f%2fmp.weixin.qq.com%2fs%2fZcd_b8u2n5HsSJ6kBIWEbQ"
    val soutiHelpUrl = ApiServiceProvider.webBaseUrl+"#/souti/user/help"
    val kidCoinUrl = ApiServiceProvider.webBaseUrl+"#/renrabex/kid/coin"
    /** 词典发音url */
    val dictVoiceUrl = "https://dict.youdao.com/dictvoice?type=0&word="
    /**
     * The page is chosen while the object is being constructed, so CommonApplication.instance must
     * be ready before ApiConfig is first touched. The package name must equal one exact string to
     * get "private_flipped.html". Every other package name, including build variants with a
     * suffix, gets "private_flipped_yb.html".
     */
    val privateFlippedUrl = ApiServiceProvider.webBaseUrl + if (CommonApplication.instance.packageName =="com.example.englishapp") "private_flipped.html" else "private_flipped_yb.html"
    /**
     * The page name is joined straight onto the base, not as a "#/" route, so this opens a
     * separate page rather than a route inside the fragment-based pages above.
     */
    val userHtmlUrl = ApiServiceProvider.webBaseUrl+"user.html"
    val reportUrl = ApiServiceProvider.webBaseUrl+"#/report"
    // 单元图片链接
    val unitImageBaseUrl = "https://image.app-host.example/app/one/app/spoken/unit_image/"
    val flippedSalesUrl = ApiServiceProvider.webBaseUrl +"#/flipped/sales"
    /** vip会员购买页面 */
    val renrabexVipPurchaseUrl = ApiServiceProvider.webBaseUrl +"#/renrabex/vip/purchase"
    /** vip会员权益说明页面 */
    val vipExplainUrl = ApiServiceProvider.webBaseUrl +"#/renrabex/vip/explain"
    /** 成长等级说明页面 */
    val levelDescUrl = ApiServiceProvider.webBaseUrl +"#/renrabex/level/desc"

    /**
     * Another fragment route on the same web base as the vip pages above, but under the kids path
     * instead of the renrabex path.
     */
    val kidsVipPurchaseUrl = ApiServiceProvider.webBaseUrl +"#/kids/vip/purchase"
    /** 意见反馈 */
    val feedbackUrl = ApiServiceProvider.webBaseUrl+"#/feedback"

    // 生词地址
    val vocabularyUrl = "https://one.app-host.example/web/#/one/vocabulary?word="

    // 生词地址V2
    val vocabularyV2Url = "https://one.app-host.example/web/#/one/vocabulary/v2?word="

    /** 获取单元部分列表 */
    val rcUnitPartListUrl = ApiServiceProvider.ygoneBaseUrl+"rcUnit/partList"

    /** 获取单元部分音频讲解 */
    val rcUnitVoiceExplainUrl = ApiServiceProvider.ygoneBaseUrl+"rcUnit/voiceExplain"

    /** 获取单元资源地址 */
    val rcUnitResourceUrl = ApiServiceProvider.ygoneBaseUrl +"rcUnit/resourceUrl"

    /** 获取单元列表接口 */
    val rcUnitListUrl = ApiServiceProvider.ygoneBaseUrl +"rcUnit/list"

    /** 获取单元详情接口 */
    val rcUnitInfoUrl = ApiServiceProvider.ygoneBaseUrl +"rcUnit/info"

    /** 上传公共文件 */
    val publicFileUploadUrl = ApiServiceProvider.universalBaseUrl +"portal/upload/publicFile"

    /** 上传私有文件 */
    val privateResourceUploadUrl = ApiServiceProvider.universalBaseUrl +"portal/upload/privateResource"

    /** 上传公共图片 */
    val publicImageUploadUrl = ApiServiceProvider.universalBaseUrl +"portal/upload/publicImage"

    /** 上传七牛用户文件 */
    val qiniuUserFileUploadUrl = ApiServiceProvider.universalBaseUrl +"portal/upload/qiniu/userFile"

    /** 获取单元音频讲解 */
    val rcUnitStudyVoiceExplainUrl = ApiServiceProvider.ygoneBaseUrl +"rcUnit/study/voiceExplain"

    /** 生成单元学习报告 */
    val rcUnitGenerateReportUrl = ApiServiceProvider.ygoneBaseUrl +"rcUnit/generateReport"

    /** 应用打开接口 */
    val appOpenUrl = ApiServiceProvider.ygoneBaseUrl +"app/open"

    /** 最新版本接口 */
    val newestVersionUrl = ApiServiceProvider.ygoneBaseUrl +"app/newestVersion"

    /** 加入灰度版本 */
    val joinCanaryVersionUrl = ApiServiceProvider.ygoneBaseUrl +"app/joinCanaryVersion"

    /** 退出登录 */
    val logoutUrl = ApiServiceProvider.ygoneBaseUrl +"oauth/logout"

    /** 手机号登录接口 */
    val loginByMobileUrl = ApiServiceProvider.ygoneBaseUrl +"oauth/loginByMobile"

    /** 微信登录 */
    val loginByWxUrl = ApiServiceProvider.ygoneBaseUrl+"oauth/loginByWx"

    /** 微信登录 */
    val renrabexLoginByWxUrl = ApiServiceProvider.ygoneBaseUrl +"oauth/renrabex/loginByWx"
    //发送验证码
    val securityCodeSendUrl = ApiServiceProvider.ygoneBaseUrl +"securityCode/send"
    /** 刷新token */
    val refreshTokenUrl = ApiServiceProvider.ygoneBaseUrl +"oauth/refresToken"

    //支付宝token登录
    val aliTokenLoginUrl = ApiServiceProvider.ygoneBaseUrl +"fz/oauth/loginByAliToken"

    //游客登录
    val touristsLoginUrl = ApiServiceProvider.ygoneBaseUrl+"tourists/login"

    /** 查询生词接口 */
    val wordQueryInfoUrl = ApiServiceProvider.ygoneBaseUrl+"fz/word/queryInfo"

    /** 收藏生词接口 */
    val wordBookCollectUrl = ApiServiceProvider.ygoneBaseUrl+"fz/word/book/collect"

    /** 取消收藏生词 */
    val wordBookCancelCollectUrl = ApiServiceProvider.ygoneBaseUrl+"fz/word/book/cancelCollect"

    /** 购买列表接口 */
    val subverterRcListUrl = ApiServiceProvider.ygoneBaseUrl+"subverterRC/list"

    /** 获取课程列表 */
    val rCoursesListUrl = ApiServiceProvider.ygoneBaseUrl+"rCourses/list"

    /** 获取课程信息 */
    val rCoursesInfoUrl = ApiServiceProvider.ygoneBaseUrl+"rCourses/info"

    /** 获取单元最后学习情况 */
    val rcUnitLastStudyUrl = ApiServiceProvider.ygoneBaseUrl+"rcUnit/lastStudy"

    /** 移除用户课程 */
    val subverterRcRemoveUrl = ApiServiceProvider.ygoneBaseUrl+"subverterRC/remove"

    /** 获取单元生词列表 */
    val rcUnitWordsUrl = ApiServiceProvider.ygoneBaseUrl+"rcUnit/words"

    /**
     * Uses the word/ path and not the fz/word/ path used by the word query and collect addresses
     * above.
     */
    val wordSwBookUrl = ApiServiceProvider.ygoneBaseUrl+"word/sWBook"

    val wordSwVersionUrl = ApiServiceProvider.ygoneBaseUrl+"word/sWVersion"

    /**
     * Goes under the same rcUnit/ path as the unit list and part list addresses above.
     */
    val rcUnitDfListUrl = ApiServiceProvider.ygoneBaseUrl+"rcUnit/dfList"

    val rcUnitPerformPartUrl = ApiServiceProvider.ygoneBaseUrl+"rcUnit/performPart"

    /**
     * adListAllUrl further down joins the same path onto the same base, so both names give the
     * same string.
     */
    val adListUrl = ApiServiceProvider.ygoneBaseUrl +"app/ad/list"

    /*****************以下是配音服务 */
    /** 配音模块列表 */
    val dubModuleListUrl = ApiServiceProvider.ygoneBaseUrl+"dub/material/module/queryList"

    /** 配音分类列表 */
    val dubClassifyListUrl = ApiServiceProvider.ygoneBaseUrl+"dub/material/classify/queryList"

    /** 根据条件搜索列表 */
    val dubListByConditionUrl = ApiServiceProvider.ygoneBaseUrl+"dub/material/queryListByCondition"

    /** 配音素材详情 */
    val dubMaterialDetailUrl = ApiServiceProvider.ygoneBaseUrl+"dub/material/queryDetail"

    /** 配音详情 */
    val dubDubDetailUrl = ApiServiceProvider.ygoneBaseUrl+"dub/material/queryDubDetail"

    /** 配音发布 */
    val dubWorkPublishUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/publish"

    /** 配音作品详情 */
    val dubWorkDetailUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/queryDetail"

    /** 配音作品评论分页列表 */
    val dubWorkCommentPageUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/comment/pageList"

    /** 配音作品评论发布 */
    val dubWorkCommentPublishUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/comment/publish"

    /** 删除评论 */
    val dubWorkCommentDeleteUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/comment/delete"

    /** 收藏作品 */
    val dubWorkCollectUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/collect"

    /** 取消收藏 */
    val dubWorkCancelCollectUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/cancelCollect"

    /** 配音作品点赞 */
    val dubWorkLikeUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/like"

    /** 配音作品取消点赞 */
    val dubWorkLikeCancelUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/cancelLike"

    /** 配音个人作品列表 */
    val dubWorkUserUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/queryListByUserNo"

    /** 修改配音作品状态 */
    val dubWorkAlterStatusUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/alterStatus"

    /** 删除作品 */
    val dubWorkRemoveUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/remove"

    /** 查询用户其他信息 */
    val subverterOtherInfoUrl = ApiServiceProvider.ygoneBaseUrl+"subverter/queryOtherInfo"

    /**
     * The word/ paths here are different from fz/word/book/collect and fz/word/book/cancelCollect
     * above. Each pair sends requests to a different path.
     */
    val wordCancelCollectUrl = ApiServiceProvider.ygoneBaseUrl+"word/cancelCollect"

    val wordCollectUrl = ApiServiceProvider.ygoneBaseUrl+"word/collect"

    /** 批量获取笔记 */
    val rcuNotesUrl = ApiServiceProvider.ygoneBaseUrl+"note/rcuNotes"

    /** 删除笔记 */
    val removeRcuNotesUrl = ApiServiceProvider.ygoneBaseUrl+"note/removeRcuNotes"

    /** 发布笔记 */
    val makeRcuNoteUrl = ApiServiceProvider.ygoneBaseUrl+"note/makeRcuNote"

    /** 获取笔记 */
    val rcuNoteUrl = ApiServiceProvider.ygoneBaseUrl+"note/rcuNote"

    /** 创建支付交易 */
    val tradeCreateUrl = ApiServiceProvider.ygoneBaseUrl+"payment/tradeCreate"

    /** 查询订单 */
    val queryOrderUrl = ApiServiceProvider.ygoneBaseUrl+"payment/queryOrder"

    /** 获取用户信息 */
    val subverterInfoUrl = ApiServiceProvider.ygoneBaseUrl+"subverter/info"

    /** 修改用户信息 */
    val subverterAlterInfoUrl = ApiServiceProvider.ygoneBaseUrl+"subverter/alterInfo"

    /** 绑定手机号 */
    val bindMobileUrl = ApiServiceProvider.ygoneBaseUrl+"oauth/bindMobile"

    /** 绑定微信 */
    val bindWxUrl = ApiServiceProvider.ygoneBaseUrl+"oauth/renrabex/bindWx"

    /** 任务学期信息 */
    val taskPageTermInfoUrl = ApiServiceProvider.ygoneBaseUrl+"class/task/taskPageTermInfo"

    /** 任务首页数据列表 */
    val taskHomeListUrl = ApiServiceProvider.ygoneBaseUrl+"class/task/homeList"

    /** 获取用户标记信息 */
    val subverterMarkInfoUrl = ApiServiceProvider.ygoneBaseUrl+"subverter/markInfo"

    /** 获取app配置 */
    val appQueryConfigUrl = ApiServiceProvider.ygoneBaseUrl+"app/queryConfig"

    /** 今日学习进度 */
    val studyProgressTodayUrl = ApiServiceProvider.ygoneBaseUrl+"studyProgress/today"

    /** 学习进度报告 */
    val studyProgressReportUrl = ApiServiceProvider.ygoneBaseUrl+"studyProgress/report"

    /** 课程任务详情 */
    val taskDetailUrl = ApiServiceProvider.ygoneBaseUrl+"class/task/detail"

    /** 课程任务资源列表 */
    val taskResourceListUrl = ApiServiceProvider.ygoneBaseUrl+"class/task/resourceList"

    /** 课程任务部分列表 */
    val taskPartListUrl = ApiServiceProvider.ygoneBaseUrl+"class/task/partList"

    /** 任务分页列表 */
    val taskPageListUrl = ApiServiceProvider.ygoneBaseUrl+"class/task/pageList"

    /** 提交课程分享 */
    val coursesSubmitShareUrl = ApiServiceProvider.ygoneBaseUrl+"class/courses/submitShare"

    /** 提交课程完成 */
    val coursesSubmitCompleteUrl = ApiServiceProvider.ygoneBaseUrl+"class/courses/submitComplete"

    /**
     * The share request goes under the class/ path, like the course and task addresses around it.
     */
    val shareFetchUrl = ApiServiceProvider.ygoneBaseUrl+"class/share/fetch"

    /**
     * The two lazy ad addresses differ only in their last path segment.
     */
    val adLazySystematicsUrl = ApiServiceProvider.ygoneBaseUrl+"app/ad/lazy/systematics"

    val adLazySystematicsBottomUrl = ApiServiceProvider.ygoneBaseUrl+"app/ad/lazy/systematicsBottom"

    /** 学习中课程列表 */
    val coursesLearningListUrl = ApiServiceProvider.ygoneBaseUrl+"class/courses/learningList"

    /** 已学完课程列表 */
    val coursesLearnendListUrl = ApiServiceProvider.ygoneBaseUrl+"class/courses/learnendList"

    /** 组合课程列表 */
    val coursesComboListUrl = ApiServiceProvider.ygoneBaseUrl+"class/courses/comboCoursesList"

    /** 根据分类获取优秀课程 */
    val adLazyClassifyExcellentCourseUrl = ApiServiceProvider.ygoneBaseUrl+"app/ad/lazy/classify/excellentCourse"

    /** 首页获取优秀课程 */
    val adLazyHomeExcellentCourseUrl = ApiServiceProvider.ygoneBaseUrl+"app/ad/lazy/home/excellentCourse"

    /** 获取广告列表 */
    val adListAllUrl = ApiServiceProvider.ygoneBaseUrl+"app/ad/list"

    /** 身份列表 */
    val identityListUrl = ApiServiceProvider.ygoneBaseUrl+"appConfig/identityList"

    /** 学习目的列表 */
    val purposeListUrl = ApiServiceProvider.ygoneBaseUrl+"appConfig/purposeList"

    /** 用户等级列表 */
    val userLevelListUrl = ApiServiceProvider.ygoneBaseUrl+"appConfig/userLevelList"

    /** 绑定标签 */
    val bindLabelUrl = ApiServiceProvider.ygoneBaseUrl+"app/bindLabel"

    /** 更新标签 */
    val updateLabelUrl = ApiServiceProvider.ygoneBaseUrl+"subverter/updateLabel"

    /** 等级列表 */
    val renrabexLevelListUrl = ApiServiceProvider.ygoneBaseUrl+"app/renrabex/levelList"
    /** 兑换邀请码 */
    val exchangeInviteCodeUrl = ApiServiceProvider.ygoneBaseUrl+"activity/invite/exchangeInviteCode"
    //获取录音列表
    val recordFetchUrl = ApiServiceProvider.ygoneBaseUrl+"class/record/fetch"

    /* 获取录音详情 */
    val recordDetailFetchUrl = ApiServiceProvider.ygoneBaseUrl+"class/recordDetail/fetch"

    /* 点赞/取消点赞 */
    val recordLikeUrl = ApiServiceProvider.ygoneBaseUrl+"class/record/like"

    /* 删除资源 */
    val recordDeleteUrl = ApiServiceProvider.ygoneBaseUrl+"class/record/delete"

    /** 提交提问 */
    val recordCommitQuestionUrl = ApiServiceProvider.ygoneBaseUrl+"class/record/commitQuestionAndAnswer"

    /** The question screens' names for the record addresses above (submit = like, as in the list). */
    val questionListUrl = recordFetchUrl
    /**
     * Each of these second names gives exactly the string of the record or upload address it
     * copies. Changing one of those record addresses also changes what these names give.
     */
    val questionInfoUrl = recordDetailFetchUrl
    val praiseUrl = recordLikeUrl
    val submitUrl = recordLikeUrl
    val submitCommentUrl = recordCommitQuestionUrl
    /**
     * Uses the public-file upload path on universalBaseUrl, not one of the record paths above.
     */
    val fileUploadUrl = publicFileUploadUrl

    //任务提问规则
    val taskAskTipRuleUrl = ApiServiceProvider.ygoneBaseUrl+"class/task/getAskTipRule"
    /** 推送绑定阿里推送 */
    val pushAlipushBindUrl = ApiServiceProvider.ygoneBaseUrl+"push/alipush/bind"

    /*app消息列表 */
    val messagePageListUrl = ApiServiceProvider.ygoneBaseUrl+"message/pageList"

    /** 消息已读 */
    val messageReadUrl = ApiServiceProvider.ygoneBaseUrl+"message/read"

    /** 获取app未读消息数量 */
    val messageCountUnReadUrl = ApiServiceProvider.ygoneBaseUrl+"message/countUnRead"

    //取消收藏作品
    val dubWorkCancelCollectV2Url = ApiServiceProvider.ygoneBaseUrl+"dub/work/cancelCollect"

    //获取收藏作品列表
    val dubWorkCollectListUrl = ApiServiceProvider.ygoneBaseUrl+"dub/work/queryCollectList"

    /** 获取直播入口 */
    val liveEntranceUrl = ApiServiceProvider.ygoneBaseUrl+"stream/queryLiveEntrance"

    /** Other names the callers use for the values above. */
    val vipUrl = renrabexVipPurchaseUrl
    /**
     * vipUrl through vipPayUrl all give renrabexVipPurchaseUrl. Changing that route changes all
     * four names together.
     */
    val vipPurchaseUrl = renrabexVipPurchaseUrl
    val vipBuyUrl = renrabexVipPurchaseUrl
    val vipPayUrl = renrabexVipPurchaseUrl
    /**
     * Both login names give the mobile login path. wechatLoginUrl gives the renrabex login path,
     * not loginByWxUrl.
     */
    val loginUrl = loginByMobileUrl
    val phoneLoginUrl = loginByMobileUrl
    val wechatLoginUrl = renrabexLoginByWxUrl
    val sendCodeUrl = securityCodeSendUrl
    /**
     * The mobile binding flow shares the code-sending address, so both flows send their requests
     * to the same path.
     */
    val bindMobileCodeUrl = securityCodeSendUrl
    val coinUrl = kidCoinUrl
    val levelTestUrl = flippedStartTestUrl
    val rankUrl = flippedRenrabexRankUrl
    val rankingUrl = flippedRenrabexRankUrl
    val customizationUrl = flippedCustomizeUrl
    val teacherWechatUrl = flippedJoinWechatUrl
    val studyGroupUrl = flippedJoinWechatUrl
    /**
     * These two names, like the three privacy names below, only give earlier values. The privacy
     * names keep the page chosen by package name when the object was built.
     */
    val userAgreementUrl = userHtmlUrl
    val userProtocolUrl = userHtmlUrl
    val privacyPolicyUrl = privateFlippedUrl
    val privacyProtocolUrl = privateFlippedUrl
    val privacyUrl = privateFlippedUrl
    /**
     * Both names give the subverter markInfo path, even though one name starts with renrabex.
     */
    val markInfoUrl = subverterMarkInfoUrl
    val renrabexMarkInfoUrl = subverterMarkInfoUrl
    val userInfoUrl = subverterInfoUrl
    val saveProfileUrl = subverterAlterInfoUrl
    val saveUserInfoUrl = subverterAlterInfoUrl
    val queryConfigUrl = appQueryConfigUrl
    val messageListUrl = messagePageListUrl
    /**
     * Short names for the rcUnit addresses. Each one gives exactly the same string as the address
     * it names.
     */
    val unitVoiceUrl = rcUnitVoiceExplainUrl
    val unitResourceUrl = rcUnitResourceUrl
    val unitInfoUrl = rcUnitInfoUrl
    val partListUrl = rcUnitPartListUrl
    /**
     * Callers using imageBaseUrl must still append an image name, just as with unitImageBaseUrl.
     */
    val imageBaseUrl = unitImageBaseUrl
    val advUrl = adListUrl
    val coursesUrl = rCoursesListUrl
    /**
     * This name gives the search-by-condition address, not the classify list address.
     */
    val dubMateriaClassifyUrl = dubListByConditionUrl
    val dubWorkQueryDetailUrl = dubWorkDetailUrl
    val dubWorkStatusUrl = taskAskTipRuleUrl
    val identityTitleUrl = identityListUrl
    /**
     * identityLevelUrl and levelsUrl both give the renrabex level list, while userLevelUrl gives
     * the appConfig user level list, which is a different path.
     */
    val identityLevelUrl = renrabexLevelListUrl
    val userLevelUrl = userLevelListUrl
    val levelsUrl = renrabexLevelListUrl
    /**
     * A second name for code1001. It is a String like the other codes, so comparisons with it must
     * also use Strings.
     */
    val successCode = code1001
}
