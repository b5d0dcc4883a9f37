package unnamed

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/** The swipe-up hint: the view rises 40 px while fading out. */
class SwipeHintAnimator : BaseViewAnimator() {
    public override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "translationY", 0f, -40f),
            ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
        )
    }
}
