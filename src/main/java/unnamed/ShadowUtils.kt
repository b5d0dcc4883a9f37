/*
 * Gives a QMUILinearLayout a shadow in the shared base_shadow_bg_back color. Radius and elevation
 * are passed through DimenUtil.dp2px before setRadiusAndShadow is called. The functions differ
 * only in which values are fixed: the defaults of 5, 8 and alpha 0.3; caller radius and elevation
 * with alpha 0.3; or all three from the caller.
 */
package unnamed

import android.app.Application
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.CommonApplication
import com.zalravia.common.R

/**
 * 阴影辅助工具
 */

/** 使用默认阴影配置 */
fun QMUILinearLayout.applyDefaultShadow() {
    // Throws if the application context is not yet set, so call this only after the application
    // has started.
    val application: Application = CommonApplication.applicationContext
    setShadowColor(
        ContextCompat.getColor(
            application,
            R.color.base_shadow_bg_back
        )
    )
    setRadiusAndShadow(
        DimenUtil.dp2px(CommonApplication.applicationContext, 5),
        DimenUtil.dp2px(CommonApplication.applicationContext, 8),
        0.3f
    )
}

/** 使用自定义参数配置阴影 */
fun QMUILinearLayout.applyShadow(radius: Int, elevation: Int) {
    // The same requirement applies here, so the application must be started before this is called.
    val application: Application = CommonApplication.applicationContext
    setShadowColor(
        ContextCompat.getColor(
            application,
            R.color.base_shadow_bg_back
        )
    )
    setRadiusAndShadow(
        DimenUtil.dp2px(CommonApplication.applicationContext, radius),
        DimenUtil.dp2px(CommonApplication.applicationContext, elevation),
        0.3f
    )
}

/** 使用自定义透明度配置阴影 */
fun QMUILinearLayout.applyShadowWithAlpha(radius: Int, elevation: Int, alpha: Float) {
    val application: Application = CommonApplication.applicationContext
    setShadowColor(
        ContextCompat.getColor(
            application,
            R.color.base_shadow_bg_back
        )
    )
    // Alpha reaches setRadiusAndShadow without any clamping.
    setRadiusAndShadow(
        DimenUtil.dp2px(CommonApplication.applicationContext, radius),
        DimenUtil.dp2px(CommonApplication.applicationContext, elevation),
        alpha
    )
}
