/*
 * Provides a base dialog fragment whose content view comes from a view binding and whose window
 * gets an animation, a size mode and a gravity. onCreate applies the no-title style with
 * dialogStyle, then runs initDialog, which inflates the binding, and then initViews. onCreateView
 * only returns that binding's root. onStart writes the animation and size settings to the dialog
 * window before calling super.onStart, and onDestroyView empties viewCache.
 */
package com.zalravia.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewbinding.ViewBinding

/**
 * Subclasses should set sizeMode, animation, gravity and dialogStyle before onCreate runs. dialogStyle
 * is read in onCreate and the others when the dialog starts.
 */
abstract class BaseDialogFragment<VB : ViewBinding>() : AppCompatDialogFragment() {
    /**
     * Set in initDialog during onCreate, and read by onCreateView, so inflateBinding must return
     * before the view is requested.
     */
    lateinit var viewBinding: VB
    enum class DialogAnimation(val type: Int) {
        CENTER(0),//默认居中
        LEFT(1),//左边
        TOP(2),//顶部
        RIGHT(3),//右边
        BOTTOM(4),//底部
        NONE(5);
        companion object {
            /**
             * Linear scan over the entries; any unmatched type, for example 9, falls back to
             * CENTER.
             */
            fun fromType(type: Int): DialogAnimation {
                for (animation in values()) {
                    if (type == animation.type) {
                        return animation
                    }
                }
                return CENTER
            }
        }
    }
    /**
     * Only 1, 2 and 3 have their own branches in applySizeMode; 0 and every other value fall to
     * wrap_content in both directions.
     */
    var sizeMode = 0  //0 ->wrap_content   1->垂直match_parent,水平wrap_content  2>水平match_parent,垂直wrap_content
    var animation = DialogAnimation.CENTER.type
    /**
     * Insertion-ordered map keyed by Int; it is emptied through clearViewCache each time the view
     * is destroyed.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    var dialogStyle = 0
    var gravity = Gravity.CENTER
    /**
     * The window calls here only take effect if a dialog already exists; onStart applies the same
     * settings again once it does.
     */
    open fun initDialog(){
        applyAnimation(animation)
        applySizeMode(sizeMode)
        viewBinding = inflateBinding()
    }
    abstract fun inflateBinding(): VB

    abstract fun initViews()

    /**
     * Every branch clears the decor padding and both margins and takes gravity from the field;
     * with no dialog, the window is null and the window changes are skipped.
     */
    fun applySizeMode(sizeMode: Int) {
        val window = dialog?.window
        when(sizeMode){
            1-> {
                window?.decorView?.setPadding(0, 0, 0, 0)
                val lp = window?.attributes
                lp?.height = WindowManager.LayoutParams.MATCH_PARENT
                lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
                lp?.verticalMargin = 0F
                lp?.horizontalMargin = 0F
                lp?.gravity = gravity
                // The edited parameters are written back so the window applies the new size and
                // gravity.
                window?.attributes = lp
                // Raises the decor's minimum height to the display height in pixels, so it fills
                // the screen vertically even when the content is short.
                window?.decorView?.minimumHeight = requireContext().resources.displayMetrics.heightPixels
            }
            2-> {
                //水平
                window?.decorView?.setPadding(0, 0, 0, 0)
                val lp = window?.attributes
                lp?.width = WindowManager.LayoutParams.MATCH_PARENT
                lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp?.horizontalMargin = 0F
                lp?.verticalMargin = 0F
                lp?.gravity = gravity
                window?.attributes = lp
                window?.decorView?.minimumWidth = requireContext().resources.displayMetrics.widthPixels
            }
            3-> {
                //宽高都填满屏幕，其实就是dialog模拟activity
                window?.decorView?.setPadding(0, 0, 0, 0)
                val lp = window?.attributes
                lp?.height = WindowManager.LayoutParams.MATCH_PARENT
                lp?.width = WindowManager.LayoutParams.MATCH_PARENT
                lp?.verticalMargin = 0F
                lp?.horizontalMargin = 0F
                lp?.gravity = gravity
                window?.attributes = lp
                window?.decorView?.minimumHeight = requireContext().resources.displayMetrics.heightPixels
                // Mode 3 sets both minimums, so the dialog covers the full display width and
                // height.
                window?.decorView?.minimumWidth = requireContext().resources.displayMetrics.widthPixels
            }
            else->{
                window?.decorView?.setPadding(0, 0, 0, 0)
                val lp = window?.attributes
                lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
                lp?.verticalMargin = 0F
                lp?.horizontalMargin = 0F
                lp?.gravity = gravity
                window?.attributes = lp
            }
        }

    }
    /**
     * Maps the stored int through fromType, so unknown values animate like CENTER; NONE leaves
     * windowAnimations as it was.
     */
    fun applyAnimation(animation: Int) {
        val animationEnum = DialogAnimation.fromType(animation)
        val lp = dialog?.window?.attributes
        when (animationEnum) {
            DialogAnimation.CENTER -> {
                lp?.windowAnimations = R.style.dialog_zoom
            }
            DialogAnimation.LEFT -> {
                lp?.windowAnimations = R.style.dialog_anim_left
            }
            DialogAnimation.RIGHT -> {
                lp?.windowAnimations = R.style.dialog_anim_right
            }
            DialogAnimation.TOP -> {
                lp?.windowAnimations = R.style.dialog_anim_top
            }
            DialogAnimation.BOTTOM -> {
                lp?.windowAnimations = R.style.dialog_anim_bottom
            }
            DialogAnimation.NONE -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is built; a dialogStyle of 0 keeps the default
        // theme.
        setStyle(STYLE_NO_TITLE, this.dialogStyle)
        initDialog()
        initViews()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return viewBinding.root
    }
    override fun onStart() {
        // The dialog exists by now, so its window can take the animation, size mode and gravity.
        applyAnimation(animation)
        applySizeMode(sizeMode)
        // Runs after the window setup because super.onStart is where the dialog is shown.
        super.onStart()
    }
    open fun clearViewCache(){
        viewCache.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown, so cached views are not kept past the view's lifetime.
        clearViewCache()
    }

    companion object
}
