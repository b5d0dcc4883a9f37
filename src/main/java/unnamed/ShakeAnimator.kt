/*
 * Shakes a view vertically: prepare gives the animator agent one animator that moves translationY
 * by 16 pixels in each direction three times, then back to 0.
 */
package unnamed

import android.animation.ObjectAnimator
import android.view.View

import com.daimajia.androidanimations.library.BaseViewAnimator

class ShakeAnimator : BaseViewAnimator() {
    public override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(
                target,
                "translationY",
                *floatArrayOf(0.0f, 16.0f, -16.0f, 16.0f, -16.0f, 16.0f, -16.0f, 0.0f)
            )
        )
    }
}
