package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import java.util.Locale

/**
 * 跳转应用市场、加QQ群等工具
 */
object MarketLauncher {

    fun openAppMarket(ctx: Context) {
        try {
            // Both sides are uppercased with the same default locale, so the brand comparisons
            // still match under locales with unusual casing rules.
            val brand = AppInfo.getPhoneBrand().uppercase(Locale.getDefault())
            val packageName: String =
                when {
                    // AppInfo.getPhoneBrand() 的 brand 为 xiaomi
                    brand == "xiaomi".uppercase(Locale.getDefault()) || brand == "Redmi".uppercase(Locale.getDefault()) -> "com.xiaomi.market"
                    // AppInfo.getPhoneBrand() 的 brand 为 HUAWEI
                    brand == "Huawei".uppercase(Locale.getDefault()) || brand == "HONOR".uppercase(Locale.getDefault()) -> "com.huawei.appmarket"
                    // AppInfo.getPhoneBrand() 的 brand 为 Meizu
                    brand == "Meizu".uppercase(Locale.getDefault()) -> "com.meizu.mstore"
                    // AppInfo.getPhoneBrand() 的 brand 为 OPPO
                    brand == "OPPO".uppercase(Locale.getDefault()) -> "com.oppo.market"
                    // AppInfo.getPhoneBrand() 的 brand 为 vivo
                    brand == "Vivo".uppercase(Locale.getDefault()) -> "com.bbk.appstore"
                    else -> {
                        // 其他品牌 直接打开应用详情
                        openMarketDetails(ctx)
                        ""
                    }
                }
            if (!TextUtils.isEmpty(packageName)) {
                val installIntent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=${ctx.packageName}")
                )
                if (!TextUtils.isEmpty(packageName)) {
                    installIntent.setPackage(packageName)
                }
                // Needed when ctx is not an Activity, for example the application context.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(installIntent)
            }
        } catch (e: Exception) {
            // Covers failures such as the brand's store not being installed. If the retry also
            // fails, nothing is opened.
            openMarketDetails(ctx)
        }
    }

    /**
     * 把群号存入剪切板，并跳转到QQ加群界面
     * @param qq       群号
     * @param key      加群凭证key
     * @param ctx      上下文
     * @return 跳转失败时返回 false
     */
    fun joinQqGroup(qq: String, key: String, ctx: Context): Boolean {
        val intent = Intent()
        // The key is appended without encoding. The intent has no NEW_TASK flag, so ctx should be
        // an Activity.
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key")
        //将群号存入剪切板
        val cmb = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", qq)
        // The group number is copied even when the launch below fails.
        cmb.setPrimaryClip(clipData)
        // 发起intent跳转
        return try {
            ctx.startActivity(intent)
            true
        } catch (e: java.lang.Exception) {
            false
        }
    }

    fun openMarketDetails(ctx: Context) {
        // No package is set, so any app that handles market links can open it.
        val installIntent = Intent(
            "android.intent.action.VIEW",
            Uri.parse("market://details?id=${ctx.packageName}")
        )
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no app for market links nothing is opened.
        try {
            ctx.startActivity(installIntent)
        } catch (e: Exception) {
        }
    }

}
