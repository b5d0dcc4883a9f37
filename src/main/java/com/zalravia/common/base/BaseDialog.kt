/*
 * Base dialog that lays its window out from constructor settings and shows a view binding supplied
 * by the subclass. When onCreate runs, init applies the window animation, then the size mode and
 * background. It then sets the binding's root as content and applies the cancel flags, after which
 * initView lets the subclass wire up its views. show opens the window while it is marked not
 * focusable, switches it to full screen and only then clears that flag. The layout, animation and
 * full-screen helpers all act through the dialog's window and do nothing when it is null.
 */
package com.zalravia.common.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBinding
import com.zalravia.common.R

/**
 * Dialog 基类
 * 提供了常用对话框样式设置和基础功能
 *
 * @param gravity 对话框对齐方式
 * @param sizeMode 对话框尺寸模式
 * @param animationType 显示动画类型
 * @param cancelable 是否可取消
 * @param backgroundColor 背景颜色资源ID
 */
abstract class BaseDialog<VB : ViewBinding>(
    context: Context,
    style: Int = R.style.FullScreenDialogStyle,  // 可以从外部传入style
    protected val gravity: Int = Gravity.CENTER,
    protected val sizeMode: Int = SIZE_NO_LIMIT,
    protected val animationType: Int = DialogPosition.CENTER.type,
    protected val cancelable: Boolean = true,
    @ColorRes protected val backgroundColor: Int? = null
) : AppCompatDialog(context, style) {

    // ViewBinding
    lateinit var viewBinding: VB

    companion object {
        // 尺寸模式
        const val SIZE_NO_LIMIT = 0x00
        const val SIZE_HEIGHT_LIMIT = 0x01
        const val SIZE_WIDTH_LIMIT = 0x02
        /**
         * The size modes are matched as exact values in applySizeMode. SIZE_LIMIT equals
         * SIZE_HEIGHT_LIMIT or SIZE_WIDTH_LIMIT, so combining those two with or selects the
         * full-screen branch, and any other number falls through to the wrap-content branch.
         */
        const val SIZE_LIMIT = 0x03
    }

    // 对话框位置类型
    enum class DialogPosition(val type: Int) {
        /**
         * animationType stores these type values and fromType maps them back, so passing
         * DialogPosition.BOTTOM.type selects the bottom animation.
         */
        CENTER(0), LEFT(1), TOP(2), RIGHT(3), BOTTOM(4), NONE(5);
        companion object {
            fun fromType(type: Int): DialogPosition {
                // An unknown number falls back to CENTER: fromType(9) returns CENTER, and
                // applyAnimation then uses the zoom style.
                return values().firstOrNull { it.type == type } ?: CENTER
            }
        }
    }


    /**
     * 设置不同的尺寸模式
     */
    fun applySizeMode(mode: Int) {
        // Each branch clears the decor view's padding and sets both margins to zero, so the
        // window's size comes only from its width and height. Each also writes the constructor's
        // gravity before assigning the attributes back to the window.
        when (mode) {
            SIZE_NO_LIMIT -> {
                // 无尺寸限制
                window?.decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = window?.attributes
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.verticalMargin = 0f
                layoutParams?.horizontalMargin = 0f
                layoutParams?.gravity = gravity
                window?.attributes = layoutParams
            }

            SIZE_HEIGHT_LIMIT -> {
                // 高度限制
                window?.decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = window?.attributes
                layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.verticalMargin = 0f
                layoutParams?.horizontalMargin = 0f
                layoutParams?.gravity = gravity
                window?.attributes = layoutParams
                // MATCH_PARENT height is backed by a minimum height equal to the display's pixel
                // height, so on a 1080×2400 screen the decor view asks for at least 2400 px.
                window?.decorView?.minimumHeight = context.resources.displayMetrics.heightPixels
            }

            SIZE_WIDTH_LIMIT -> {
                // 宽度限制
                window?.decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = window?.attributes
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.horizontalMargin = 0f
                layoutParams?.verticalMargin = 0f
                layoutParams?.gravity = gravity
                window?.attributes = layoutParams
                // Width works the same way: the decor view's minimum width is set to the display's
                // pixel width.
                window?.decorView?.minimumWidth = context.resources.displayMetrics.widthPixels
            }
            // Both dimensions fill the parent and both minimums come from the display size, which
            // gives a full-screen window.
            SIZE_LIMIT -> {
                window?.decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = window?.attributes
                layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.verticalMargin = 0f
                layoutParams?.horizontalMargin = 0f
                layoutParams?.gravity = gravity
                window?.attributes = layoutParams
                window?.decorView?.minimumHeight = context.resources.displayMetrics.heightPixels
                window?.decorView?.minimumWidth = context.resources.displayMetrics.widthPixels
            }

            else -> {
                // 无尺寸限制
                window?.decorView?.setPadding(0, 0, 0, 0)
                // Unknown modes get the same wrap-content layout as SIZE_NO_LIMIT.
                val layoutParams = window?.attributes
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.verticalMargin = 0f
                layoutParams?.horizontalMargin = 0f
                layoutParams?.gravity = gravity
                window?.attributes = layoutParams
            }

        }

        // 设置背景颜色(如果有指定)
        if (backgroundColor != null) {

            // The decor view's background is always replaced, whatever background the style gave
            // it: the given color resource when one was passed, otherwise R.color.transparent.
            window?.decorView?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    backgroundColor
                )
            )
        } else {
            window?.decorView?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * 应用不同的动画效果
     */
    fun applyAnimation(type: Int) {
        val position = DialogPosition.fromType(type)
        // The animation style is written onto the window's attributes object; init calls
        // applySizeMode right after this, and that method sets window.attributes again.
        val params = window?.attributes
        when (position) {
            DialogPosition.CENTER -> params?.windowAnimations = R.style.dialog_zoom
            DialogPosition.LEFT -> params?.windowAnimations = R.style.dialog_anim_left
            DialogPosition.TOP -> params?.windowAnimations = R.style.dialog_anim_top
            DialogPosition.RIGHT -> params?.windowAnimations = R.style.dialog_anim_right
            DialogPosition.BOTTOM -> params?.windowAnimations = R.style.dialog_anim_bottom
            // NONE leaves windowAnimations as the dialog style defines it.
            DialogPosition.NONE -> {
                // 无动画
            }
        }
    }

    /**
     * 设置全屏显示
     */
    fun setFullscreen() {
        // show calls this after the window is already on screen.
        window?.let { window ->
            // Android 9.0+ (API 28+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the window may draw into the display cutout area on the short edges.
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            // Android 11.0+ (API 30+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the window draws behind the system bars and hides both of them; a
                // swipe from the edge brings them back briefly.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                WindowInsetsControllerCompat(window, window.decorView).let { controller ->
                    controller.hide(WindowInsetsCompat.Type.systemBars())
                    controller.systemBarsBehavior =
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // 兼容旧版本
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            // Below API 30 the deprecated flags lay the content out under the
                            // status and navigation bars and hide both. SYSTEM_UI_FLAG_IMMERSIVE
                            // keeps touches inside the dialog from clearing the hide-navigation
                            // flag. On API 28 and 29 this runs in addition to the cutout setting.
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    /**
     * 获取Binding实例的抽象方法，子类必须实现
     */
    abstract fun createBinding(): VB

    /**
     * 初始化对话框
     */
    open fun init() {
        // 应用动画、尺寸模式，创建ViewBinding
        applyAnimation(animationType)
        // 先设置基本属性，再创建binding
        applySizeMode(sizeMode)
        // createBinding runs only after the window is sized. viewBinding is lateinit, so reading
        // it before onCreate throws UninitializedPropertyAccessException.
        viewBinding = createBinding()
        setContentView(viewBinding.root)
        // 设置通用标志
        setShadow()
        // One flag drives both settings: a cancelable dialog closes on an outside touch and on
        // back, and a non-cancelable one closes on neither.
        setCanceledOnTouchOutside(cancelable)
        setCancelable(cancelable)
    }

    /**
     * 设置背景暗度
     */
    open fun setShadow(dimAmount: Float = 0f) {
        // init calls this with the default of 0, which leaves the dim amount the style sets. A
        // subclass override or a later call with, for example, 0.5f darkens what lies behind the
        // dialog.
        if (dimAmount > 0) {
            window?.attributes?.dimAmount = dimAmount
        }
    }

    /**
     * 初始化View
     */
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init must run before initView so that viewBinding and the content view exist when the
        // subclass touches its views.
        init()
        initView()
    }

    override fun show() {
        window?.run {
            // The window is shown while not focusable, switched to full screen, then made
            // focusable again. super.show sits inside the window null check, so nothing is shown
            // when there is no window.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            super.show()
            setFullscreen()
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }
}
