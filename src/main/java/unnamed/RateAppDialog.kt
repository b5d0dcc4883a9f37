package unnamed

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.ProgramFragment

/**
 * The init block builds the view, so all listeners are in place as soon as the dialog is
 * constructed.
 */
class RateAppDialog(val fragment: ProgramFragment) : Dialog(fragment.requireContext()) {
    var packageNames=ArrayList<String>()
    init {
        initView()
    }


    fun initView(){
        setContentView(R.layout.dialog_program_chinese_warn)
        val win = window
        // A transparent decor view leaves only the layout's own drawn background visible.
        win?.decorView?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                com.elrivio.alipush.R.color.transparent
            )
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true) //点击外部可以取消

        val iv_comment_vip = findViewById<AppCompatImageView>(R.id.iv_comment_vip)
        val iv_go_comment = findViewById<AppCompatImageView>(R.id.iv_go_comment)
        val tv_program_chinese_warn_text = findViewById<AppCompatTextView>(R.id.tv_program_chinese_warn_text)
        // The HTML font tag colours the part of the message that promises the reward of 20 extra
        // translations.
        tv_program_chinese_warn_text.text = Html.fromHtml("支持小编们的认真劳动，去应用商店给我们一个好评，<font color=#EE7937>即可获赠额外20篇翻译！</font>")
        iv_comment_vip.setOnClickListener {
            // A fixed sourceAd query value is appended to the configured purchase URL.
            RouteNavigator.openWeb(ApiConfig.getInstance().vipPurchaseUrl + "?sourceAd=renrabex_app_vip_translation")
            dismiss()
        }
        iv_go_comment.setOnClickListener {
            val packageName = PackageUtil.getPackageName(context)
            openAppStore(packageName)

            // This runs as soon as openAppStore returns, whether or not a store opened, because
            // openAppStore catches all of its own exceptions.
            fragment.delaySetCommentSuccess()
            dismiss()
        }

    }

    /**
     * Collects the names of all installed packages that the package manager returns for flags 0,
     * then checks whether the name is in that list.
     */
    fun isPackageInstalled(packageName: String): Boolean {
        val pm = fragment.requireContext().packageManager
        val packages = pm.getInstalledPackages(0)
        val packageNamesList = ArrayList<String>()
        for (i in packages.indices) {
            val packageInfo = packages[i]
            packageNamesList.add(packageInfo.packageName)
        }
        return packageNamesList.contains(packageName)
    }

    /**
     * Changes the intent it is given: setPackage limits resolution to that one app, and NEW_TASK
     * is added before the fragment starts it.
     */
    fun launchWithPackage(intent: Intent, packageName: String) {
        // 设置所选应用内的跳转activity
        intent.setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        fragment.startActivity(intent)
    }

    /**
     * Uses the same details URI with no target package, so the system picks any handler; if none
     * can start, the exception is swallowed and nothing happens.
     */
    fun openMarketPage(packageName: String) {
        try {
            // 跳转至任意一个应用市场
            val uri = Uri.parse("market://details?id=$packageName")
            var intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fragment.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Brands are matched against Build.BRAND without regard to case, and each listed brand pairs
     * with one store package. An unlisted brand, a store that is not installed, or no handler for
     * the URI all lead to openMarketPage.
     */
    fun openAppStore(packageName: String) {
        try {
            // An empty package name returns before any intent is built, so nothing opens.
            if (TextUtils.isEmpty(packageName)) return
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // resolveActivity checks that some installed app handles the market URI before a
            // specific store is chosen.
            if (intent.resolveActivity(fragment.requireContext().packageManager) != null) { //可以接收
                val model = Build.BRAND
                // When BRAND is null, no branch runs and nothing is launched.
                if (model != null) {
                    if (model.equals("XIAOMI", true)
                        || model.equals("Redmi", true)
                    ) {
                        if (isPackageInstalled("com.xiaomi.market")) {
                            launchWithPackage(intent, "com.xiaomi.market")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("HUAWEI", true)
                        || model.equals("HONOR", true)
                    ) {
                        if (isPackageInstalled("com.huawei.appmarket")) {
                            launchWithPackage(intent, "com.huawei.appmarket")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("OPPO", true)) {
                        if (isPackageInstalled("com.oppo.market")) {
                            launchWithPackage(intent, "com.oppo.market")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("VIVO", true)) {
                        if (isPackageInstalled("com.bbk.appstore")) {
                            launchWithPackage(intent, "com.bbk.appstore")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("MEIZU", true)) {
                        if (isPackageInstalled("com.meizu.mstore")) {
                            launchWithPackage(intent, "com.meizu.mstore")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("LENOVO", true)) {
                        if (isPackageInstalled("com.lenovo.leos.appstore")) {
                            launchWithPackage(intent, "com.lenovo.leos.appstore")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("ZTE", true)) {
                        if (isPackageInstalled("zte.com.market")) {
                            launchWithPackage(intent, "zte.com.market")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("NUBIA", true)) {
                        if (isPackageInstalled("com.nubia.neostore")) {
                            launchWithPackage(intent, "com.nubia.neostore")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else if (model.equals("SONY", true)) {
                        // 索尼的商店.不确定的跳转到googlePlay
                        if (isPackageInstalled("com.android.vending")) {
                            launchWithPackage(intent, "com.android.vending")
                        } else {
                            openMarketPage(packageName)
                        }
                    } else {
                        // Brands not listed above get the market intent with no target package.
                        openMarketPage(packageName)
                    }
                }
            } else {
                openMarketPage(packageName)
            }
        } catch (e: java.lang.Exception) {
            // Any failure, including one from launchWithPackage, ends in the unrestricted attempt,
            // and openMarketPage swallows its own errors, so nothing is thrown from here.
            e.printStackTrace()
            openMarketPage(packageName)
        }
    }
}
