/*
 * Applies one shared shadow colour and QMUI's radius-and-shadow settings to QMUI constraint and
 * linear layouts. Each method first sets the colour from the base_shadow_bg_back resource. It then
 * converts two integer arguments with DimenUtil.getDimenPx and passes them to setRadiusAndShadow
 * together with a shadow alpha.
 */
package unnamed

import android.content.Context

import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.R

object ShadowHelper {

    /**
     * radiusPadding becomes the radius, and the elevation is fixed at the converted value of 8,
     * with alpha 0.3.
     */
    fun setConstraintShadow(
        mContext: Context,
        ll_qmui: QMUIConstraintLayout,
        radiusPadding: Int
    ) {
        ll_qmui.setShadowColor(ContextCompat.getColor(mContext, R.color.base_shadow_bg_back))
        ll_qmui.setRadiusAndShadow(
            DimenUtil.getDimenPx(mContext, radiusPadding),
            DimenUtil.getDimenPx(mContext, 8),
            0.3f
        )
    }

    /**
     * leftAndRight goes into the radius slot and topAndBottom into the elevation slot; alpha stays
     * at 0.3.
     */
    fun setConstraintShadowPadding(
        mContext: Context,
        ll_qmui: QMUIConstraintLayout,
        leftAndRight: Int,
        topAndBottom: Int
    ) {
        ll_qmui.setShadowColor(ContextCompat.getColor(mContext, R.color.base_shadow_bg_back))
        ll_qmui.setRadiusAndShadow(
            DimenUtil.getDimenPx(mContext, leftAndRight),
            DimenUtil.getDimenPx(mContext, topAndBottom),
            0.3f
        )
    }

    /**
     * Linear-layout form of setConstraintShadow, with the same fixed elevation of 8 and alpha 0.3.
     */
    fun setLinearShadow(mContext: Context, ll_qmui: QMUILinearLayout, radiusPadding: Int) {
        ll_qmui.setShadowColor(ContextCompat.getColor(mContext, R.color.base_shadow_bg_back))
        ll_qmui.setRadiusAndShadow(
            DimenUtil.getDimenPx(mContext, radiusPadding),
            DimenUtil.getDimenPx(mContext, 8),
            0.3f
        )
    }

    /**
     * Same mapping as setConstraintShadowPadding: leftAndRight becomes the radius and topAndBottom
     * the elevation.
     */
    fun setLinearShadowPadding(
        mContext: Context,
        ll_qmui: QMUILinearLayout,
        leftAndRight: Int,
        topAndBottom: Int
    ) {
        ll_qmui.setShadowColor(ContextCompat.getColor(mContext, R.color.base_shadow_bg_back))
        ll_qmui.setRadiusAndShadow(
            DimenUtil.getDimenPx(mContext, leftAndRight),
            DimenUtil.getDimenPx(mContext, topAndBottom),
            0.3f
        )
    }

    /**
     * The elevation argument is passed in the slot that the other methods fill with 0.3f, the
     * shadow alpha.
     */
    fun setLinearShadowWithElevation(
        mContext: Context,
        ll_qmui: QMUILinearLayout,
        leftAndRight: Int,
        topAndBottom: Int,
        elevation: Float
    ) {
        ll_qmui.setShadowColor(ContextCompat.getColor(mContext, R.color.base_shadow_bg_back))
        ll_qmui.setRadiusAndShadow(
            DimenUtil.getDimenPx(mContext, leftAndRight),
            DimenUtil.getDimenPx(mContext, topAndBottom),
            elevation
        )
    }

}
