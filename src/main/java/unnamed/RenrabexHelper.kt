/*
 * Kotlin extension helpers for Android screens: branching on a course item's lock flag, finding a
 * point just above a text selection, reading the night-mode setting, flattening punctuation,
 * tinting groups of views, showing a coupon ad dialog, and opening the VIP page or the login
 * screen. The helpers keep no shared state. Each one reads its receiver and hands navigation,
 * event tracking or dp conversion to RouteNavigator, ToastUtil or DensityUtil.
 */
package unnamed

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalravia.library_model.bean.CommonDialogDataBean
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity.DatasBean
import com.zalravia.universal.R
import com.zalravia.universal.dialog.CommonTransparentDialog
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import unnamed.ApiConfig.UserInfoHolder

/**
 * 工具方法和扩展函数
 */

// ==================== 锁状态检查 ====================

/**
 * 检查课程锁状态并执行相应操作
 * @param unLocked 未锁定时的操作
 * @param locked 锁定时的操作（默认按 route_url 跳转）
 */
fun DatasBean.checkLockState(
    unLocked: () -> Unit,
    locked: () -> Unit = {
        RouteNavigator.navigateByRoute(route_url ?: "")
    }
) {
    // Only a locked_flag of exactly 1 counts as locked. Any other value runs unLocked. The default
    // locked action navigates by route_url, passing an empty string when it is null.
    if (locked_flag == 1) locked() else unLocked()
}

// ==================== 文本处理 ====================

/**
 * 获取选中文字坐标框位置
 */
fun android.widget.TextView.getSelectionPosition(start: Int, end: Int): Pair<Float, Int> {
    val line1 = layout.getLineForOffset(start)
    val line2 = layout.getLineForOffset(end)
    // These x values are relative to the TextView's own layout, not to the window.
    val startX = layout.getPrimaryHorizontal(start)
    val endX = layout.getPrimaryHorizontal(end)
    val windowLocation = IntArray(2)
    val topOffset = DensityUtil.dp2px(45f)
    getLocationInWindow(windowLocation)                               // 获取TextView在窗口中的坐标
    val lineTop = layout.getLineTop(layout.getLineForOffset(start))
    // The y value is the top of the start offset's line in window coordinates, raised by 45dp. For
    // example, lineTop 100, window y 300 and 45dp as 135px give 265. A negative result is clamped
    // to 0 on the next line.
    var fixY = lineTop + windowLocation[1] - topOffset                       // 窗口上
    fixY = if (fixY < 0) 0 else fixY
    // When the selection starts at the line's left edge (startX 0), the x value is half of endX.
    return if (startX == 0F) Pair(endX / 2, fixY) else Pair(startX, fixY)
}

/**
 * 检查是否为夜间模式
 */
fun Activity.isNightMode(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    // Only MODE_NIGHT_YES counts, so the auto and no modes both return false.
    return uiModeManager.nightMode == UiModeManager.MODE_NIGHT_YES
}

fun String.normalizeText(): String {
    return this
        .replace(".", " ")
        .replace("\n", " ")
        .replace("\r", " ")
        .replace(",", " ")
        .replace("!", " ")
        .replace("?", " ")
        .replace("。", " ")
        .replace("’", "'")
        .replace("‘", "'")
}

/**
 * Same as normalizeText, except that line breaks are kept.
 */
fun String.normalizeTextLight(): String {
    return this
        .replace(".", " ")
        .replace(",", " ")
        .replace("!", " ")
        .replace("?", " ")
        .replace("。", " ")
        .replace("’", "'")
        .replace("‘", "'")
}

/**
 * 为 View 设置背景颜色
 * @param tintColor 颜色值，为空时不设置
 * @param views 需要设置的 View 列表
 */
fun Activity.tintViews(tintColor: Int?, vararg views: View?) {
    // A null color skips every view, and null entries in views are skipped one by one.
    tintColor?.let { color ->
        views.forEach { view ->
            view?.backgroundTintList = android.content.res.ColorStateList.valueOf(color)
        }
    }
}

/**
 * 为 ImageView 设置图片颜色
 * @param tintColor 颜色值，为空时不设置
 * @param views 需要设置的 ImageView 列表
 */
fun Activity.tintImageViews(tintColor: Int?, vararg views: ImageView?) {
    tintColor?.let { color ->
        views.forEach { view ->
            view?.imageTintList = android.content.res.ColorStateList.valueOf(color)
        }
    }
}

/**
 * This sets the text color directly instead of a tint list.
 */
fun Activity.tintTextViews(tintColor: Int?, vararg textViews: TextView?) {
    tintColor?.let { color ->
        textViews.forEach { view ->
            view?.setTextColor(color)
        }
    }
}

/**
 * 展示优惠券广告弹窗。
 * @param ad 优惠券广告数据
 * @param bitmap 已加载好的广告底图
 * @param complete 弹窗关闭后的回调(目前默认不处理)
 * @param confirm 点击广告图后的回调
 */
fun Fragment.showCouponDialog(
    ad: CommonDialogDataBean,
    bitmap: Bitmap,
    complete: () -> Unit = {},
    confirm: () -> Unit = {},
) {
    // The ad image comes from the already loaded bitmap. Clicking it runs confirm first, then
    // dismisses the dialog, then routes.
    CommonTransparentDialog.Builder(requireContext())
        .addContentView(View.inflate(requireContext(), R.layout.dialog_renrabex_home_ad, null))
        .setImageBitmap(R.id.iv_ad, bitmap)
        .setCancelable(true)
        .setOnClickListener(R.id.iv_ad) { dialog, _ ->
            confirm()
            dialog.dismiss()
            // Any value starting with "http" passes the first check, https included. Everything
            // else is treated as an in-app route.
            if (ad.adRedirectUrl.startsWith("http") || ad.adRedirectUrl.startsWith("https")) {
                RouteNavigator.openWebWithTitle(ad.adRedirectUrl, ad.adTitle)
            } else {
                RouteNavigator.navigateByRoute(ad.adRedirectUrl, null)
            }
            ToastUtil.trackEvent(requireContext(), "首页广告_打开")
        }
        .setOnClickListener(com.renrabex.video.course.R.id.iv_btn_close) { dialog, _ ->
            if (dialog?.isShowing == true) {
                // The dialog is dismissed and the close event is tracked only while it is showing.
                dialog?.dismiss()
                ToastUtil.trackEvent(requireContext(), "首页广告_关闭")
            }
        }
        .create()
        .apply {
            show()
            // complete runs on every dismissal: an ad click, the close button, or a cancel, since
            // the dialog is cancelable.
            setOnDismissListener { complete() }
        }
}

fun Context.openVipPage(vipFrom: String, sourceAd: String) {
    if (UserSession.CurrentUser.isLogin()) {
        val vipUrl = UserInfoHolder.getInstance().vipUrl
        val title = getString(com.zalravia.fanzhuan.R.string.mine_rcv_vip)
        // sourceAd is appended as a query, so a vipUrl ending in "vip" with sourceAd "home"
        // becomes "vip?sourceAd=home".
        RouteNavigator.openWebWithTitleAndTag("$vipUrl?sourceAd=$sourceAd",title,vipFrom)
    } else {
        // A user who is not logged in gets only the login screen, and the VIP page is not opened
        // afterwards.
        val intent = Intent(this, RenrabexLoginActivity::class.java)
        startActivity(intent)
    }
}
