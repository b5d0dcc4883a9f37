/*
 * Declares the app's HTTP endpoints as one Retrofit interface, from which Retrofit generates the
 * client the rest of the app calls. Most methods post a caller-built OkHttp RequestBody to a fixed
 * path relative to the Retrofit base URL and return an RxJava Observable of CommonResponse
 * wrapping a typed bean. The exceptions are checkCourseEntrance, a GET with no arguments; four
 * methods that take their URL at call time; listAds and queryHomeTopAd, which return
 * ADListResponse without the envelope; postUrlForResult, which yields a bare DataObject; and
 * postUrlForBody, which returns a Retrofit Call. The interface holds no state, and no method
 * depends on another having been called first.
 */
package unnamed

import android.util.ArrayMap

import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.ADListResponse
import com.zalravia.library_model.bean.AddWechatBean
import com.zalravia.library_model.bean.AiCheckState
import com.zalravia.library_model.bean.AppConfigDatas
import com.zalravia.library_model.bean.CalendarListDatas
import com.zalravia.library_model.bean.CalendarSharePageDatas
import com.zalravia.library_model.bean.CollectVideoStudyModel
import com.zalravia.library_model.bean.CollectWordDatas
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.library_model.bean.CourseCouponBean
import com.zalravia.library_model.bean.CourseDetailData
import com.zalravia.library_model.bean.CourseFeeDetailsInfo
import com.zalravia.library_model.bean.CourseFeeInfo
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CourseTeacherBean
import com.zalravia.library_model.bean.CourseListData
import com.zalravia.library_model.bean.CourseNoteListData
import com.zalravia.library_model.bean.CourseUnitDetailData
import com.zalravia.library_model.bean.CourseUnitListData
import com.zalravia.library_model.bean.CoursesDatas
import com.zalravia.library_model.bean.CustomMadeDatas
import com.zalravia.library_model.bean.DubCollectionListData
import com.zalravia.library_model.bean.DubCollectionMaterialListData
import com.zalravia.library_model.bean.DubDetailData
import com.zalravia.library_model.bean.DubHomeData
import com.zalravia.library_model.bean.DubMaterialListData
import com.zalravia.library_model.bean.DubPublishData
import com.zalravia.library_model.bean.DubSubscribeListData
import com.zalravia.library_model.bean.DubbingDetailData
import com.zalravia.library_model.bean.FinishUnitData
import com.zalravia.library_model.bean.HomeFgtListDatas
import com.zalravia.library_model.bean.HomeShortMovieData
import com.zalravia.library_model.bean.IdentityInformationData
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.MedalInfo
import com.zalravia.library_model.bean.MessageBean
import com.zalravia.library_model.bean.MyWordsVersionDatas
import com.zalravia.library_model.bean.OSSConfigData
import com.zalravia.library_model.bean.OpenScreenInfo
import com.zalravia.library_model.bean.OrderInfoDatas
import com.zalravia.library_model.bean.PartListDatas
import com.zalravia.library_model.bean.PayDatas
import com.zalravia.library_model.bean.PerformPartDatas
import com.zalravia.library_model.bean.RecordDetailDatas
import com.zalravia.library_model.bean.RefreshTokenDatas
import com.zalravia.library_model.bean.ReportPageDatas
import com.zalravia.library_model.bean.ScholarDatas
import com.zalravia.library_model.bean.SharePageDatas
import com.zalravia.library_model.bean.StudyProgressDatas
import com.zalravia.library_model.bean.SubmitAnswerResult
import com.zalravia.library_model.bean.SysQuestionListDatas
import com.zalravia.library_model.bean.TodayMorningReadingModel
import com.zalravia.library_model.bean.UnitInfoBean
import com.zalravia.library_model.bean.UnitListDatas
import com.zalravia.library_model.bean.UnitPartPrepareDatas
import com.zalravia.library_model.bean.UnitResourceBean
import com.zalravia.library_model.bean.UnitVideoResourceBean
import com.zalravia.library_model.bean.UnitVoiceBean
import com.zalravia.library_model.bean.UnitWordDatas
import com.zalravia.library_model.bean.UserCoinInfo
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.bean.UserStudySituationDatas
import com.zalravia.library_model.bean.UserVipInfoDatas
import com.zalravia.library_model.bean.VersionInfoDatas
import com.zalravia.library_model.bean.VideoGroupModel
import com.zalravia.library_model.bean.VideoStudyAnalysisModel
import com.zalravia.library_model.bean.VideoStudyModel
import com.zalravia.library_model.bean.VideoTabModel
import com.zalravia.library_model.bean.VipEndInfo
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.CommunityPostDatas
import com.zalravia.library_model.renrabex_entity.CommunityProfileInfo
import com.zalravia.library_model.renrabex_entity.HomeBannerDatas
import com.zalravia.library_model.renrabex_entity.HomeModuleDatas
import com.zalravia.library_model.renrabex_entity.HomeModuleDetailDatas
import com.zalravia.library_model.renrabex_entity.HomeNavigationDatas
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.library_model.renrabex_entity.HotPostDatas
import com.zalravia.library_model.renrabex_entity.MainClassifyDatas
import com.zalravia.library_model.renrabex_entity.MainMinePageDatas
import com.zalravia.library_model.renrabex_entity.MessagePusgDatas
import com.zalravia.library_model.renrabex_entity.PostLikeData
import com.zalravia.library_model.renrabex_entity.ProgramItemListDatas
import com.zalravia.library_model.renrabex_entity.ProgramListDatas
import com.zalravia.library_model.renrabex_entity.SearchContentModel
import com.zalravia.library_model.readmode.AddNoteRequestBean

import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    /**用户登录 验证码登录**/
    @POST("fz/oauth/loginByMobile")
    fun loginByMobile(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**刷新token**/
    @Headers("Accept: application/json")
    @POST("oauth/refresToken")
    fun refreshToken(@Body name: RequestBody): Observable<CommonResponse<RefreshTokenDatas>>

    /**
     * 登出
     **/
    @POST("fz/oauth/logout")
    fun logout(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**
     * 获取用户信息
     **/
    @POST("subverter/info")
    fun getUserInfo(@Body body: RequestBody): Observable<CommonResponse<UserInfoData>>

    /**提交反馈信息**/
    @POST("one/feedBack/submit")
    fun submitFeedback(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**微信授权登录**/
    @POST("fz/oauth/loginByWx")
    fun loginByWx(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**第三方绑定手机号**/
    @POST("fz/oauth/bindMobile")
    fun bindMobile(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**绑定微信**/
    @POST("fz/oauth/bindWx")
    fun bindWechat(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**获取系统消息**/
    @POST("fz/message/pageList")
    fun queryMessagePage(@Body body: RequestBody): Observable<CommonResponse<MessageBean>>

    /**标记消息已读**/
    @POST("fz/message/read")
    fun markMessageRead(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**获取VIP信息**/
    @POST("fz/subverter/queryVipInfo")
    fun queryVipInfo(@Body body: RequestBody): Observable<CommonResponse<UserVipInfoDatas>>

    /**
     * 绑定兴趣标签
     */
    @POST("app/fz/bindInterestLabel")
    fun bindInterestLabel(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**绑定学习频率标签**/
    @POST("app/fz/bindStudyFrequencyLabel")
    fun bindStudyFrequencyLabel(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**获取打卡日历**/
    @POST("fz/study/queryDakaCalendar")
    fun queryCalendar(@Body body: RequestBody): Observable<CommonResponse<CalendarListDatas>>

    /**分享访问上报**/
    @POST("fz/study/reportShareSituation")
    fun reportShareSituation(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**上报学习兴趣情况**/
    @POST("fz/study/reportStudyInterestSituation")
    fun reportInterestSituation(@Body body: RequestBody): Observable<CommonResponse<ProgramItemListDatas>>

    /**首页today数据**/
    @POST("user/index/today")
    fun fetchTodayUpdates(@Body body: RequestBody): Observable<CommonResponse<List<HomeTodayUpdateEntity>>>

    /**首页喜欢数据**/
    @POST("user/index/like")
    fun fetchLikedTodayUpdates(@Body body: RequestBody): Observable<CommonResponse<List<HomeTodayUpdateEntity>>>

    /**首页历史数据**/
    @POST("user/history/list")
    fun fetchHistoryList(@Body body: RequestBody): Observable<CommonResponse<List<HomeTodayUpdateEntity>>>

    /**首页模块列表**/
    @POST("albumClassify/queryHomeModuleList/v2")
    fun queryHomeModuleList(@Body body: RequestBody): Observable<CommonResponse<HomeModuleDatas>>

    /**首页banner**/
    @POST("app/ad/lazy/home/carouselAD")
    fun fetchHomeBanner(@Body body: RequestBody): Observable<CommonResponse<HomeBannerDatas>>

    /**添加点击展示**/
    @POST("user/index/addshow")
    fun addShow(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**首页导航列表**/
    @POST("albumClassify/queryHomeNavigationList")
    fun queryHomeNavigation(@Body body: RequestBody): Observable<CommonResponse<HomeNavigationDatas>>

    /**专辑分类列表**/
    @POST("albumClassify/queryList")
    fun queryClassifyList(@Body body: RequestBody): Observable<CommonResponse<MainClassifyDatas>>

    /**分类详情**/
    @POST("albumClassify/queryDetail")
    fun queryClassifyDetail(@Body body: RequestBody): Observable<CommonResponse<ProgramListDatas>>

    /**模块专辑列表**/
    @POST("albumClassify/queryModuleAlbumList")
    fun queryModuleAlbums(@Body body: RequestBody): Observable<CommonResponse<HomeModuleDetailDatas>>

    /**模块条目列表**/
    @POST("albumClassify/queryModuleItemList")
    fun queryModuleItems(@Body body: RequestBody): Observable<CommonResponse<ProgramItemListDatas>>

    /**我的页面**/
    @POST("subverter/queryExtUserInfo")
    fun queryExtUserInfo(@Body body: RequestBody): Observable<CommonResponse<MainMinePageDatas>>

    /**更新推送开关状态**/
    @POST("push/alipush/updateOpenStatus")
    fun updatePushOpenStatus(@Body body: RequestBody): Observable<CommonResponse<MessagePusgDatas>>

    /**专属化标签**/
    @POST("appConfig/interestList")
    fun queryInterestList(@Body body: RequestBody): Observable<CommonResponse<CustomMadeDatas>>

    /**专属化标签**/
    @POST("appConfig/studyFrequencyList")
    fun queryStudyFrequencyList(@Body body: RequestBody): Observable<CommonResponse<CustomMadeDatas>>

    /**专属化标签**/
    @POST("appConfig/userLevelList")
    fun queryUserLevelList(@Body body: RequestBody): Observable<CommonResponse<CustomMadeDatas>>

    /**专属化标签**/
    @POST("subverter/queryLabelCustom")
    fun queryLabelCustom(@Body body: RequestBody): Observable<CommonResponse<IdentityInformationData>>

    /**更改用户信息**/
    @POST("subverter/alterInfo")
    fun alterUserInfo(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**上报评论**/
    @POST("other/report/comment")
    fun reportComment(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**阿里云OSS配置**/
    @POST("app/ali/config/oss")
    fun getOssConfig(@Body body: RequestBody): Observable<CommonResponse<OSSConfigData>>

    /**翻译上报**/
    @POST("other/report/translate")
    fun reportTranslate(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**专属课程-视频列表**/
    @POST("one/video/group/list")
    fun listVideoGroups(@Body body: RequestBody): Observable<CommonResponse<VideoGroupModel>>

    /**专属课程-轮播图**/
    @POST("one/video/banner")
    fun queryVideoBanner(@Body body: RequestBody): Observable<CommonResponse<HomeBannerDatas>>

    /**我的收藏**/
    @POST("one/video/store/list")
    fun listVideoStore(@Body body: RequestBody): Observable<CommonResponse<CollectVideoStudyModel>>

    /**专属课程-提交答案**/
    @POST("one/video/answer")
    fun submitVideoAnswer(@Body body: RequestBody): Observable<CommonResponse<SubmitAnswerResult>>

    /**专属课程-标签**/
    @POST("one/video/group//lableList")
    fun queryVideoLabels(@Body body: RequestBody): Observable<CommonResponse<VideoTabModel>>

    /**专属课程-解析**/
    @POST("one/video/analysis")
    fun queryVideoAnalysis(@Body body: RequestBody): Observable<CommonResponse<VideoStudyAnalysisModel>>

    /**专属课程-下一条**/
    @POST("one/video/next")
    fun nextVideo(@Body body: RequestBody): Observable<CommonResponse<VideoStudyModel>>

    /**专属课程-跳到下一条**/
    @POST("one/video/goNext")
    fun goNextVideo(@Body body: RequestBody): Observable<CommonResponse<VideoStudyModel>>

    /**专属课程-添加收藏**/
    @POST("one/video/store/add")
    fun addVideoStore(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**专属课程-取消收藏**/
    @POST("one/video/store/cancel")
    fun cancelVideoStore(@Body body: RequestBody): Observable<CommonResponse<Any>>


    /**点赞评论接口**/
    @POST("fz/record/like")
    fun likeRecord(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**删除评论接口**/
    @POST("fz/record/delete")
    fun deleteRecord(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**记录录音, 点评接口**/
    @POST("fz/record/record/insert")
    fun insertRecord(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**获取录音列表**/
    @POST("fz/record/queryRecordPageList")
    fun queryRecordPageList(@Body body: RequestBody): Observable<CommonResponse<SysQuestionListDatas>>

    /**获取点评回复内容list**/
    @POST("fz/record/queryReplyPageList")
    fun queryRecordReplyPage(@Body body: RequestBody): Observable<CommonResponse<SysQuestionListDatas>>

    /**获取单条录音详情**/
    @POST("fz/record/queryRecordDetail")
    fun queryRecordDetail(@Body body: RequestBody): Observable<CommonResponse<RecordDetailDatas>>

    /**对话进行点评**/
    @POST("fz/record/reply/insert")
    fun insertRecordReply(@Body body: RequestBody): Observable<CommonResponse<RecordDetailDatas>>

    /**是否ai课程入口**/
    @GET("albumClassify/checkRCCourseEntrance")
    fun checkCourseEntrance(): Observable<CommonResponse<AiCheckState>>

    /**获取篇章数据**/
    @POST("fz/course/queryList")
    fun queryCourses(@Body body: RequestBody): Observable<CommonResponse<CoursesDatas>>

    /**查询课程信息**/
    @POST("fz/course/queryInfo")
    fun queryCourseInfo(@Body body: RequestBody): Observable<CommonResponse<CourseInfoBean>>

    /**查询课程班主任**/
    @POST("fz/course/queryCourseTeacher")
    fun queryCourseTeacher(@Body body: RequestBody): Observable<CommonResponse<CourseTeacherBean>>

    /**获取学者文章列表**/
    @POST("fz/bookman/article/queryList")
    fun queryBookmanArticles(@Body body: RequestBody): Observable<CommonResponse<ScholarDatas>>

    /**播种课**/
    @POST("fz/seeding/queryList")
    fun querySeedingList(@Body body: RequestBody): Observable<CommonResponse<CoursesDatas>>

    /**首页播种课**/
    @POST("fz/seeding/homeList")
    fun queryHomeSeedingList(@Body body: RequestBody): Observable<CommonResponse<CoursesDatas>>

    /**查询课程章节内容**/
    @POST("fz/unit/queryList")
    fun queryUnitList(@Body body: RequestBody): Observable<CommonResponse<UnitListDatas>>

    /**查询课程章节内容**/
    @POST("fz/unit/queryFzUnitListByNoList")
    fun queryUnitListByNoList(@Body body: RequestBody): Observable<CommonResponse<UnitListDatas>>

    /**查询课程章节详情**/
    @POST("fz/unit/queryInfo")
    fun queryUnitInfo(@Body body: RequestBody): Observable<CommonResponse<UnitInfoBean>>

    /**查询课程章节最后一次学习的内容**/
    @POST("fz/unit/queryLastStudy")
    fun queryLastStudyUnit(@Body body: RequestBody): Observable<CommonResponse<UnitInfoBean>>

    /**查询课程章节资源信息**/
    @POST("fz/unit/resource/queryUrl")
    fun queryResourceUrl(@Body body: RequestBody): Observable<CommonResponse<UnitResourceBean>>

    /**查询课程章节解释资源**/
    @POST("fz/unit/queryFzUnitWebResource")
    fun queryUnitWebResource(@Body body: RequestBody): Observable<CommonResponse<UnitPartPrepareDatas>>

    /**查询课程章节所有单词**/
    @POST("fz/unit/word/queryList")
    fun queryUnitWords(@Body body: RequestBody): Observable<CommonResponse<UnitWordDatas>>

    /**查询课程章节对应段落**/
    @POST("fz/unit/part/queryList")
    fun queryUnitParts(@Body body: RequestBody): Observable<CommonResponse<PartListDatas>>

    /**查询课程章节 段落讲解 内容**/
    @POST("fz/unit/part/performPart")
    fun performPart(@Body body: RequestBody): Observable<CommonResponse<PerformPartDatas>>

    /**查询课程章节 节目信息**/
    @POST("fz/unit/program/queryInfo")
    fun queryProgramInfo(@Body body: RequestBody): Observable<CommonResponse<ProgramInfoTable>>

    /**查询课程章节 语音讲解**/
    @POST("fz/unit/voiceExplain/queryInfo")
    fun queryVoiceExplain(@Body body: RequestBody): Observable<CommonResponse<UnitVoiceBean>>

    /**查询课程章节 学习报告**/
    @POST("fz/unit/studyReport/queryInfo")
    fun queryStudyReport(@Body body: RequestBody): Observable<CommonResponse<ReportPageDatas>>

    /**查询动态配置**/
    @POST("appConfig/dynamicConfig")
    fun queryDynamicConfig(@Body body: RequestBody): Observable<CommonResponse<AppConfigDatas>>

    /**分享章节**/
    @POST("fz/unit/shareZFUnit")
    fun shareUnit(@Body body: RequestBody): Observable<CommonResponse<SharePageDatas>>

    /**获取视频授权地址**/
    @POST("fz/pass/authUrl")
    fun getPassAuthUrl(@Body body: RequestBody): Observable<CommonResponse<UnitVideoResourceBean>>

    /**分享用户打卡信息**/
    @POST("fz/study/shareDakaInfo")
    fun shareDakaInfo(@Body body: RequestBody): Observable<CommonResponse<CalendarSharePageDatas>>

    /**查询用户当天学习情况**/
    @POST("fz/study/queryTodyStudySituation")
    fun queryTodayStudySituation(@Body body: RequestBody): Observable<CommonResponse<UserStudySituationDatas>>

    /**上报用户学习情况**/
    @POST("fz/study/reportStudySituation")
    fun reportStudySituation(@Body body: RequestBody): Observable<CommonResponse<StudyProgressDatas>>

    /**查询用户勋章**/
    @POST("fz/subverter/queryMedalList")
    fun queryMedalList(@Body body: RequestBody): Observable<CommonResponse<ArrayList<MedalInfo>>>

    /**查询用户优惠券**/
    @POST("fz/subverter/queryCouponList")
    fun queryCouponList(@Body body: RequestBody): Observable<CommonResponse<CourseFeeInfo>>

    /**查询用户优惠券历史**/
    @POST("fz/subverter/queryUserCouponHistoryList")
    fun queryCouponHistory(@Body body: RequestBody): Observable<CommonResponse<CourseFeeDetailsInfo>>

    /**创建支付订单**/
    @POST("payment/tradeCreate")
    fun createTrade(@Body body: RequestBody): Observable<CommonResponse<OrderInfoDatas>>

    /**查询支付结果**/
    @POST("payment/queryOrder")
    fun queryOrder(@Body body: RequestBody): Observable<CommonResponse<PayDatas>>

    /**获取用户到期时间**/
    @POST("fz/subverter/queryVipEnd")
    fun queryVipEnd(@Body body: RequestBody): Observable<CommonResponse<VipEndInfo>>

    /**根据URL直接获取Response<T>**/
    @GET
    fun getUrlWithQuery(@Url url: String, @QueryMap params: Map<String, String>): Observable<CommonResponse<Any>>

    /**根据URL直接post获取Response<T>**/
    @POST
    fun postUrlWithBody(@Url url: String, @Body body: RequestBody): Observable<CommonResponse<Any>>

    /**根据URL传入对应请求协议**/
    @Headers("Accept: application/json")
    @POST
    fun postUrlForResult(@Url url: String, @Body body: RequestBody): Observable<DataObject>

    /**根据URL直接post获取Call<ResponseBody>**/
    @Headers("Accept: application/json")
    @POST
    fun postUrlForBody(@Url url: String, @Body body: RequestBody): Call<ResponseBody>

    /**官方广告**/
    @POST("app/ad/list")
    fun listAds(@Body body: RequestBody): Observable<ADListResponse>

    /**开屏广告**/
    @POST("app/ad/open")
    fun openAd(@Body body: RequestBody): Observable<CommonResponse<OpenScreenInfo>>

    /**开屏广告**/
    @POST("app/ad/open/lego")
    fun openLegoAd(@Body body: RequestBody): Observable<CommonResponse<OpenScreenInfo>>

    /**音标首页顶部广告**/
    @POST("app/ad/yinbiao/home/top")
    fun queryHomeTopAd(@Body body: RequestBody): Observable<ADListResponse>

    /**查询单词翻译信息**/
    @POST("fz/word/queryInfo")
    fun queryWordInfo(@Body body: RequestBody): Observable<CommonResponse<UnitWordsTab>>

    /**查询单词翻译信息**/
    @POST("fz/word/queryInfo/v2")
    fun queryWordTranslate(@Body body: RequestBody): Observable<CommonResponse<WordsTranslateData>>

    /**收藏单词**/
    @POST("fz/word/book/collectWord")
    fun collectWord(@Body body: RequestBody): Observable<CommonResponse<UnitWordsTab>>


    /**查询我的单词版本**/
    @POST("fz/word/book/queryVersion")
    fun queryWordBookVersion(@Body body: RequestBody): Observable<CommonResponse<MyWordsVersionDatas>>

    /**查询全部单词**/
    @POST("fz/word/book/queryList")
    fun queryWordBooks(@Body body: RequestBody): Observable<CommonResponse<List<UnitWordsTab>>>

    /**收藏单词**/
    @POST("fz/word/book/collect")
    fun collectWordBook(@Body body: RequestBody): Observable<CommonResponse<CollectWordDatas>>

    /**取消收藏单词**/
    @POST("fz/word/book/cancelCollect")
    fun cancelWordBookCollect(@Body body: RequestBody): Observable<CommonResponse<Any>>


    //-------------日常设置，加微信------------
    /**获取加群二维码信息**/
    @POST("user/index/course")
    fun getCourseInfo(@Body body: RequestBody): Observable<CommonResponse<AddWechatBean>>

    /**获取课程优惠券**/
    @POST("user/index/course/coupon")
    fun queryCourseCoupon(@Body body: RequestBody): Observable<CommonResponse<CourseCouponBean>>

    /**获取短剧课程**/
    @POST("user/index/shortmovie/course")
    fun getShortMovieList(@Body body: RequestBody = RequestHelper.emptyJsonBody()): Observable<CommonResponse<HomeShortMovieData>>

    /**获取课程链接**/
    @POST("user/index/course/url")
    fun getCourseUrl(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**添加用户行为记录**/
    @POST("user/index/action/add")
    fun addUserAction(@Body body: RequestBody): Observable<CommonResponse<Any>>
    //----------------------------------

    /**获取作者信息**/
    @POST("fz/community/queryAuthorInfo")
    fun queryAuthorInfo(@Body body: RequestBody): Observable<CommonResponse<CommunityProfileInfo>>

    /**获取圈子热门话题列表**/
    @POST("fz/community/queryHotTopicList")
    fun fetchHotTopicList(@Body body: RequestBody): Observable<CommonResponse<HotPostDatas>>

    /**获取圈子帖子列表**/
    @POST("fz/community/queryTopicList")
    fun queryTopicList(@Body body: RequestBody): Observable<CommonResponse<CommunityPostDatas>>

    /**获取圈子回复帖子列表**/
    @POST("fz/community/queryReplyList")
    fun queryReplyList(@Body body: RequestBody): Observable<CommonResponse<CommunityPostDatas>>

    /**获取个人圈子信息**/
    @POST("fz/community/personalHomePage")
    fun queryPersonalHomePage(@Body body: RequestBody): Observable<CommonResponse<CommunityPostDatas>>

    /**回复圈子帖子**/
    @POST("fz/community/reply")
    fun replyCommunityPost(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**发布圈子帖子**/
    @POST("fz/community/publish")
    fun publishCommunityPost(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**删除圈子帖子**/
    @POST("fz/community/deleteTopic")
    fun deleteTopic(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**点赞圈子帖子**/
    @POST("fz/community/like")
    fun likeCommunityPost(@Body body: RequestBody): Observable<CommonResponse<PostLikeData>>

    /**举报圈子帖子**/
    @POST("fz/community/reportTopic")
    fun reportTopic(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**查询圈子帖子详情**/
    @POST("fz/community/queryTopicDetail")
    fun queryTopicDetail(@Body body: RequestBody): Observable<CommonResponse<CommunityPostBean>>

    /**查询用户课程列表**/
    @POST("fz/course/subverter/queryList")
    fun queryCourseSubverterList(@Body body: RequestBody): Observable<CommonResponse<HomeFgtListDatas>>


    //-------------首页跟读------------
    /**获取课程详情**/
    @POST("kids/course/queryDetail")
    fun queryCourseDetail(@Body body: RequestBody): Observable<CommonResponse<CourseDetailData>>

    /**获取课程列表**/
    @POST("kids/course/queryList")
    fun queryKidsCourses(@Body body: RequestBody): Observable<CommonResponse<CourseListData>>

    /**获取课程相关单元信息**/
    @POST("kids/course/queryUnitList")
    fun queryKidsUnitList(@Body body: RequestBody): Observable<CommonResponse<CourseUnitListData>>

    /**获取课程子单元列表**/
    @POST("kids/course/queryUnitKidList")
    fun queryUnitKidList(@Body body: RequestBody): Observable<CommonResponse<CourseUnitListData>>

    /**获取课程用户金币信息**/
    @POST("kids/web/course/queryUserCoin")
    fun queryUserCoin(@Body body: RequestBody): Observable<CommonResponse<UserCoinInfo>>

    /**获取课程单元详情**/
    @POST("kids/course/queryUnitDetail")
    fun queryUnitDetail(@Body body: RequestBody): Observable<CommonResponse<CourseUnitDetailData>>

    /**提交答案**/
    @POST("kids/course/submitAnswer")
    fun submitKidsAnswer(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**完成单元**/
    @POST("kids/course/finishUnit")
    fun finishUnit(@Body body: RequestBody): Observable<CommonResponse<FinishUnitData>>

    /**获取笔记列表**/
    @POST("kids/course/queryNoteList")
    fun queryNoteList(@Body body: RequestBody): Observable<CommonResponse<CourseNoteListData>>

    /**添加单元笔记**/
    @POST("kids/course/addNote")
    fun addCourseNote(@Body body: RequestBody): Observable<CommonResponse<Any>>

    //-------------首页跟读------------

    //-------------配音------------
    /**获取配音页面数据**/
    @POST("dub/material/module/queryList/v2")
    fun queryDubModuleList(@Body body: RequestBody): Observable<CommonResponse<DubHomeData>>

    /**
     * Sits among the dubbing endpoints and posts the caller's body to this path relative to the
     * base URL. The path is used exactly as written in the annotation. The result arrives as
     * DubMaterialListData inside CommonResponse. The other list result types in this group are
     * DubHomeData for the module page, DubCollectionMaterialListData for the items of one album,
     * and DubCollectionListData for the albums themselves. The calling screen therefore has to
     * pick the bean type that matches the endpoint it paged from. As with every Observable here, a
     * retry or a second subscriber sends a second POST.
     */
    @POST("dub/material//module/listMore")
    fun listMoreDubMaterials(@Body body: RequestBody): Observable<CommonResponse<DubMaterialListData>>

    /**获取专辑素材列表**/
    @POST("dub/material/group/item/list")
    fun listDubGroupItems(@Body body: RequestBody): Observable<CommonResponse<DubCollectionMaterialListData>>

    /**获取配音素材详情**/
    @POST("dub/material/queryDetail")
    fun queryDubMaterialDetail(@Body body: RequestBody): Observable<CommonResponse<DubDetailData>>

    /**获取配音作品详情**/
    @POST("dub/material/queryDubDetail")
    fun queryDubDetail(@Body body: RequestBody): Observable<CommonResponse<DubbingDetailData>>

    /**发布配音作品**/
    @POST("dub/work/publish")
    fun publishDubWork(@Body body: RequestBody): Observable<CommonResponse<DubPublishData>>

    /**取消点赞配音作品**/
    @POST("dub/work/cancelLike")
    fun cancelDubLike(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**查询热搜关键词**/
    @POST("appConfig/hotSearchList")
    fun fetchHotSearchList(@Body body: RequestBody): Observable<CommonResponse<DataObject>>

    /**点赞配音作品**/
    @POST("dub/work/like")
    fun likeDubWork(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**收藏配音作品**/
    @POST("dub/work/collect")
    fun collectDubWork(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**取消收藏配音作品**/
    @POST("dub/work/cancelCollect")
    fun cancelDubCollect(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**获取配音专辑列表**/
    @POST("dub/material/group/list")
    fun listDubGroups(@Body body: RequestBody): Observable<CommonResponse<DubCollectionListData>>

    /**获取已收藏的配音专辑列表**/
    @POST("dub/material/group/collect/list")
    fun listCollectedDubGroups(@Body body: RequestBody): Observable<CommonResponse<DubSubscribeListData>>

    /**收藏配音专辑**/
    @POST("dub/material/group/collect")
    fun collectDubGroup(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**取消收藏配音专辑**/
    @POST("dub/material/group/cancleCollect")
    fun cancelDubGroupCollect(@Body body: RequestBody): Observable<CommonResponse<Any>>
    //-------------配音------------

    /**获取专栏条目列表**/
    @POST("user/upload/column/items")
    fun queryColumnItems(@Body body: RequestBody): Observable<CommonResponse<MutableList<CategoryProgramItemEntity.DatasBean>>>

    /**获取单个专栏**/
    @POST("user/upload/column/single")
    fun uploadColumnSingle(@Body body: RequestBody): Observable<CommonResponse<CategoryProgramContentEntity.DatasBean>>

    /**晨读列表**/
    @POST("chendu/home/list")
    fun queryMorningReadingList(@Body body: RequestBody): Observable<CommonResponse<TodayMorningReadingModel>>

    /**
     * Posts a sentence entry built by the caller. The payload comes back typed as
     * AddNoteRequestBean, the same bean that listSentences returns for each saved item. A caller
     * can therefore add the returned object straight into a list it loaded earlier, without
     * converting it. How the request body must be shaped is decided by the caller and the server,
     * because this method only forwards the RequestBody unchanged.
     */
    @POST("user/sentence/add")
    fun addSentence(@Body body: RequestBody): Observable<CommonResponse<AddNoteRequestBean>>

    /**
     * Returns the saved sentences as a List of AddNoteRequestBean inside CommonResponse, with one
     * element per entry. Any paging or filter values must travel in the caller's body, since this
     * method takes no other parameters. Because the list is typed as List rather than MutableList,
     * callers that want to insert or remove entries locally, for example after addSentence or
     * removeSentence, need to copy it into a mutable collection first.
     */
    @POST("user/sentence/list")
    fun listSentences(@Body body: RequestBody): Observable<CommonResponse<List<AddNoteRequestBean>>>

    /**
     * Deletes a sentence entry named in the caller's body. The payload is typed as Any, so no
     * typed data comes back. Callers can judge the outcome only from CommonResponse itself or from
     * an error in the stream. To keep a local list in step with the server after a removal, the
     * caller must drop the entry itself or call listSentences again.
     */
    @POST("user/sentence/remove")
    fun removeSentence(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**扫码登录**/
    @POST("oauth/loginByQrCode")
    fun loginByQrCode(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**提交埋点数据**/
    @POST("app/ana/data/add")
    fun addAnalyticsData(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**统计未读消息数**/
    @POST("fz/message/countUnRead")
    fun countUnreadMessages(@Body body: RequestBody): Observable<CommonResponse<ArrayMap<String, Any>>>

    /**搜索内容**/
    @POST("app/renrabex/search")
    fun searchContent(@Body body: RequestBody): Observable<CommonResponse<SearchContentModel>>

    /**添加更新**/
    @POST("user/index/addition/update")
    fun updateAddition(@Body body: RequestBody): Observable<CommonResponse<Any>>

    //登录
    /**游客登录**/
    @POST("tourists/login")
    fun touristLogin(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**微信登录**/
    @POST("oauth/renrabex/loginByWx")
    fun loginByWxRenrabex(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**验证码登录**/
    @POST("oauth/loginByMobile")
    fun loginByMobileOauth(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**阿里token登录**/
    @POST("fz/oauth/loginByAliToken")
    fun loginByAliToken(@Body body: RequestBody): Observable<CommonResponse<LoginDatas>>

    /**发送验证码**/
    @POST("securityCode/send")
    fun sendSecurityCode(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /**获取用户标记信息**/
    @POST("subverter/markInfo")
    fun queryMarkInfo(@Body body: RequestBody): Observable<CommonResponse<RenrabexMarkInfoDatas>>

    /**获取最新版本**/
    @POST("app/newestVersion")
    fun getNewestVersion(@Body body: RequestBody): Observable<CommonResponse<VersionInfoDatas>>

    /**更改用户信息**/
    @POST("fz/subverter/alterInfo")
    fun alterSubverterInfo(@Body body: RequestBody): Observable<CommonResponse<UserInfoData>>

    /**更改用户等级**/
    @POST("fz/subverter/alterLevel")
    fun alterUserLevel(@Body body: RequestBody): Observable<CommonResponse<Any>>

    @POST("portal/upload/publicFile")
    fun uploadFile(@Body body: RequestBody): Observable<CommonResponse<com.zalravia.library_model.bean.UpLoadFileDatas>>

    /**
     * Posts a caller-built body and returns the payload as a plain String inside CommonResponse.
     * Nothing in this interface turns that string into a URL object or checks its form. Callers
     * that load or download from it must handle an empty or malformed value on their own side.
     */
    @POST("portal/file/queryUrl")
    fun queryFileUrl(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**
     * Like queryFileUrl, this method returns the payload only as a String, even though it sits
     * under a file-info path. Any structure the server puts in that text has to be parsed by the
     * caller, which also has to handle text it cannot parse. No bean type is declared here to map
     * it onto.
     */
    @POST("portal/file/queryInfo")
    fun queryFileInfo(@Body body: RequestBody): Observable<CommonResponse<String>>

    /**首页剩余次数**/
    @POST("user/index/times")
    fun getHomeTimes(@Body body: RequestBody): Observable<CommonResponse<com.zalravia.library_model.bean.TimesInfo>>

    /**长视频列表**/
    @POST("user/index/longVideo/list")
    fun queryLongVideos(@Body body: RequestBody): Observable<CommonResponse<com.zalravia.library_model.bean.HomeListInfo>>
}
