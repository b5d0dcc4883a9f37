/*
 * Runs the launch screen: it gates first use behind a privacy dialog, sets up the app's SDKs and
 * services, and then sends the user to a login screen, to a deep-link route, or on to the main
 * page. For the main page it may first fetch label data and an open-screen ad and show that ad.
 * Control starts in onStart, which runs once per instance. From there it goes through
 * showPolicyDialog or showServerEnvDialog into initApp, then navigateByPackage, loadStartupData
 * and showAd, and ends in dealSystemTabInfo and go2Next. The network callbacks in loadStartupData
 * fill markInfo and openScreenInfo, and showAd and dealSystemTabInfo read them afterwards.
 * skipTimer and swipeAnimation are shared by the countdown, the skip button, the ad tap, the swipe
 * gesture and onDestroy.
 */
package com.zalravia.universal.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.daimajia.androidanimations.library.YoYo
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnInitEngineListener
import com.stkouyu.setting.EngineSetting
import com.tencent.bugly.crashreport.CrashReport
import com.tendcloud.tenddata.TalkingDataSDK
import com.tendcloud.tenddata.TalkingDataSDKConfig
import com.zalravia.common.CommonApplication
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.bean.Result
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.bean.OpenScreenInfo
import com.zalravia.universal.RenrabexApplication
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUI
import com.zalravia.universal.mvvm.activity.KidsLoginActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity as LoginActivity
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import org.xutils.x
import unnamed.ActivityStack
import unnamed.DefaultPrefs
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.ApiUrl
import unnamed.IntentExtras
import unnamed.AppLaunchTracker
import unnamed.AppPrefs
import unnamed.ChannelStore
import unnamed.CoroutineDispatchers
import unnamed.UserSession
import unnamed.Disposable
import unnamed.DubbingStorage
import unnamed.StorageUtils
import unnamed.GlideUtils
import unnamed.LessonFiles
import unnamed.LogoActivityNext
import io.reactivex.Observable
import io.reactivex.Observer
import unnamed.PackageUtil
import unnamed.PreferenceHelper
import unnamed.PrivacyPolicyDialog
import unnamed.PushRegistrar
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ServiceRegistry
import unnamed.ShakeAnimator
import unnamed.StartupConfig
import unnamed.StartupTracker
import unnamed.StatusBarUtil
import unnamed.StringUtils
import unnamed.SwipeHintAnimator
import unnamed.ViewClickHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ContentView(R.layout.activity_logo)
@Route(path = "/go/splash")
class LogoActivity : BaseUI(){

    /**
     * Filled by xUtils view injection from the id in the annotation. setupSwipeGesture installs
     * its touch listener on this view, and does nothing there if injection left it null.
     */
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.iv_open_screen_ad)
    var adImage: AppCompatImageView? = null

    /**
     * Label data from the mark-info request in loadStartupData. It stays null if that request
     * emitted nothing, and then dealSystemTabInfo goes straight to go2Next.
     */
    var markInfo: RenrabexMarkInfoDatas? = null
    /**
     * Open-screen ad data. It is set only when the ad response reports success and carries an
     * OpenScreenInfo; null makes showAd skip the ad.
     */
    var openScreenInfo: OpenScreenInfo? = null

    /**
     * onCreate observes its mark-info LiveData, and dealSystemTabInfo calls loadHomeData on it in
     * the label-setup case.
     */
    val viewModel by viewModels<CommonViewModel>()



    //开屏广告滑动功能的动画
    var swipeAnimation: YoYo.YoYoString? = null
    /**
     * Three-second countdown created by startSkipCountdown. The skip, tap and swipe paths and
     * onDestroy cancel it and set it to null, so its onFinish cannot navigate a second time.
     */
    var skipTimer: android.os.CountDownTimer? = null

    /**
     * Assigned in initEngine. In Kotlin, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var engineSetting: EngineSetting


    /**
     * Kept so that showPolicyDialog can show the same dialog again instead of building a new one.
     */
    var agreementDialog: PrivacyPolicyDialog? = null

    override fun isSwipeBackEnabled() = true

    /**
     * Preference key for the privacy consent. While it is false or missing, onStart shows the
     * policy dialog instead of starting the app.
     */
    val policyKey = "hasAgreePolicy"

    /**
     * Used only as the style for the server environment dialog.
     */
    val dialogStyle = R.style.QMUI_Dialog

    /**
     * Set on the first onStart. Later onStart calls, such as on returning from a login screen
     * started here without finishing this one, then skip the dialogs and initialization.
     */
    private var startupHandled = false


    /**
     * Turns an upward fling on the ad image into the same navigation as tapping the ad, but with
     * the transition. The fling must move more than 80 px vertically and faster than 80 px/s. A
     * move from y=500 to y=380 (change -120) navigates, while y=380 to y=500 (change +120) is
     * consumed and ignored.
     */
    fun setupSwipeGesture() {
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val verticalChange = e2.y - e1.y
                if (abs(verticalChange) > 80f && abs(velocityY) > 80f) {
                    if (!(verticalChange > 0)) {
                        //禁用跳过点击
                        findViewById<AppCompatButton>(R.id.btn_skip).isClickable = false

                        // Stops the countdown before navigating, so its onFinish cannot call
                        // dealSystemTabInfo a second time.
                        skipTimer?.cancel()
                        skipTimer = null
                        //向上滑动动画结束，进入下一页
                        swipeAnimation?.stop()
                        // Passes the route and title so go2Next puts them in the bundle. The true
                        // argument selects the transition variant for the listed packages.
                        dealSystemTabInfo(openScreenInfo?.routeUrl, openScreenInfo?.adTitle, true)
                    }
                    // Any fling past both thresholds, downward ones included, is reported as
                    // handled.
                    return true
                }
                return false
            }
        })
        // The listener returns whatever the detector returns. Touches the detector does not handle
        // fall through to the view's own handling, including the delayed click set in showAd.
        adImage?.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
    }


    /**
     * The status bar is configured before super.onCreate; the startup work itself waits for
     * onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CommonApplication.appState = 1
        // Stores whether the device is a tablet, for later reads through the is_pad key.
        PreferenceHelper.putBoolean("is_pad", ApiUrl.isPad(this))
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setFullScreen(this, false)
        StatusBarUtil.setLightMode(this, true)

        StatusBarUtil.setImmersive(this)

        super.onCreate(savedInstanceState)

        //任务被带到前台时不重复启动
        if ((getIntent().flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A launch that only brought an existing task to the front ends here. Finishing inside
            // onCreate makes Android skip onStart, so none of the startup below runs.
            finish()
            return
        }
        // When the ViewModel's mark-info LiveData emits, the data is sent serialized under
        // markInfo to the label customization route. In the label case, dealSystemTabInfo hands
        // off through loadHomeData rather than calling go2Next. With this activity as owner,
        // delivery stops once it is destroyed.
        viewModel.getRenrabexMarkInfoLiveData().observe(this) { datas ->
            val bundle = Bundle()
            bundle.putSerializable("markInfo", datas)
            RouteNavigator.navigateWithBundle("/flip/CustomizationForLabel", bundle)
        }


    }

    /**
     * Writes the id that initEngine and initUniMP read back from preferences under device_id.
     */
    fun saveDeviceId() {
        //缓存device ID
        PreferenceHelper.putString(
            "device_id",
            ApiUrl.getDeviceId(this)
        )
    }


    /**
     * Picks the first screen from the running package name. For the listed packages, a logged-in
     * user who has accepted the agreement follows a deep-link route, but only if the intent
     * carries one and the main activity is already in the stack; otherwise that user goes on to
     * loadStartupData. Anyone else gets a login screen with no animation. Every listed case
     * returns, so only unlisted packages reach the delayed go2Next at the end.
     */
    fun navigateByPackage() {

        val currentPackage = PackageUtil.getCurrentPackage(context)
        when (currentPackage) {
            "com.zalravia.kids" -> {
                // Same login-and-agreement rule as the branch below, but login uses the Kids
                // screen, and loadStartupData will take its Kids path.
                if (UserSession.isLoggedIn() && PreferenceHelper.getBoolean(
                        PreferenceHelper.STATE_AGREEMENT,
                        false
                    )
                ) {
                    val intentUrl = IntentExtras.getStringExtra(getIntent(), IntentExtras.getUrlKey())
                    if (!TextUtils.isEmpty(intentUrl)
                        && ActivityStack.findActivity(
                            RenrabexMainActivity::class.java
                        ) != null
                    ) {
                        // If the router cannot resolve the route, onLost falls back to the normal
                        // startup, so a broken link still reaches a main page. On arrival this
                        // screen finishes.
                        RouteNavigator.navigateByRoute(
                            intentUrl,
                            object : NavCallback() {
                                override fun onArrival(postcard: Postcard) {
                                    finish()
                                }
                                override fun onLost(postcard: Postcard) {
                                    super.onLost(postcard)
                                    loadStartupData()
                                }
                            })
                        return
                    } else {
                        loadStartupData()
                        return
                    }
                } else {
                    // Passes the login class to ActivityStack.markKids before starting it. This
                    // activity stays open, and startupHandled keeps a later onStart from repeating
                    // the startup.
                    ActivityStack.markKids(KidsLoginActivity::class.java)
                    startActivity(Intent(this, KidsLoginActivity::class.java))
                    overridePendingTransition(0, 0)
                    return
                }
            }
            "com.zalravia.pronunciation",
            "com.lanrenxue.nce",
            "com.binfenyinbiao.elrivio",
            "com.binfenenglish.elrivio",
            "com.zalravia.elrivio",
            "com.zhujiayi.lanrenenglish",
            "com.binfenyingyu.bbc",
            "com.binfenyingyu.ted",
            "com.binfenyingyu.voa" -> {
                if (UserSession.isLoggedIn() && PreferenceHelper.getBoolean(
                        PreferenceHelper.STATE_AGREEMENT,
                        false
                    )
                ) {
                    val intentUrl = IntentExtras.getStringExtra(getIntent(), IntentExtras.getUrlKey())
                    //路由的携带参数不为空，并且LanrenMainActivity 已打开
                    if (!TextUtils.isEmpty(intentUrl)
                        && ActivityStack.findActivity(
                            RenrabexMainActivity::class.java
                        ) != null
                    ) {
                        RouteNavigator.navigateByRoute(
                            intentUrl,
                            object : NavCallback() {
                                override fun onArrival(postcard: Postcard) {
                                    finish()
                                }
                                override fun onLost(postcard: Postcard) {
                                    super.onLost(postcard)
                                    loadStartupData()
                                }
                            })
                        return
                    } else {
                        loadStartupData()
                        return
                    }
                } else {
                    //进入登录页面
                    if (PackageUtil.getCurrentPackage(context) == "com.zalravia.kids") {
                        ActivityStack.markKids(KidsLoginActivity::class.java)
                        startActivity(Intent(this, KidsLoginActivity::class.java))
                        overridePendingTransition(0, 0)
                        return
                    } else {
                        // Login for the listed packages uses the aliased login activity,
                        // registered the same way as the Kids login.
                        ActivityStack.markKids(LoginActivity::class.java)
                        startActivity(Intent(this, LoginActivity::class.java))
                        overridePendingTransition(0, 0)
                        return
                    }
                }
            }
            else -> {
               
            }
        }
        // Only unlisted packages get here. After a 500 ms delay on the main scheduler, go2Next
        // runs with an empty bundle, and an error in that stream also calls go2Next, so the screen
        // moves on either way. The subscription is handed to setResources.
        if (!TextUtils.equals("com.zhujiayi.lanrenenglish", PackageUtil.getCurrentPackage(context))) {
            setResources(Observable.just("500")
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.main())
                .subscribe({ s: String? ->
                    go2Next(Bundle())
                }, { t: Throwable ->
                    go2Next(Bundle())
                }))
        }
    }


    /**
     * Only warns with a toast; startup continues whether or not the card is available.
     */
    fun checkSdCard(){
        if(!StorageUtils.isSdCardAvailable()){
            showToast5("sd卡不存在! 可能无法正常使用软件!")
        }
    }

    /**
     * Shows the open-screen ad when openScreenInfo has a non-empty adUrl; otherwise it goes
     * straight to dealSystemTabInfo. The ad views, the visible skip button and the countdown are
     * set up inside the Glide callback, so the countdown starts once the bitmap has loaded.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showAd() {
        // loadStartupData's callbacks can arrive after the screen has finished, so this returns
        // early in that case.
        if (isFinishing || isDestroyed) {
            return
        }
        if (openScreenInfo != null && openScreenInfo?.adUrl.isNullOrEmpty().not()) {
            // The skip handler is attached through ViewClickHelper with a 4000 ms argument before
            // the image loads. The button is made visible only in the callback below.
            ViewClickHelper.clickWithDelay(findViewById<AppCompatButton>(R.id.btn_skip), 4000, false) { view: View ->
                onSkipClicked(view)
            }

            GlideUtils.loadBitmap(
                this,
                openScreenInfo?.adUrl
            ) { bitmap: Bitmap ->
                if (isFinishing || isDestroyed) {
                    return@loadBitmap
                }
                val adView = findViewById<AppCompatImageView>(R.id.iv_open_screen_ad)
                adView.setImageBitmap(bitmap)
                val englishView = findViewById<AppCompatTextView>(R.id.tv_english)
                englishView.text = openScreenInfo?.enContent ?: ""
                val chineseView = findViewById<AppCompatTextView>(R.id.tv_chinese)
                chineseView.text = openScreenInfo?.chContent ?: ""
                val sourceView = findViewById<AppCompatTextView>(R.id.tv_source)
                // The source line is shown only when refer text exists. An empty detailText leaves
                // the layout's text unchanged.
                if (!openScreenInfo?.refer.isNullOrEmpty()) {
                    sourceView.text = openScreenInfo?.refer ?: ""
                    sourceView.visibility = View.VISIBLE
                }
                val detailView = findViewById<AppCompatTextView>(R.id.tv_open_screen_detail)
                if (!openScreenInfo?.detailText.isNullOrEmpty()) {
                    detailView.text = openScreenInfo?.detailText ?: ""
                }
                val swipeTextView = findViewById<AppCompatTextView>(R.id.tv_open_screen_swipe)
                val color = openScreenInfo?.color
                // One server colour is applied to every text view. The Chinese line gets the same
                // colour with alpha B5 put in front: #3366FF becomes #B53366FF, about 71 percent
                // opaque.
                if (!color.isNullOrEmpty()) {
                    englishView.setTextColor(Color.parseColor(color))
                    sourceView.setTextColor(Color.parseColor(color))
                    detailView.setTextColor(Color.parseColor(color))
                    swipeTextView.setTextColor(Color.parseColor(color))
                    //中文使用带透明度的同一颜色
                    chineseView.setTextColor(Color.parseColor("#B5" + color.replace("#", "")))
                }
                //显示跳过控件
                findViewById<AppCompatButton>(R.id.btn_skip).visibility = View.VISIBLE
                // The swipe hint, the tap handler and the fling gesture exist only when the ad has
                // a route. Without one, the ad can only be skipped or left to time out.
                if (!openScreenInfo?.routeUrl.isNullOrEmpty()) {
                    swipeTextView.visibility = View.VISIBLE
                    val swipeImage = findViewById<AppCompatImageView>(R.id.iv_open_screen_swipe)
                    // The hint animation started on the next line repeats without end (repeat(-1))
                    // until a navigation path or onDestroy stops it.
                    swipeImage.visibility = View.VISIBLE
                    //显示上滑动画
                    swipeAnimation = YoYo.with(SwipeHintAnimator()).duration(3000L).repeat(-1).playOn(swipeImage)
                    // A tap on the ad goes to onAdClicked, with the same 4000 ms delay argument
                    // used for the skip button.
                    ViewClickHelper.clickWithDelay(adView, 4000, false) { view: View ->
                        onAdClicked(view)
                    }
                    //设置滑动功能
                    setupSwipeGesture()
                }

                // Started only after the views are filled, so the three seconds count from when
                // the ad is visible.
                startSkipCountdown()
            }
        } else {
            //直接进入
            dealSystemTabInfo()
        }
    }


    /**
     * Tap on the ad: stops the countdown and the hint, then navigates with the ad's route and
     * title, without the transition that the swipe uses.
     */
    fun onAdClicked(view: View) {


        //点击了广告
        skipTimer?.cancel()
        skipTimer = null
        //上滑动画结束，进入下一页
        swipeAnimation?.stop()
        dealSystemTabInfo(openScreenInfo?.routeUrl, openScreenInfo?.adTitle)
    }

    /**
     * Final hand-off from the launch screen. A non-empty route goes under main_ad_url, and the
     * title under main_ad_title when openScreenInfo has one. With label data present, the bundle
     * also carries it. A user whose systemFlag is 0, whose level is empty or A0, and who has not
     * seen the note goes through viewModel.loadHomeData instead of go2Next. For example,
     * systemFlag 0 with level A1 still goes to go2Next.
     */
    fun dealSystemTabInfo(
        routeUrl: String? = null,
        adTitle: String? = null,
        hasTransition: Boolean = false
    ) {
        val bundle = Bundle()

        if (!routeUrl.isNullOrEmpty()) {
            bundle.putString("main_ad_url", routeUrl) //跳转路由
            if (!openScreenInfo?.adTitle.isNullOrEmpty()) {
                bundle.putString("main_ad_title", adTitle) //广告语
            }
        }

        if (markInfo != null) {
            bundle.putSerializable(IntentExtras.getMarkInfoKey(), markInfo)
            var systemFlag = markInfo!!.systemFlag
            var level = UserSession.getUserInfo()?.flippedUserLevel
            if (systemFlag != null && systemFlag.toInt() == 0
                && (TextUtils.isEmpty(level) || level == "A0") //用户等级为A0
                && !PreferenceHelper.getBoolean(PreferenceHelper.KEY_SHOW_NOTE, false)
            ) {
                viewModel.loadHomeData()
            } else {
                go2Next(bundle, hasTransition)
            }
        } else {
            go2Next(bundle, hasTransition)
        }
    }




    /**
     * Skip button: cancels the countdown first so its onFinish cannot start a second
     * dealSystemTabInfo, then leaves without the ad route.
     */
    fun onSkipClicked(view: View) {
        skipTimer?.cancel()
        skipTimer = null

        dealSystemTabInfo()
    }

    /**
     * 启动倒计时跳过
     */
    fun startSkipCountdown() {
        //开启倒计时
        skipTimer = object : CountDownTimer(3000, 1000) {
            // When the three seconds run out, the button is made unclickable and reset to its
            // plain label before leaving, so a late tap cannot navigate again.
            override fun onFinish() {
                //隐藏倒计时
                findViewById<AppCompatButton>(R.id.btn_skip).isClickable = false
                findViewById<AppCompatButton>(R.id.btn_skip).text = "跳过"
                dealSystemTabInfo()
            }

            // The number shown is the whole seconds left plus one: 2999 ms gives 3s, 1999 ms gives
            // 2s and 999 ms gives 1s.
            override fun onTick(millisUntilFinished: Long) {
                //显示倒计时
                findViewById<AppCompatButton>(R.id.btn_skip).text =
                    "跳过 ".plus((millisUntilFinished / 1000).toInt() + 1).plus("s")
            }
        }
        // Once started, the timer must be cancelled by onDestroy; otherwise onFinish would still
        // run dealSystemTabInfo after the screen is gone.
        skipTimer?.start()
    }

    /**
     * Opens the main page for the running package and finishes this screen when the router reports
     * arrival. Any deep-link route in the launch intent is copied into the bundle so the main page
     * can follow it. For the listed packages, hasTransition picks the transitioned open. The Kids
     * package opens the Kids main page and ignores hasTransition. Unlisted packages open the main
     * page without a transition. A null bundle is passed on as null, and no route is added to it.
     */
    fun go2Next(bundle: Bundle?, hasTransition: Boolean = false) {
        when (PackageUtil.getCurrentPackage(context)) {
            "com.zalravia.pronunciation",
            "com.lanrenxue.nce",
            "com.binfenyinbiao.elrivio",
            "com.binfenenglish.elrivio",
            "com.zalravia.elrivio",
            "com.zhujiayi.lanrenenglish",
            "com.binfenyingyu.bbc",
            "com.binfenyingyu.ted",
            "com.binfenyingyu.voa" -> {
                val intentUrl = IntentExtras.getStringExtra(getIntent(), IntentExtras.getUrlKey())
                if (!TextUtils.isEmpty(intentUrl)) {
                    bundle?.putString(IntentExtras.getUrlKey(), intentUrl) //跳转路由
                }
                if (hasTransition) {
                    RouteNavigator.openRenrabexMainWithTransition(bundle, object : NavCallback() {
                        override fun onArrival(postcard: Postcard) {
                            finish()
                        }
                    })
                } else {

                    RouteNavigator.openRenrabexMain(bundle, object : NavCallback() {
                        override fun onArrival(postcard: Postcard) {
                            finish()
                        }
                    })
                }
                return
            }
            "com.zalravia.kids" -> {
                val intentUrl = IntentExtras.getStringExtra(getIntent(), IntentExtras.getUrlKey())
                if (!TextUtils.isEmpty(intentUrl)) {
                    bundle?.putString(IntentExtras.getUrlKey(), intentUrl) //跳转路由
                }
                RouteNavigator.openKidsMain(bundle, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        finish()
                    }
                })
                return
            }
            else -> {
                
            }
        }


        val intentUrl = IntentExtras.getStringExtra(getIntent(), IntentExtras.getUrlKey())
        if (!TextUtils.isEmpty(intentUrl)) {
            bundle?.putString(IntentExtras.getUrlKey(), intentUrl) //跳转路由
        }
        RouteNavigator.openRenrabexMain(bundle, object : NavCallback() {
            override fun onArrival(postcard: Postcard) {
                finish()
            }
        })
    }

    /**
     * Runs the startup at most once per instance. Without stored consent the policy dialog comes
     * first. After that, debug builds ask for a server environment and release builds go straight
     * to initApp.
     */
    override fun onStart() {
        super.onStart()
        if (startupHandled) {
            return
        }
        startupHandled = true
        if (!PreferenceHelper.getBoolean(policyKey, false)) {
            showPolicyDialog()
        } else {
            if (StringUtils.isDebugBuildFlag) {
                showServerEnvDialog()
            } else {
                initApp()
            }
        }
    }

    /**
     * Builds the consent dialog once and shows it again on later calls. Back and outside touches
     * cannot dismiss it. The user must agree, which stores policyKey and continues the startup, or
     * decline, which closes this screen.
     */
    fun showPolicyDialog() {
        if (agreementDialog == null) {
            agreementDialog = PrivacyPolicyDialog.Builder(this).setPositiveButton("  同意  ") { dialog, which ->
                dialog.dismiss()
                PreferenceHelper.putBoolean(policyKey, true)
                if (StringUtils.isDebugBuildFlag) {
                    showServerEnvDialog()
                } else {
                    initApp()
                }
            }.setNegativeButton("不同意") { dialog, which ->
                dialog.dismiss()
                finishAfterTransition()
            }.create()
            agreementDialog?.setCancelable(false)
            agreementDialog?.setCanceledOnTouchOutside(false)
            agreementDialog?.show()
        } else {
            agreementDialog?.show()
        }
    }

    /**
     * 服务器环境选择
     */
    fun showServerEnvDialog() {
        // The chosen index becomes ApiServiceProvider.currentEnv, so the order here is the index
        // order: Local 0, Test 1, Uat 2, Pro 3.
        val items = arrayOf<CharSequence>(
            "本地环境-Local", "测试环境-Test",
            "预生产环境-Uat", "线上环境-Pro"
        )
        QMUIDialog.MenuDialogBuilder(this).setTitle("请选择服务器环境").addItems(
            items
        ) { dialog, which ->
            dialog.dismiss()
            ApiServiceProvider.currentEnv = which
            //初始化一下配置
            ApiConfig.init()
            // Config is re-initialized for the new environment, and the channel is set from the
            // manifest meta-data before the startup continues.
            ChannelStore.getInstance().setChannel(context, PackageUtil.getMetaData(context, "TD_CHANNEL_ID"))
            initApp()
        }.setCancelable(false).setCanceledOnTouchOutside(false).create(dialogStyle).show()
    }


    /**
     * Full startup in order: the onGoNext launch, SD card check, SDK setup, launch tracking,
     * device id caching, label binding, the delayed history sync and then navigation. Each run
     * stores a new random UUID as event_session_id.
     */
    fun initApp() {
        onGoNext()

        //检测sd卡可用性
        checkSdCard()
        initServices()


        DefaultPrefs.trackStart(DefaultPrefs.splashPage)
        AppLaunchTracker.getInstance().trackLaunch(this)

        // KEY_FIRST defaults to true, so only the first run records the first-launch page. The
        // flag is cleared before tracking.
        if (PreferenceHelper.getBoolean(PreferenceHelper.KEY_FIRST, true)) {
            PreferenceHelper.putBoolean(PreferenceHelper.KEY_FIRST, false)
            DefaultPrefs.trackStart(DefaultPrefs.firstLaunchPage)
        }
        StartupTracker.trackStartup(ShakeAnimator::class.java)

        StartupConfig.setLevel(4)

        //缓存device ID
        saveDeviceId()

        fetchMarkInfo()

        //开始同步播放历史记录
        startSyncPlayHistory()

        //跳转到应用页
        //判断包名
        navigateByPackage()

        PreferenceHelper.putString("event_session_id", UUID.randomUUID().toString())

    }

    /**
     * Sets up the third-party services, with the router first, then crash reporting and analytics.
     * Push is registered only for two package names; other packages never call PushRegistrar.init.
     */
    fun initServices() {
        initRouter()
        initCrashReport()
        initTalkingData()

        if (PackageUtil.getCurrentPackage(context) == "com.zhujiayi.lanrenenglish"
            || PackageUtil.getCurrentPackage(context) == "com.binfenyinbiao.elrivio"
        ) {
            //初始化push
            PushRegistrar.init(RenrabexApplication.getInstance(), null)
        }

        //初始化微信
        initWechat()
        //初始化xutils3
        x.Ext.init(RenrabexApplication.getInstance())

        // Creates the .nomedia marker and starts the script download before the engine and the
        // mini-program SDK are set up.
        createNoMediaFile()
        //初始化引擎
        initEngine()


        initUniMP()
    }

    /**
     * ARouter must be initialized before routing through it, and initApp reaches this before
     * navigateByPackage.
     */
    fun initRouter() {
        //初始化路由
        ARouter.init(RenrabexApplication.getInstance())
    }

    /**
     * Configures crash reporting with the manifest channel, package name, device id and user id,
     * and delays reports by 5000 ms. Debug builds are marked as development devices.
     */
    fun initCrashReport() {
        val channelId = ApiUrl.getChannelId(this, "TD_CHANNEL_ID")
        val strategy = CrashReport.UserStrategy(this)
        strategy.setAppChannel(channelId)
        strategy.setAppPackageName(packageName)
        strategy.setAppVersion("4.8.8")
        strategy.setDeviceID(ApiUrl.getDeviceId(this))
        strategy.setAppReportDelay(5000)
        strategy.deviceModel = Build.MODEL
        CrashReport.setUserId(this, UserSession.getUserId())
        CrashReport.putUserData(this, "buildTime", "2025-01-07 13:03:47")
        CrashReport.putUserData(this, "buildCode", "183")
        CrashReport.setIsDevelopmentDevice(this, StringUtils.isDebugBuildFlag)
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    /**
     * Collection of IMEI/MEID, MAC, app list and location is turned off before initSDK. An empty
     * channel id falls back to the literal talkingdata channel, and uncaught exceptions are
     * reported.
     */
    fun initTalkingData() {
        val config = TalkingDataSDKConfig()
        config.setIMEIAndMEIDEnabled(false).setMACEnabled(false).setAppListEnabled(false)
            .setLocationEnabled(false)
        TalkingDataSDK.setConfig(config)
        //初始化统计
        var channel = ApiUrl.getChannelId(this, "TD_CHANNEL_ID")
        TalkingDataSDK.initSDK(
            this,
            "YOUR_TALKINGDATA_APP_ID",
            if (channel.isEmpty()) "talkingdata" else channel,
            PackageUtil.getCurrentPackage(context)
        )
        TalkingDataSDK.setReportUncaughtExceptions(true) // 强制开启 TDGA SDK 运行时的未捕获异常接口
    }

    fun initWechat() {
        WechatUtil.registerWechat()
    }

    /**
     * The engine reads device_id from preferences. In initApp, initServices runs before
     * saveDeviceId, so on a first launch this read happens before this code has written that key.
     */
    fun initEngine() {
        engineSetting = EngineSetting.getInstance(this)
        engineSetting.setEngineType("multi")
        engineSetting.setOnInitEngineListener(EngineInitListener())
        SkEgnManager.getInstance(this)
            .initEngine(
                "YOUR_ENGINE_APP_KEY",
                "YOUR_ENGINE_SECRET_KEY",
                PreferenceHelper.getString("device_id"),
                engineSetting
            )
    }

    /**
     * Given to EngineSetting in initEngine. Its callbacks take no action, so engine start, success
     * and failure are not reported anywhere in this activity.
     */
    class EngineInitListener : OnInitEngineListener {
        override fun onInitEngineSuccess() {

        }

        override fun onStartInitEngine() {

        }

        override fun onInitEngineFailed(s: String?) {

        }
    }

    /**
     * Sets up the mini-program SDK with menu styling and the cached device_id as OAID, defaulting
     * to an empty string. The init callback does nothing.
     */
    fun initUniMP() {
        val config: DCSDKInitConfig = DCSDKInitConfig.Builder()
            .setCapsule(false) //底部Bar样式
            .setMenuDefFontSize("16px") //更多应用菜单字体大小
            .setMenuDefFontColor("#ff00ff") //更多应用菜单字体颜色
            .setMenuDefFontWeight("normal") //更多应用菜单字体粗细
            .setEnableBackground(false)
            .setCustomOAID(PreferenceHelper.getString("device_id", ""))
            .build()
        DCUniMPSDK.getInstance()
            .initialize(
                this,
                config
            ) { _ -> }
    }

    /**
     * A .nomedia file in the lesson root stops the Android media scanner from indexing lesson
     * files. A failure to create it is only printed, and the script download below runs either
     * way.
     */
    fun createNoMediaFile() {
        try {
            val file =
                File(LessonFiles.getLessonRoot().toString() + "/.nomedia")
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DubbingStorage.getInstance().downloadJsScript(this)

    }

    /**
     * Launches LogoActivityNext with the API service provider through ServiceRegistry, as the
     * first step of initApp.
     */
    fun onGoNext() {
        val provider: ApiServiceProvider = ApiServiceProvider
        ServiceRegistry.launch(LogoActivityNext(provider))

    }

    /**
     * Last step before the ad. The Kids package opens its main page directly, carrying any
     * deep-link route. Other packages request the label data and the open-screen ad together and
     * merge the two streams. Each item fills markInfo or openScreenInfo, and completion of both
     * shows the ad. Any error, or a 3000 ms gap with no item, skips the ad and calls
     * dealSystemTabInfo.
     */
    @SuppressLint("CheckResult")
    fun loadStartupData() {
        if (PackageUtil.getCurrentPackage(context) == "com.zalravia.kids") {


            val bundle = Bundle()
            val intentUrl = IntentExtras.getStringExtra(getIntent(), IntentExtras.getUrlKey())
            if (!TextUtils.isEmpty(intentUrl)) {
                bundle.putString(IntentExtras.getUrlKey(), intentUrl) //跳转路由
            }
            RouteNavigator.openKidsMain(bundle, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    finish()
                }
            })
        } else {
            //同时拉取标签信息与开屏广告信息
            Observable.merge<Any>(
                HttpObservable.post(ApiConfig.getInstance().markInfoUrl, JSONObject(), this@LogoActivity)
                    .compose(
                        FRxCompose.JsonObject(
                            RenrabexMarkInfoDatas::class.java
                        )
                    ),
                ApiServiceProvider.createApiService().openAd(RequestHelper.toJsonRequestBody(JSONObject()))
            )
                .timeout(3000L, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.main())
                .subscribe(object : Observer<Any> {

                    // No Disposable is kept; late callbacks rely on the isFinishing and
                    // isDestroyed checks in onError and showAd.
                    override fun onSubscribe(d: Disposable) {

                    }

                    // Items can arrive in either order. A Result wrapping RenrabexMarkInfoDatas
                    // becomes markInfo, a successful CommonResponse wrapping OpenScreenInfo
                    // becomes openScreenInfo, and any other item is ignored.
                    override fun onNext(data: Any) {
                        if(data is Result<*>){
                            val datas = data.datas
                            if(datas is RenrabexMarkInfoDatas){
                                //标签
                                markInfo = datas
                                return
                            }
                        }

                        if(data is CommonResponse<*>){
                            if(data.isSuccess && data.datas!=null && data.datas is OpenScreenInfo){
                                openScreenInfo = data.datas as OpenScreenInfo
                            }
                        }

                    }

                    // Any failure, including the timeout, drops the ad. Label data that arrived
                    // before the error stays in markInfo and is still used by dealSystemTabInfo.
                    override fun onError(e: Throwable) {

                        if (isFinishing || isDestroyed) {
                            return
                        }
                        dealSystemTabInfo()
                    }

                    // Reached only after both requests complete without error, so showAd sees both
                    // fields in their final state.
                    override fun onComplete() {


                        showAd()
                    }
                })
        }

    }

    /**
     * Posts an empty JSON body to the bind-label URL; the subscriber takes no action on the result
     * or on an error.
     */
    @SuppressLint("CheckResult")
    fun fetchMarkInfo() {

        HttpObservable.post(ApiConfig.getInstance().bindLabelUrl, JSONObject(), this@LogoActivity)
            .compose(
                FRxCompose.JsonObject(
                    RenrabexMarkInfoDatas::class.java
                )
            )
            .observeOn(SchedulerProvider.main())
            .subscribe({ result ->
            }, { e -> })
    }


    /**
     * Stops the countdown and the looping hint so that neither acts on this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        skipTimer?.cancel()
        skipTimer = null
        swipeAnimation?.stop()
        super.onDestroy()
    }




    /**
     * History loads one second after startup on the main dispatcher. Because it runs in
     * lifecycleScope, destroying this screen within that second cancels the coroutine, and the
     * load does not run.
     */
    fun startSyncPlayHistory() {
        lifecycleScope.launch(CoroutineDispatchers.main()) {
            delay(1000L)
            AppPrefs.loadHistoryList(context)
        }
    }

}
