/*
 * Builds an About screen: it fills labels with the app name and version, loads a promotional
 * image, and sends taps to agreement pages, web lists, a report screen, the phone dialer, an app
 * store or a WeChat mini program. Five views share this activity as their click listener, so
 * onClick tells them apart by identity against findViewById results, while three other views get
 * their own lambdas. Tapping the image runs openMarketByBrand, which picks a store by device brand
 * and otherwise falls back to launchAppStore. Both of those rely on isAppInstalled and
 * startAppWithPackage to aim one market intent at a single store package.
 */
package com.zalravia.universal.others.flipped.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.zalravia.common.bean.MiniProgramBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.ui.activity.PrivateWebActivity
import com.zalravia.universal.ui.activity.SettingReportActivity
import unnamed.AppInfo
import unnamed.ClickUtils
import unnamed.LevelConfig
import unnamed.spannable
import unnamed.StringUtils
import unnamed.ToastUtils

class AboutActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    /**
     * Returns a fixed title, while initViews sets the top bar text to a prefix plus the app name,
     * so the two texts can differ.
     */
    override fun getPageTitle(): String {
        return "关于我们"
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TextView>(R.id.tv_version).text =
            "V" + AppInfo.getVersionName(this) + "." + StringUtils.channelId
    }

    override fun initViews(savedInstanceState: Bundle?) {

        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = "关于" + getString(R.string.app_name)

        // The image view loaded here is also clickable, and the tap opens a store page for another
        // app rather than this image address.
        Glide.with(this)
            .load("https://image.company.example/app/renrabex/about_us_more.png")
            .into(findViewById<AppCompatImageView>(R.id.iv_other_app))

        // Each agreement label wraps the app name in Chinese title brackets. Both labels are
        // handled in onClick and open the same PrivateWebActivity with different WEB_TITLE values.
        findViewById<TextView>(R.id.tv_xieyi_user).text = "《" + getString(R.string.app_name) + "用户协议" + "》"
        findViewById<TextView>(R.id.tv_xieyi_yinsi).text = "《" + getString(R.string.app_name) + "隐私政策" + "》"
        findViewById<TextView>(R.id.tv_bottom).text = getString(R.string.app_name) + "版权所有"
        // The spannable builder makes the whole label bold and paints it in the theme's dark
        // color; its tap launches the mini program from onClick.
        findViewById<TextView>(R.id.tv_gzh).text =
            spannable {
                "官方微信群".span {
                    style(Typeface.BOLD)
                    color(getColor(R.color.themeColorDark))
                }
            }
        // Assigning flags replaces all paint flags instead of adding one, which clears
        // anti-aliasing; that is why the next line turns it back on.
        findViewById<TextView>(R.id.tv_contact_tel).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(R.id.tv_contact_tel).paint.isAntiAlias = true //消除锯齿
        // These five views use this activity as their listener, so each one needs its own branch
        // in onClick, or a tap does nothing after the fast-click check.
        findViewById<TextView>(R.id.tv_xieyi_user).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_xieyi_yinsi).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_other_app).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contact_tel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_gzh).setOnClickListener(this)
        // These three listeners are lambdas, so they skip the fast-click guard that onClick
        // applies.
        findViewById<TextView>(R.id.aboutUsReport).setOnClickListener {
            startActivity(Intent(this@AboutActivity, SettingReportActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_xieyi_user_list).setOnClickListener {
            // LevelConfig.openWebPage receives a context, a page address and the title shown for
            // that page.
            LevelConfig.openWebPage(
                this@AboutActivity,
                "https://web.company.example/web/collect.html",
                "个人信息搜集清单"
            )
        }
        findViewById<TextView>(R.id.tv_xieyi_sdk).setOnClickListener {
            LevelConfig.openWebPage(
                this@AboutActivity,
                "https://web.company.example/web/sdk.html",
                "个人信息第三方共享清单"
            )
        }
    }

    /**
     * Collects every installed package name and then checks membership, so the cost grows with the
     * number of installed apps, and launchAppStore repeats it for each store it checks. On newer
     * Android versions package visibility rules can hide a store that is actually installed.
     */
    fun isAppInstalled(packageName: String): Boolean {
        val packageManager: PackageManager = packageManager
        val packages: List<PackageInfo> = packageManager.getInstalledPackages(0)
        val packageNames = mutableListOf<String>()
        for (packageInfo in packages) {
            packageNames.add(packageInfo.packageName)
        }
        return packageNames.contains(packageName)
    }

    /**
     * Sets the package on the caller's own intent, so only that store can handle it, and the
     * package stays set after the call.
     */
    fun startAppWithPackage(intent: Intent, packageName: String) {
        intent.setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Stores are tried in this fixed order, and the first installed one gets the intent. The web
     * fallback page always names com.zalravia.one, whatever appId is.
     */
    fun launchAppStore(appId: String?) {
        // appId goes into the URI unescaped, and a null appId becomes the text "null" through the
        // string template.
        val uri: Uri = Uri.parse("market://details?id=$appId")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity checks whether any installed app handles market links; when none does,
        // the web page below is tried instead.
        if (intent.resolveActivity(packageManager) != null) {
            when {
                isAppInstalled("com.tencent.android.qqdownloader") -> startAppWithPackage(
                    intent,
                    "com.tencent.android.qqdownloader"
                )

                isAppInstalled("com.baidu.appsearch") -> startAppWithPackage(
                    intent,
                    "com.baidu.appsearch"
                )

                isAppInstalled("com.wandoujia.phonenix2") -> startAppWithPackage(
                    intent,
                    "com.wandoujia.phonenix2"
                )

                isAppInstalled("com.qihoo.appstore") -> startAppWithPackage(
                    intent,
                    "com.qihoo.appstore"
                )

                else -> {
                    // Reached when market links resolve but none of the four listed stores is
                    // installed. If nothing handles the https link either, the method returns
                    // without any message.
                    val uri: Uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalravia.one")
                    val fallbackIntent = Intent(Intent.ACTION_VIEW, uri)
                    if (fallbackIntent.resolveActivity(packageManager) != null) {
                        startActivity(fallbackIntent)
                    }
                }
            }
        } else {
            val fallbackUri: Uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalravia.one")
            val fallbackIntent = Intent(Intent.ACTION_VIEW, fallbackUri)
            if (fallbackIntent.resolveActivity(packageManager) != null) {
                startActivity(fallbackIntent)
            }
        }
    }

    // 打开市场应用
    fun openMarketByBrand(appId: String?) {
        // A null or empty appId returns before any intent is built, so launchAppStore's null case
        // is only reached when it is called directly.
        if (TextUtils.isEmpty(appId)) {
            return
        }
        try {
            val uri: Uri = Uri.parse("market://details?id=$appId")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Brands are compared ignoring case, so a lowercase brand value reaches the same
            // branch as the uppercase constant, and one branch accepts two brand values. Each
            // brand branch checks for its own store package and calls launchAppStore when that
            // store is missing; unlisted brands go straight to launchAppStore.
            if (intent.resolveActivity(packageManager) != null) {
                when {
                    // Without a known brand nothing is opened
                    Build.BRAND == null -> {
                    }

                    Build.BRAND != null && Build.BRAND.equals("XIAOMI", ignoreCase = true) -> {
                        if (isAppInstalled("com.xiaomi.market")) {
                            startAppWithPackage(intent, "com.xiaomi.market")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals(
                        "HUAWEI",
                        ignoreCase = true
                    ) || Build.BRAND.equals("HONOR", ignoreCase = true)) -> {
                        if (isAppInstalled("com.huawei.appmarket")) {
                            startAppWithPackage(intent, "com.huawei.appmarket")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals("OPPO", ignoreCase = true)) -> {
                        if (isAppInstalled("com.oppo.market")) {
                            startAppWithPackage(intent, "com.oppo.market")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals("VIVO", ignoreCase = true)) -> {
                        if (isAppInstalled("com.bbk.appstore")) {
                            startAppWithPackage(intent, "com.bbk.appstore")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals("MEIZU", ignoreCase = true)) -> {
                        if (isAppInstalled("com.meizu.mstore")) {
                            startAppWithPackage(intent, "com.meizu.mstore")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals("LENOVO", ignoreCase = true)) -> {
                        if (isAppInstalled("com.lenovo.leos.appstore")) {
                            startAppWithPackage(intent, "com.lenovo.leos.appstore")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals("ZTE", ignoreCase = true)) -> {
                        if (isAppInstalled("zte.com.market")) {
                            startAppWithPackage(intent, "zte.com.market")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals("NUBIA", ignoreCase = true)) -> {
                        if (isAppInstalled("com.nubia.neostore")) {
                            startAppWithPackage(intent, "com.nubia.neostore")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    Build.BRAND != null && (Build.BRAND.equals("SONY", ignoreCase = true)) -> {
                        if (isAppInstalled("com.android.vending")) {
                            startAppWithPackage(intent, "com.android.vending")
                        } else {
                            launchAppStore(appId)
                        }
                    }

                    else -> launchAppStore(appId)
                }
            } else {
                launchAppStore(appId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            launchAppStore(appId)
        }
    }


    override fun onClick(v: View) {
        // Repeated taps that ClickUtils counts as too fast are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return
        }
        // Each branch matches only when the tapped view is the same object that the lookup returns
        // for that id.
        if (v === findViewById<TextView>(R.id.tv_xieyi_user)) {
            startActivity(
                Intent(
                    this,
                    PrivateWebActivity::class.java
                ).putExtra("WEB_TITLE", 1)
            )
        } else if (v === findViewById<TextView>(R.id.tv_xieyi_yinsi)) {
            // WEB_TITLE 0 here and 1 above choose between the two agreement pages; which page each
            // value shows is decided by PrivateWebActivity.
            startActivity(
                Intent(
                    this,
                    PrivateWebActivity::class.java
                ).putExtra("WEB_TITLE", 0)
            )
        } else if (v === findViewById<TextView>(R.id.tv_contact_tel)) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val uri = Uri.parse("tel:" + "400-000-0000")
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)
        } else if (v === findViewById<AppCompatImageView>(R.id.iv_other_app)) {
            val packageName = "com.zalravia.one"
            // Always asks for the store page of this one fixed package, whatever screen or brand
            // the tap comes from.
            openMarketByBrand(packageName)
        } else if (v === findViewById<TextView>(R.id.tv_gzh)) {
            val mini = WechatUtil
            // Checking for WeChat first means users without it see a toast instead of a failed
            // launch.
            if (mini.getOrInitWxApi().isWXAppInstalled()) {
                // The mini program gets an id and a page path whose url parameter carries an
                // encoded web address. Uri.encode escapes characters such as '#', '/' and ':' so
                // the whole address stays inside that one parameter.
                mini.launchMiniProgram(
                    MiniProgramBean(
                        "YOUR_MINI_PROGRAM_ID",
                        "pages/web/web?url=" + Uri.encode("https://share.company.example/class/#/miniprogram/addgroup")
                    )
                )
            } else {
                ToastUtils.showToast(this, "您还未安装微信")
            }
        }
    }
}
