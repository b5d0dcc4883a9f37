/*
 * Turns route strings, URLs and typed arguments into ARouter navigations. Each navigation starts
 * from the current activity, or from the application context when no activity is tracked.
 * Path-taking entry points pass the path through resolveWebPath first. Strings with a scheme or
 * query go through navigateByRoute, which copies the query into an "options" bundle, diverts tab,
 * browser and http targets, and retries once after initRouter when the router reports it is not
 * initialised. Navigation calls are wrapped so that an exception only prints a stack trace, and
 * the one-line members near the end forward to the main methods.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import com.zalravia.common.R
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.service.LoungerStudyReportService
import com.zalravia.common.service.VOStudyReportService
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.enums.MainBottomNavigationType
import com.zalravia.library_model.eventbus.EventChangeMainTab
import java.io.Serializable
import kotlin.system.exitProcess

/**
 * Holds no state of its own; every call reads ActivityStack.currentActivity at call time, so the
 * launching context depends on which activity is in front.
 */
object RouteNavigator {

    /** Opens a route path ("/group/name"); a route URL with a query ("one:///group/name?k=v", "/group/name?k=v") goes by its query too. */
    @JvmStatic
    fun navigate(path: String) {
        // A scheme or query needs the URI parsing in navigateByRoute: "/go/level?x=1" is sent
        // there, while "go/level" becomes "/go/level" below and is built directly.
        if (path.contains("://") || path.contains('?')) {
            navigateByRoute(path)
            return
        }
        val route = resolveWebPath(path)
        try {
            ARouter.getInstance().build(route).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun navigateTo(path: String, bundle: Bundle?, callback: NavCallback?) {
        val route = resolveWebPath(path)
        // ARouter.init is called before each build here, so this entry point does not depend on
        // initRouter having run first.
        ARouter.init(CommonApplication.getInstance())
        try {
            // The bundle becomes the target's extras, and the callback, if any, receives the
            // router's lost and arrival events.
            ARouter.getInstance().build(route).with(bundle).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance(), callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openVipPurchase(sourceAd: String, title: String = "开通会员") {
        val packageName: String = CommonApplication.getInstance().getPackageName()
        // The purchase page depends on the running package: one package picks a fixed web page by
        // environment, and all others read the URL from ApiConfig.
        if ("com.zalravia.one" == packageName) {
            try {
                // Local and test environments get the plain http host; every other environment
                // uses the https host.
                val url: String = if (ApiServiceProvider.currentEnv == ApiServiceProvider.ENV_LOCAL || ApiServiceProvider.currentEnv == ApiServiceProvider.ENV_TEST) "http://one.vendor.example/web/#/one/vip/purchase/v3" else "https://s4.vendor.example/web/#/one/vip/purchase/v3"
                // sourceAd is appended unencoded as the only query parameter, so "banner" yields
                // "...v3?sourceAd=banner".
                val purchaseUrl: String = url + "?sourceAd=" + sourceAd
                ARouter.getInstance().build("/flip/web").withString("url", purchaseUrl).withString("title", title).navigation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                val purchaseUrl: String = ApiConfig.instance.renrabexVipPurchaseUrl + "?sourceAd=" + sourceAd
                ARouter.getInstance().build("/flip/web").withString("url", purchaseUrl).withString("title", title).navigation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun navigateFlipReport(reportType: String?, reloadReport: Boolean?) {
        try {
            // A null reloadReport is sent as false; reportType travels under the unitNo key.
            ARouter.getInstance().build("/flip/report").withString(unitNo, reportType).withBoolean(showPop, reloadReport ?: false).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun openRenrabexMain(bundle: Bundle?, callback: NavCallback?) {
        navigateTo("/go/renrabexMain", bundle, callback)
    }

    @SuppressLint("CheckResult")
    fun openRenrabexMainWithTab(tabPosition: Int, callback: NavCallback?) {
        val bundle = Bundle()
        // The tab index is set before the request so that both the success and the failure path
        // navigate with it.
        bundle.putInt("Tab_Position", tabPosition)
        // Fetch the mark info first; the main page opens whether or not the request succeeds
        HttpObservable.post(ApiConfig.instance.subverterMarkInfoUrl, JSONObject(), null)
            .compose(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ data ->
                if (data.ok == data.status) {
                    // Mark info is attached only when the response status equals its ok value;
                    // otherwise the page opens without it.
                    bundle.putSerializable(params, data.datas as Serializable)
                }
                // observeOn has moved this callback to the main thread, so the navigation starts
                // there.
                navigateTo("/go/renrabexMain", bundle, callback)
            }, { throwable ->
                navigateTo("/go/renrabexMain", bundle, callback)
                // On failure the page still opens with only the tab index, and the error is logged
                // after navigating.
                MutedLog.error("initDatas:error" + throwable.message)
            })
    }

    @JvmStatic
    fun openLessonInterest(isVideo: Boolean, userKey: String?) {
        val path = if (isVideo) "/go/lessonInterestVideo" else "/go/lessonInterestAudio"
        try {
            // userKey travels under the unitNo key for both the video and the audio page.
            ARouter.getInstance().build(path).withString(unitNo, userKey).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logout(isSwitchUserAccount: Boolean? = false) {
        try {
            val packageName: String = CommonApplication.getInstance().getPackageName()
            // This package goes to its own login page; the study-report services are not stopped
            // and activities are not finished on this branch.
            if ("com.zalravia.kids" == packageName) {
                ARouter.getInstance().build("/go/kidsLogin").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation()
            } else {
                // Both study-report services are stopped through the current activity before the
                // login page opens.
                val loungerService = Intent(ActivityStack.currentActivity, LoungerStudyReportService::class.java)
                ActivityStack.currentActivity?.stopService(loungerService)
                val voService = Intent(ActivityStack.currentActivity, VOStudyReportService::class.java)
                ActivityStack.currentActivity?.stopService(voService)
                // Only an explicit false finishes every activity; true and null leave the stack as
                // it is, though null is still sent to the login page as false through
                // defaultSwitch.
                if (isSwitchUserAccount == false) {
                    ActivityStack.finishAllActivities()
                }
                val defaultSwitch = false
                // unnamed.isSwitchUserAccount is the package-level extra key, qualified because
                // the parameter has the same name; SINGLE_TOP with CLEAR_TOP reuses an existing
                // login page instead of stacking another.
                ARouter.getInstance().build("/go/login").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP).withBoolean(isNetRequestLogin, true).withBoolean(unnamed.isSwitchUserAccount, isSwitchUserAccount ?: defaultSwitch).navigation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun navigateByRoute(routepath: String, callback: NavCallback? = null) {
        // An empty string is rejected with a toast before any parsing.
        if (TextUtils.isEmpty(routepath)) {
            Toast.makeText(CommonApplication.getInstance(), "路由地址为空~", Toast.LENGTH_LONG).show()
            return
        }
        var newJumpPath = resolveWebPath(routepath)
        var targetUri: Uri? = Uri.parse(newJumpPath)
        MutedLog.debug("route:" + newJumpPath)
        // The "http" prefix also covers "https"; web URLs skip route parsing and open in the web
        // page with an empty title.
        if (!newJumpPath.startsWith("http") && !newJumpPath.startsWith("https")) {
            if (targetUri == null) {
                Toast.makeText(CommonApplication.getInstance(), "uri地址为空~", Toast.LENGTH_LONG).show()
                return
            }
            val scheme = targetUri.getScheme()
            val path = targetUri.getPath()
            val queryParameterNames = targetUri.getQueryParameterNames()
            val sb = StringBuilder()
            sb.append("scheme : ").append(scheme).append(", path : ").append(path)
            val options = Bundle()
            // Every query parameter is copied as a string into options; for a repeated key
            // getQueryParameter returns only the first value.
            if (!queryParameterNames.isEmpty()) {
                for (key in queryParameterNames) {
                    options.putString(key, targetUri.getQueryParameter(key))
                }
            }
            // Any path beginning with "/tab" only switches the main tab and never navigates.
            if (path != null && path.startsWith("/tab")) {
                switchMainTab(path)
                return
            }
            // A path containing "/go/browser" hands its "url" query value to an external
            // ACTION_VIEW intent; a missing url gives an empty Uri, and a launch failure is only
            // printed.
            if (path != null && path.contains("/go/browser")) {
                val weburl = targetUri.getQueryParameter("url")
                val intent = Intent("android.intent.action.VIEW", Uri.parse(weburl ?: ""))
                val context = ActivityStack.currentActivity
                try {
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            if (scheme != null && path != null && TextUtils.equals(path, "/go/askDetail") && scheme.startsWith("fz")) {
                newJumpPath = newJumpPath.replace("/go/askDetail", "/flip/askDetail")
                targetUri = Uri.parse(newJumpPath)
            }
            if (targetUri!!.getQueryParameter("routeFlag") != null) {
                val routeFlagValue = targetUri.getQueryParameter("routeFlag")
                if ("newTermInfo" == routeFlagValue) {
                    targetUri = Uri.parse(newJumpPath)
                }
            }
            // For "/go/redioDetail?radioNo=7" with no radioNoList, options end up with radioNo="7"
            // and radioNoList="7"; an empty radioNoList is overwritten in the same way.
            if (scheme != null && path != null && TextUtils.equals(path, "/go/redioDetail")) {
                val radioNo = targetUri!!.getQueryParameter("radioNo")
                val radioNoList = targetUri.getQueryParameter("radioNoList")
                val isRadioNoListEmpty = radioNoList == null || radioNoList.length == 0
                // Without a list, the single radio number is passed as the list
                if (isRadioNoListEmpty) {
                    options.putString("radioNoList", radioNo)
                }
            }
            // Set after the query copy, so it overrides a query parameter with the same key.
            options.putString(speed, "1")
            try {
                var navCallback = callback
                // Without a caller callback, a lost route shows an update prompt and arrival does
                // nothing.
                if (navCallback == null) {
                    navCallback = object : NavCallback() {
                        override fun onLost(postcard: Postcard?) {
                            ToastUtils.showToast("请更新新版本哦")
                        }

                        override fun onArrival(postcard: Postcard?) {
                        }
                    }
                }
                try {
                    // Query values are handed over nested in the "options" bundle.
                    ARouter.getInstance().build(targetUri).withBundle("options", options).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance(), navCallback)
                } catch (e: InitException) {
                    initRouter()
                    ARouter.getInstance().build(targetUri).withBundle("options", options).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance(), navCallback)
                }
            } catch (e: Exception) {
                // Any other failure re-initialises the router and shows the update prompt.
                initRouter()
                ToastUtils.showToast("请更新新版本哦")
                e.printStackTrace()
            }
        } else {
            openWebWithTitle(newJumpPath, "")
        }
    }

    fun openKidsMain(bundle: Bundle?, callback: NavCallback?) {
        navigateTo("/go/kidsMain", bundle, callback)
    }

    fun openRenrabexMainWithTransition(bundle: Bundle?, callback: NavCallback?) {
        val route = resolveWebPath("/go/renrabexMain")
        try {
            // Same as navigateTo for this route, but with a slide-up enter and exit animation and
            // without calling ARouter.init first.
            ARouter.getInstance().build(route).with(bundle).withTransition(R.anim.slide_up, R.anim.slide_exit_up).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance(), callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openLevelCustom() {
        try {
            ARouter.getInstance().build("/go/level").withBoolean("is_custom", true).navigation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openFlippedQuestionAsk(questionId: String?) {
        try {
            ARouter.getInstance().build("/flip/flippedQuestionAsk").withString(unitNo, questionId).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openRepeatRead(alertData: LrcBean?) {
        try {
            // The LrcBean is passed as a Serializable under the params key; null is passed through
            // as it is.
            ARouter.getInstance().build("/flip/repeatRead").withSerializable(params, alertData).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun restartApp() {
        try {
            // Activities are finished first, splash is started in a cleared new task, and the
            // process is then killed, so nothing after these lines runs.
            ActivityStack.finishAllActivities()
            ARouter.getInstance().build("/go/splash").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            Process.killProcess(Process.myPid())
            exitProcess(10)
        } catch (e: InitException) {
            // If the router was not initialised, it is initialised and the whole restart sequence
            // is repeated.
            initRouter()
            ActivityStack.finishAllActivities()
            ARouter.getInstance().build("/go/splash").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            Process.killProcess(Process.myPid())
            exitProcess(10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openCustomizationStudy() {
        try {
            ARouter.getInstance().build("/go/customizationStudy").navigation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openRenrabexQuestionAsk(materialNo: String?, tabNo: Int) {
        try {
            // route and unnamed.materialNo are extra keys; the package qualifier keeps the key
            // apart from the parameter of the same name.
            ARouter.getInstance().build("/go/renrabexQuestionAsk").withInt(route, tabNo).withString(unnamed.materialNo, materialNo).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openRenrabexQuestionAsk(materialNo: String?, tabNo: Int, callback: NavCallback?) {
        try {
            ARouter.getInstance().build("/go/renrabexQuestionAsk").withInt(route, tabNo).withString(unnamed.materialNo, materialNo).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance(), callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initRouter() {
        // Logging and debug mode are switched on only for debug builds, before init.
        if (StringUtils.isDebugBuildFlag) {
            ARouter.openLog()
            ARouter.openDebug()
            ARouter.printStackTrace()
        }
        ARouter.init(CommonApplication.getInstance())
    }

    fun resolveWebPath(path: String): String {
        // Empty input shows a toast and yields "", which callers then build as a route.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(CommonApplication.getInstance(), "路由地址为空~", Toast.LENGTH_LONG).show()
            return ""
        }
        return (if (path.startsWith("/") || path.contains(':')) path else "/$path").replace("/go/web", "/flip/web") // a route written without its leading "/" (go/my_program)
    }

    @JvmStatic
    fun openWeb(bundle: Bundle?) {
        try {
            // The whole bundle becomes the web page's extras, so the caller supplies the url and
            // title keys.
            ARouter.getInstance().build("/flip/web").with(bundle).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openWeb(url: String?) {
        try {
            ARouter.getInstance().build("/flip/web").withString(unnamed.url, url).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openWebWithTitle(url: String?, title: String?) {
        try {
            ARouter.getInstance().build("/flip/web").withString(unnamed.url, url).withString(unnamed.title, title).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openWebWithTitleAndTag(url: String?, title: String?, tag: String?) {
        try {
            // tag is sent under the recordId key next to url and title.
            ARouter.getInstance().build("/flip/web").withString(unnamed.url, url).withString(unnamed.title, title).withString(recordId, tag).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun switchMainTab(path: String) {
        var tab: EventChangeMainTab? = null
        // An empty path posts nothing; otherwise exactly one event is posted, for example
        // "/tab/mineTab" gives MINE and "/tab/other" gives HOME.
        if (path.length > 0) {
            when (path) {
                "/tab/systemStudyTab" -> tab = EventChangeMainTab(MainBottomNavigationType.COURSE)
                "/tab/planningStudyTab" -> tab = EventChangeMainTab(MainBottomNavigationType.PLANNING)
                "/tab/mineTab" -> tab = EventChangeMainTab(MainBottomNavigationType.MINE)
                else -> tab = EventChangeMainTab(MainBottomNavigationType.HOME)
            }
            EventBusForwarder.post(tab)
        }
    }

    /**
     * The members from here on forward to the method named in their body; some fill in null
     * arguments or defaults.
     */
    fun openMainTab() = openRenrabexMain(null, null)

    fun open(sourceAd: String) = openVipPurchase(sourceAd)

    fun loadRenrabexMarkInfo(tabPosition: Int, callback: NavCallback?) = openRenrabexMainWithTab(tabPosition, callback)

    @JvmStatic
    fun navigateRoute(routepath: String) = navigateByRoute(routepath)

    fun navigateToRoute(routepath: String) = navigateByRoute(routepath)

    fun openRoute(routepath: String) = navigateByRoute(routepath)

    @JvmStatic
    fun navigateWithCallback(path: String, bundle: Bundle? = null, callback: NavCallback? = null) = navigateTo(path, bundle, callback)

    fun JumpRouterWithCall(path: String, bundle: Bundle?, callback: NavCallback?) = navigateTo(path, bundle, callback)

    /**
     * The two-argument form goes to navigateWithBundle(path, bundle) below, not to navigateTo.
     */
    fun startPage(path: String, bundle: Bundle?) = navigateWithBundle(path, bundle)

    fun openQuestionAsk(materialNo: String?, tabNo: Int, callback: NavCallback? = null) = openRenrabexQuestionAsk(materialNo, tabNo, callback)

    fun navigateToQuestion(materialNo: String?, tabNo: Int, callback: NavCallback?) = openRenrabexQuestionAsk(materialNo, tabNo, callback)

    fun openAskQuestion(unitNo: String?) = openFlippedQuestionAsk(unitNo)

    fun openUrl(url: String?) = openWeb(url)

    fun openPage(url: String?) = openWeb(url)

    fun navigateWithBundle(path: String, bundle: Bundle?, callback: NavCallback?) = navigateTo(path, bundle, callback)

    fun navigateWithBundle(path: String, bundle: Bundle? = null) {
        // Only a null bundle lets a scheme or query path go through navigateByRoute; with a bundle
        // such a path is built directly, and its query is not copied into options.
        if (bundle == null && (path.contains("://") || path.contains('?'))) return navigateByRoute(path)
        val url = resolveWebPath(path)
        try {
            ARouter.getInstance().build(url).with(bundle).navigation(ActivityStack.currentActivity ?: CommonApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
